/*
 * Shows a one-column list of items for the category id passed in the launching Intent, loaded from
 * a web service, with a slide-out side menu. On every onResume it checks connectivity, posts a
 * form-encoded password grant to get an access token, and only inside that token callback requests
 * the item list for CategoryTypesId. When the list arrives it builds a CategoryLeaveAdapter,
 * copies each item's voices into the inherited audiomodels list in the same order, sets Screename
 * and calls StartMediaPlayer. The activity registers itself as the DisplayView so setViewButton
 * can highlight and scroll to a row, and sound is stopped on pause and on any menu click.
 */
package com.callara.icac.Category;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.callara.icac.BaseActivity;
import com.callara.icac.R;
import com.callara.icac.adapters.CategoryLeaveAdapter;
import com.callara.icac.backend.CheckNetwork;
import com.callara.icac.backend.MediaPlayerService;
import com.callara.icac.backend.WebCaller;
import com.callara.icac.datamodels.Audiomodel;
import com.callara.icac.datamodels.CategoryLeaveDataListModel;
import com.callara.icac.datamodels.CategoryTypesLeaveDataModel;
import com.callara.icac.datamodels.Tokenmodel;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is also the click listener for the side menu item, the DisplayView handed to
 * setObjectDisplayView and the item-click callback given to the adapter.
 */
public class CategoryTypesActivity extends BaseActivity implements View.OnClickListener,BaseActivity.DisplayView, CategoryLeaveAdapter.ItemClickEvent {
    private ResideMenu resideMenu;
    private ResideMenuItem itemHome;
    private CategoryListActivity mContext;
    RecyclerView recyclerView;
    CategoryLeaveAdapter categoryLeaveAdapter;
    ACProgressFlower dialog;
    int typeId,CategoryTypesId;
    CategoryTypesLeaveDataModel categoryTypesLeaveDataModel;
    Button Ready,iconSet;
    FloatingActionButton fab1;
    String unique_id,DeviceId;
    Handler handler = new Handler();
    DisplayView displayView;
    ArrayList<CategoryLeaveDataListModel> arrayList = new ArrayList<>();


    /**
     * Swaps the title bar button to a back arrow while the menu is open and back to the menu icon
     * when it closes; both methods use iconSet, which setUpMenu assigns during onCreate.
     */
    private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void openMenu() {
            iconSet.setBackgroundResource(R.drawable.baseline_arrow_back_black_48);

        }

        @Override
        public void closeMenu() {
            iconSet.setBackgroundResource(R.drawable.menu_icon);

        }
    };

    int ParentId = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stopPlaying();
        try {
            // getSupportActionBar returns null when the theme has no action bar, and the catch
            // lets the layout load either way.
            getSupportActionBar().hide();
        }
        catch (NullPointerException e){}
        setContentView(R.layout.activity_leafs_problem);
        recyclerView =findViewById(R.id.recycler_view);
        unique_id = android.provider.Settings.Secure.getString(getApplicationContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        DeviceId = getIntent().getStringExtra("DeviceId");
        TextView tittle =this.findViewById(R.id.titleof_page);
        tittle.setText(getIntent().getStringExtra("Tittle"));
        // Both ids fall back to 2 when the Intent lacks the extra; only CategoryTypesId is sent to
        // the server, while typeId is just logged.
        typeId = getIntent().getIntExtra("TypesId", 2);
        CategoryTypesId=getIntent().getIntExtra("CategoryTypesId", 2);
        Log.e("TypesId","TypesId============="+typeId);
        fab1 =  findViewById(R.id.fab);
        fab1.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onClick(View view) {
                // The floating button is the only way to leave this screen, because onBackPressed
                // is overridden to do nothing.
                finish();
            }
        });

        setUpMenu();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns to the foreground, so the token and the list are
        // fetched again every time; with no connection nothing is requested and Internet_error is
        // called instead.
        if (!CheckNetwork.isInternetAvailable(this)) { //returns true if internet available
            Internet_error();
        } else {
            postdata();
        }
    }

    private void postdata() {

        try {
            // Form-encoded password grant; the access token it returns is required before the data
            // call in get_data can be made.
            RequestBody requestBody=RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), "grant_type=password&username=user@mail.example&password=PASSWORD_PLACEHOLDER");

            WebCaller.callWebApi().POST_token(requestBody).enqueue(new Callback<Tokenmodel>() {

                @Override
                public void onResponse(Call<Tokenmodel> call, Response<Tokenmodel> response) {
                    Log.e("HomepageActivity", "Url:-" + response.raw().request().url());
                    Tokenmodel tokenmodel = response.body();
                    // Retrofit gives a null body for a non-success response, so that case is
                    // reported through serverError just like a failed call.
                    if (tokenmodel == null) {
                        serverError();
                        return;
                    }
                    String access_token =tokenmodel.getAccess_token();
                    Log.e("SeedingDate", "getAccess_token:- received");
                    get_data(access_token);
                }

                @Override
                public void onFailure(Call<Tokenmodel> call, Throwable t) {
                    // Log error here since request failed
                    t.printStackTrace();
                    serverError();

                }
            });
        } catch (Exception e) {

            // This catch covers only errors raised while building or enqueuing the request;
            // failures after enqueue arrive in onFailure instead.
            e.printStackTrace();
        }

    }


    private void get_data(String access_token) {
        // An earlier spinner may still be showing if onResume ran again before the last load
        // finished; dismissing it first keeps only one on screen.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new ACProgressFlower.Builder(this)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(getResources().getColor(R.color.button_blue))
                .text("Loading...")
                .fadeColor(Color.DKGRAY).build();
        dialog.show();

        // Hands this activity to the inherited setObjectDisplayView as the DisplayView whose
        // setViewButton is to be called.
        displayView = this;
        setObjectDisplayView(displayView);

        WebCaller.callAuthorizationWebServices(access_token).getCategoryLeaveDataModel(CategoryTypesId).enqueue(new Callback<CategoryTypesLeaveDataModel>() {
            @Override
            public void onResponse(Call<CategoryTypesLeaveDataModel> call, Response<CategoryTypesLeaveDataModel> response) {
                categoryTypesLeaveDataModel = response.body();
                Log.e("Identifi", "Url:-" + response.raw().request().url());
                if (categoryTypesLeaveDataModel == null) {
                    dialog.dismiss();
                    serverError();
                    return;
                }
                // The adapter uses dataList directly, so its row positions match the indexes of
                // audiomodels built below from the same list in the same order.
                categoryLeaveAdapter =new CategoryLeaveAdapter(CategoryTypesActivity.this, categoryTypesLeaveDataModel.dataList,"requests",CategoryTypesActivity.this);
                RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(CategoryTypesActivity.this, 1);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setAdapter(categoryLeaveAdapter);
                recyclerView.invalidate();

                // A fresh list replaces the previous one on each load, with one Audiomodel per
                // item; for example three items give audiomodels entries 0, 1 and 2 matching rows
                // 0, 1 and 2.
                audiomodels=new ArrayList<>();
                for (int i = 0; i<categoryTypesLeaveDataModel.dataList.size();i++) {

                    CategoryLeaveDataListModel listModel = categoryTypesLeaveDataModel.dataList.get(i);
                    audiomodels.add(new Audiomodel(listModel.getVoices()));
                }

                // Screename and audiomodels are both set before StartMediaPlayer is called.
                Screename="LeafsProblem frame26";
                StartMediaPlayer();
                dialog.dismiss();


            }

            @Override
            public void onFailure(Call<CategoryTypesLeaveDataModel> call, Throwable t) {
                // The spinner is closed on failure as well, so it never stays on screen after a
                // request ends.
                dialog.dismiss();
                serverError();
            }
        });
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setUpMenu() {

        // iconSet has to be assigned here before the menu can open, since both menu listener
        // methods use it.
        iconSet = (Button) findViewById(R.id.title_bar_left_menu);
        resideMenu = new ResideMenu(this);
        resideMenu.setBackground(R.drawable.menu_background);
        resideMenu.attachToActivity(this);
        resideMenu.setMenuListener(menuListener);
        resideMenu.setScaleValue(0.6f);
        itemHome = new ResideMenuItem(this, R.drawable.icon_home, "Home");
        itemHome.setOnClickListener(this);
        resideMenu.addMenuItem(itemHome,  ResideMenu.DIRECTION_LEFT);
        findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
            }
        });




    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hands every touch event to resideMenu and returns its result as this activity's own.
        return resideMenu.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View view) {

        // Sound stops on any menu click; only Home opens CategoryListActivity, and the menu is
        // closed in every case.
        MediaPlayerService.getInstance(getApplicationContext()).stopSound();
        if (view == itemHome) {
            startActivity(new Intent(this, CategoryListActivity.class));
        }

        resideMenu.closeMenu();
    }


    public ResideMenu getResideMenu(){
        return resideMenu;
    }




    @Override
    public void setViewButton(int pos) {
        // Does nothing until get_data has built the adapter; otherwise it marks pos as the playing
        // row, scrolls it into view and redraws all rows, so pos 2 highlights the third item.
        if (categoryLeaveAdapter != null) {
            categoryLeaveAdapter.setAudioDisplayPosition(pos);
            recyclerView.scrollToPosition(pos);
            categoryLeaveAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClickEvent(int position) {
    }



    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the shared MediaPlayerService sound whenever the screen leaves the foreground,
        // including when another activity starts.
        MediaPlayerService.getInstance(getApplicationContext()).stopSound();
    }


    @Override
    public void onBackPressed() {}


}
