/*
 * Shows the category list as a three-column grid of picture cards and narrates it with one audio
 * clip per category. Each onResume checks connectivity, then postdata fetches an access token, and
 * get_data uses that token to load the categories, builds a CategoryBigAdapter and hands the clips
 * to the inherited player. The two requests are chained: get_data is called only from the token
 * callback, so the category call always carries a token just received. During playback
 * setViewButton moves the yellow highlight to the narrated card. Pausing, the floating button and
 * the slide-out menu all stop the sound.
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

public class CategoriesBigScrrrenActivity extends BaseActivity implements View.OnClickListener, BaseActivity.DisplayView, CategoryAdapter.ItemClickEvent {
    public RecyclerView recyclerView;
    /**
     * Progress spinner shared by get_data and its callbacks; each load dismisses the previous one
     * and builds a new one.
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
     * Stays null until the first category reply arrives, which is why setViewButton checks it
     * before use.
     */
    CategoryBigAdapter categoryAdapter;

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
            // Throws NullPointerException when the theme provides no support action bar; the catch
            // lets the screen continue without one.
            this.getSupportActionBar().hide();
        } catch (NullPointerException e) {
        }
        setContentView(R.layout.activity_categories_big_scrrren);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Must come after setContentView, because setUpMenu looks up title_bar_left_menu in the
        // inflated layout.
        setUpMenu();
        unique_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // DeviceId is null and FarmId is 0 when the launching intent omits these extras.
        DeviceId = getIntent().getStringExtra("DeviceId");
        FarmId = getIntent().getIntExtra("FarmId", 0);
        fab1 = findViewById(R.id.fab);
        fab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sound is stopped before leaving, so narration does not carry on over
                // StratActivity.
                MediaPlayerService.getInstance(getApplicationContext()).stopSound();
                Intent intent = new Intent(getApplicationContext(), StratActivity.class);
                startActivity(intent);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so coming back to this screen re-fetches the
        // token and the categories and restarts narration.
        if (!CheckNetwork.isInternetAvailable(CategoriesBigScrrrenActivity.this)) {
            Internet_error();
        } else {
            postdata();
        }

    }

    /**
     * First step of the load: posts a form-encoded password grant for an access token. Only a
     * successful response continues to get_data; a refused token or a failure is a server error.
     */
    private void postdata() {
        try {
            RequestBody body = RequestBody.create(
                    MediaType.parse("application/x-www-form-urlencoded"),
                    "grant_type=password&username=user@mail.example&password=PASSWORD_PLACEHOLDER");


            // Asynchronous: the callbacks run later on the main thread, so the surrounding try
            // only catches errors from building and enqueuing the request.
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
        // Registers this activity with BaseActivity as its DisplayView, the interface whose
        // setViewButton this class implements.
        displayView = CategoriesBigScrrrenActivity.this;
        setObjectDisplayView(displayView);
        // Dismisses a spinner left from an earlier load, for example when onResume ran again
        // before the previous reply arrived, so the old one is not left on screen.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new ACProgressFlower.Builder(CategoriesBigScrrrenActivity.this)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(getResources().getColor(R.color.button_blue))
                .text("Loading...")
                .fadeColor(Color.DKGRAY).build();
        // The reply or the failure dismisses this dialog.
        dialog.show();


        // A null body, as Retrofit gives for an error status, takes the same
        // dismiss-and-serverError path as a network failure.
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
                categoryAdapter = new CategoryBigAdapter(CategoriesBigScrrrenActivity.this, categoryTypesDataModel.dataList, "requests", CategoriesBigScrrrenActivity.this);
                // Three columns: with 7 categories the grid shows rows of 3, 3 and 1.
                RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(CategoriesBigScrrrenActivity.this, 3);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setAdapter(categoryAdapter);
                recyclerView.invalidate();
                // One Audiomodel per category, added in list order, so index i in audiomodels
                // matches adapter position i; setViewButton relies on this when it highlights the
                // narrated card.
                audiomodels = new ArrayList<>();
                for (int i = 0; i < categoryTypesDataModel.dataList.size(); i++) {
                    CategoryDataListModel listModel = categoryTypesDataModel.dataList.get(i);
                    audiomodels.add(new Audiomodel(listModel.getVoices()));
                }
                // Screename, audiomodels and StartMediaPlayer are inherited; the label and the
                // clip list are set before playback starts.
                Screename = "Identifying Problem";
                StartMediaPlayer();


                // Dismissed only after the grid and the audio list are in place, so the spinner
                // covers the whole load.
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


        // The title-bar button only opens the left menu; closing happens in onClick.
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
     * Initialised as a field, so it already exists when onCreate calls setUpMenu and passes it to
     * setMenuListener.
     */
    private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void openMenu() {

            // Shows a back arrow on the title-bar button while the menu is open; closeMenu
            // restores the menu icon.
            iconSet.setBackgroundResource(R.drawable.baseline_arrow_back_black_48);
        }

        @Override
        public void closeMenu() {

            iconSet.setBackgroundResource(R.drawable.menu_icon);
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to resideMenu and its result is returned as is;
        // super.dispatchTouchEvent is not called here, so delivery to the rest of the screen
        // depends on resideMenu.
        return resideMenu.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View view) {
        // Sound stops for any menu click, whichever item was tapped.
        MediaPlayerService.getInstance(this.getApplicationContext()).stopSound();
        if (view == itemHome) {

            // Home opens CategoryListActivity, the single-column screen, not this grid.
            startActivity(new Intent(this, CategoryListActivity.class));
        }
        // Closed for every click, so the menu is not left open when the user returns.
        resideMenu.closeMenu();
    }

    public ResideMenu getResideMenu() {
        return resideMenu;
    }


    @Override
    public void setViewButton(int playAudioPosition) {
        // Ignored until get_data has built the adapter, such as when a position arrives before the
        // category reply.
        if (categoryAdapter != null) {
            categoryAdapter.setAudioDisplayPosition(playAudioPosition);
            recyclerView.scrollToPosition(playAudioPosition);
            // Rebinds every card, so moving the highlight from 2 to 3 repaints card 2 black and
            // card 3 yellow; refreshing only the new card would leave the old highlight.
            categoryAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onItemClickEvent(int position) {
        // Stops the inherited playback when a category item reports a click.
        stopPlaying();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sound stops whenever the screen leaves the foreground; onResume reloads and restarts it
        // on return.
        MediaPlayerService.getInstance(this.getApplicationContext()).stopSound();
    }

}
