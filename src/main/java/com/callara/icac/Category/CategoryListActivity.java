/*
 * Shows the category list in a single column using CategoryAdapter and narrates it with one audio
 * clip per category. On every resume it checks connectivity, postdata requests an access token,
 * and only that token callback calls get_data, which loads the categories with the token, fills
 * the list and gives the inherited player one clip per row. setViewButton then keeps the
 * highlighted and scrolled row in step with the narrated clip. Leaving the screen, the floating
 * button and the menu each stop the sound; the menu's Home item opens a fresh instance of this
 * same screen.
 */
package com.callara.icac.Category;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.callara.icac.Activitys.StratActivity;
import com.callara.icac.BaseActivity;
import com.callara.icac.R;
import com.callara.icac.adapters.CategoryAdapter;
import com.callara.icac.backend.CheckNetwork;
import com.callara.icac.backend.MediaPlayerService;
import com.callara.icac.backend.WebCaller;
import com.callara.icac.datamodels.Audiomodel;
import com.callara.icac.datamodels.CategoryDataListModel;
import com.callara.icac.datamodels.CategoryTypesDataModel;
import com.callara.icac.datamodels.Tokenmodel;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryListActivity extends BaseActivity implements View.OnClickListener, BaseActivity.DisplayView, CategoryAdapter.ItemClickEvent {
    public RecyclerView recyclerView;
    /**
     * Progress spinner shared by get_data and its callbacks; replaced on every load after the
     * previous one is dismissed.
     */
    ACProgressFlower dialog;
    String DeviceId;
    String unique_id;
    int id;
    BaseActivity.DisplayView displayView;
    int FarmId;
    FloatingActionButton fab1;
    final Handler handler = new Handler();
    /**
     * Null until the first category reply arrives, which is why setViewButton checks it before
     * use.
     */
    CategoryAdapter categoryAdapter;

    Button iconSet;
    private ResideMenu resideMenu;
    private ResideMenuItem itemHome;

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Throws NullPointerException when the theme has no support action bar; the catch lets
            // the screen go on without one.
            this.getSupportActionBar().hide();
        } catch (NullPointerException e) {
        }
        setContentView(R.layout.activity_identfing_problem);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Has to follow setContentView, since setUpMenu looks up title_bar_left_menu in the
        // inflated layout.
        setUpMenu();
        unique_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // DeviceId is null and FarmId is 0 when the launching intent omits the extras.
        DeviceId = getIntent().getStringExtra("DeviceId");
        FarmId = getIntent().getIntExtra("FarmId", 0);
        fab1=findViewById(R.id.fab);
        fab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops narration before opening StratActivity so it does not keep playing there.
                MediaPlayerService.getInstance(getApplicationContext()).stopSound();
                Intent intent=new Intent(getApplicationContext(),StratActivity.class);
                startActivity(intent);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so returning here re-fetches the token and list and restarts
        // narration.
        if (!CheckNetwork.isInternetAvailable(CategoryListActivity.this)) {
            Internet_error();
        } else {
            postdata();
        }

    }

    /**
     * Posts a form-encoded password grant for an access token. Only a successful response
     * continues to get_data; a refused token or a failure is a server error.
     */
    private void postdata() {
        try {
            RequestBody body = RequestBody.create(
                    MediaType.parse("application/x-www-form-urlencoded"),
                    "grant_type=password&username=user@mail.example&password=PASSWORD_PLACEHOLDER");


            // Asynchronous: the callbacks run later on the main thread, so the try only catches
            // errors from building and enqueuing the request.
            WebCaller.callWebApi().POST_token(body).enqueue(new Callback<Tokenmodel>() {
                @Override
                public void onResponse(Call<Tokenmodel> call, Response<Tokenmodel> response) {

                    Log.e("HomepageActivity", "Url:-" + response.raw().request().url());
                    Tokenmodel tokenmodel = response.body();
                    if (tokenmodel == null) {
                        serverError();
                        return;
                    }
                    String access_token = tokenmodel.getAccess_token();
                    Log.e("SeedingDate", "getAccess_token:- received");
                    get_data(access_token);
                }

                @Override
                public void onFailure(Call<Tokenmodel> call, Throwable t) {

                    t.printStackTrace();
                    serverError();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    private void get_data(String access_token) {
        displayView = CategoryListActivity.this;
        // Registers this activity with BaseActivity as its DisplayView, the interface whose
        // setViewButton this class implements.
        setObjectDisplayView(displayView);
        // Dismisses a spinner left from an earlier load, such as a resume that arrived before the
        // previous reply, so the old one does not stay on screen.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new ACProgressFlower.Builder(CategoryListActivity.this)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(getResources().getColor(R.color.button_blue))
                .text("Loading...")
                .fadeColor(Color.DKGRAY).build();
        // The reply or the failure dismisses this dialog.
        dialog.show();


        // A null body, as Retrofit gives for an error status, is handled like a network failure:
        // dismiss and serverError.
        WebCaller.callAuthorizationWebServices(access_token).getCategoryDataModel().enqueue(new Callback<CategoryTypesDataModel>() {
            @Override
            public void onResponse(Call<CategoryTypesDataModel> call, Response<CategoryTypesDataModel> response) {
                CategoryTypesDataModel categoryTypesDataModel = response.body();
                Log.e("Identifi", "Url:-" + response.raw().request().url());
                if (categoryTypesDataModel == null) {
                    dialog.dismiss();
                    serverError();
                    return;
                }
                categoryAdapter = new CategoryAdapter(CategoryListActivity.this, categoryTypesDataModel.dataList, "requests", CategoryListActivity.this);
                // One column, so each category takes a full-width row; 7 categories give 7 rows.
                RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(CategoryListActivity.this, 1);


                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setAdapter(categoryAdapter);
                recyclerView.invalidate();
                // Clips are added in list order, so audiomodels index i matches row i, which
                // setViewButton relies on when it highlights and scrolls to the narrated row.
                audiomodels = new ArrayList<>();
                for (int i = 0; i < categoryTypesDataModel.dataList.size(); i++) {
                    CategoryDataListModel listModel = categoryTypesDataModel.dataList.get(i);
                    audiomodels.add(new Audiomodel(listModel.getVoices()));
                }
                // Screename, audiomodels and StartMediaPlayer are inherited; both values are set
                // before playback starts.
                Screename = "Identifying Problem";
                StartMediaPlayer();


                // Dismissed only after the list and the clips are in place, so the spinner covers
                // the whole load.
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<CategoryTypesDataModel> call, Throwable t) {
                t.printStackTrace();
                dialog.dismiss();
                serverError();
            }
        });
    }

    private void setUpMenu() {
        iconSet = (Button) findViewById(R.id.title_bar_left_menu);

        // Attach to Activity
        resideMenu = new ResideMenu(this);
        resideMenu.setBackground(R.drawable.menu_background);
        resideMenu.attachToActivity(this);
        resideMenu.setMenuListener(menuListener);
        // Scale applied to the activity view while the menu is open.
        resideMenu.setScaleValue(0.6f);

        itemHome = new ResideMenuItem(this, R.drawable.icon_home, "Home");
        itemHome.setOnClickListener(this);
        // Home is the only menu item, on the left side only.
        resideMenu.addMenuItem(itemHome, ResideMenu.DIRECTION_LEFT);

        // Only opens the left menu; onClick closes it.
        findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);

            }
        });


    }

    @Override
    public void onBackPressed() {
        // back navigation is disabled on this screen
    }


    /**
     * A field initialiser, so it exists before onCreate calls setUpMenu and passes it to
     * setMenuListener.
     */
    private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void openMenu() {

            // Back arrow while the menu is open; closeMenu restores the menu icon.
            iconSet.setBackgroundResource(R.drawable.baseline_arrow_back_black_48);
        }

        @Override
        public void closeMenu() {

            iconSet.setBackgroundResource(R.drawable.menu_icon);
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // All touches go to resideMenu first and its result is returned unchanged;
        // super.dispatchTouchEvent is not called here.
        return resideMenu.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View view) {
        // Any menu click stops the sound, whichever item it was.
        MediaPlayerService.getInstance(this.getApplicationContext()).stopSound();
        if (view == itemHome) {

            // Starts a new instance of this same screen, which loads the list again in its own
            // onResume.
            startActivity(new Intent(this, CategoryListActivity.class));
        }
        // Closed after every click, so the menu is not left open on return.
        resideMenu.closeMenu();
    }

    public ResideMenu getResideMenu() {
        return resideMenu;
    }


    @Override
    public void setViewButton(int playAudioPosition) {
        // Ignored until get_data has built the adapter, such as when a position arrives before the
        // reply.
        if (categoryAdapter != null) {
            categoryAdapter.setAudioDisplayPosition(playAudioPosition);
            recyclerView.scrollToPosition(playAudioPosition);
            // Rebinds every row, so the old highlighted row is repainted as well as the new one;
            // refreshing only the new position would leave the old highlight.
            categoryAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onItemClickEvent(int position) {
        // Stops the inherited playback when CategoryAdapter reports a row click.
        stopPlaying();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sound stops whenever the screen leaves the foreground; onResume reloads and restarts
        // narration on return.
        MediaPlayerService.getInstance(this.getApplicationContext()).stopSound();
    }

}
