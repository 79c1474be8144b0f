/*
 * Shows a one-column list of items for the ParentId passed in the Intent extras, loaded from a web
 * service, with a slide-out side menu. On every onResume it checks connectivity, posts a
 * form-encoded password grant for an access token and, inside that callback, requests the list for
 * ParentId. An empty list closes the screen at once; otherwise the items fill a
 * CategoryLeaveAdapter, their voices fill the inherited audiomodels in the same order, Screename
 * is set and StartMediaPlayer is called. The activity registers itself as the DisplayView so
 * setViewButton can highlight and scroll to the current row, and sound stops on pause and on menu
 * clicks.
 */
package com.callara.icac.Category;

import android.app.Dialog;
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
import android.widget.Toast;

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
import com.callara.icac.datamodels.CategoryTypesLeaafspotsDataModel;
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
public class Leafspots_frame27 extends BaseActivity implements View.OnClickListener,BaseActivity.DisplayView, CategoryLeaveAdapter.ItemClickEvent {
    public static final String ITEM_KEY = "item_key";

    private ResideMenu resideMenu;
    private ResideMenuItem itemHome;
    private CategoryListActivity mContext;
    RecyclerView recyclerView;
    CategoryLeaveAdapter categoryLeaveAdapter;
    ACProgressFlower dialog;
    int typeId;
    int id;
    public static final String ITEM_ID_KEY = "item_id_key";



    Dialog plant_dialog;

    Button Ready,iconSet;
    String unique_id,DeviceId;
    String[] getTitle;
    Handler handler = new Handler();
    boolean userScrolled = false;
    DisplayView displayView;

    /**
     * Swaps the title bar button between a back arrow and the menu icon as the menu opens and
     * closes, and shows a short toast each time; iconSet is assigned in setUpMenu.
     */
    private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void openMenu() {
            iconSet.setBackgroundResource(R.drawable.baseline_arrow_back_black_48);
            Toast.makeText( getApplicationContext(), "Menu is opened!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void closeMenu() {
            iconSet.setBackgroundResource(R.drawable.menu_icon);
            Toast.makeText( getApplicationContext(), "Menu is closed!", Toast.LENGTH_SHORT).show();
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
        setContentView(R.layout.activity_leafspots_frame27);
        final Bundle b = getIntent().getExtras();
        // ParentId falls back to 0 when the extra is absent; it is the id that getdata sends to
        // the server.
        ParentId = b.getInt("ParentId", 0);
        recyclerView =findViewById(R.id.recycler_view);
        // setUpMenu runs here so that iconSet and resideMenu exist before any touch reaches
        // dispatchTouchEvent or the menu listener.
        setUpMenu();
        TextView tittle =this.findViewById(R.id.titleof_page);
        tittle.setText(getIntent().getStringExtra("Tittle"));
        unique_id = android.provider.Settings.Secure.getString(getApplicationContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        DeviceId = getIntent().getStringExtra("DeviceId");
        // typeId falls back to 2 when the extra is absent and is not sent with the request.
        typeId = getIntent().getIntExtra("TypesId", 2);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops playback before closing; this button is the only way out because
                // onBackPressed does nothing.
                stopPlaying();
                finish();
            }
        });
    }

    private void setUpMenu() {

        iconSet = (Button) findViewById(R.id.title_bar_left_menu);
        resideMenu = new ResideMenu(this);
        resideMenu.setBackground(R.drawable.menu_background);
        resideMenu.attachToActivity(this);
        resideMenu.setMenuListener(menuListener);
        resideMenu.setScaleValue(0.6f);
        itemHome = new ResideMenuItem(this, R.drawable.icon_home, "Home");
        itemHome.setOnClickListener(this);
        resideMenu.addMenuItem(itemHome, ResideMenu.DIRECTION_LEFT);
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

    @Override
    public void setViewButton(int pos) {
        // Does nothing until getdata has built the adapter; otherwise it marks pos as the playing
        // row, scrolls it into view and redraws all rows, so pos 0 highlights the first item.
        if (categoryLeaveAdapter != null) {
            categoryLeaveAdapter.setAudioDisplayPosition(pos);
            recyclerView.scrollToPosition(pos);
            categoryLeaveAdapter.notifyDataSetChanged();
        }
    }

    public ResideMenu getResideMenu(){
        return resideMenu;
    }



    @Override
    public void onItemClickEvent(int position) {
        // Tapping any row stops playback through the inherited stopPlaying.
        stopPlaying();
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
            // call in getdata can be made.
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
                    getdata(access_token);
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


    private void getdata(String access_token) {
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
        WebCaller.callAuthorizationWebServices(access_token).getCategoryLeaafspotsDataModel(ParentId).enqueue(new Callback<CategoryTypesLeaafspotsDataModel>() {
            @Override
            public void onResponse(Call<CategoryTypesLeaafspotsDataModel> call, Response<CategoryTypesLeaafspotsDataModel> response) {
                CategoryTypesLeaafspotsDataModel categoryLeafspotsDataModel = response.body();
                Log.e("Identifi", "Url:-" + response.raw().request().url());
                if (categoryLeafspotsDataModel == null) {
                    dialog.dismiss();
                    serverError();
                    return;
                }

                // With no items the spinner is dismissed and the activity finishes, so the
                // previous screen shows again and StartMediaPlayer is never called.
                if (categoryLeafspotsDataModel.dataList.isEmpty()) {
                    dialog.dismiss();
                    finish();
                } else {
                    // The adapter uses dataList directly, so its row positions match the indexes
                    // of audiomodels built below from the same list in the same order.
                    categoryLeaveAdapter = new CategoryLeaveAdapter(Leafspots_frame27.this, categoryLeafspotsDataModel.dataList, "requests", Leafspots_frame27.this);
                    RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(Leafspots_frame27.this, 1);
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setAdapter(categoryLeaveAdapter);
                    recyclerView.invalidate();

                    // A fresh list replaces the previous one on each load, with one Audiomodel per
                    // item; for example two items give audiomodels entries 0 and 1 matching rows 0
                    // and 1.
                    audiomodels = new ArrayList<>();
                    for (int i = 0; i < categoryLeafspotsDataModel.dataList.size(); i++) {
                        CategoryLeaveDataListModel listModel = categoryLeafspotsDataModel.dataList.get(i);
                        audiomodels.add(new Audiomodel(listModel.getVoices()));

                    }

                    // Screename and audiomodels are both set before StartMediaPlayer is called,
                    // and the spinner closes only afterwards.
                    Screename="Leafspots frame27";
                    StartMediaPlayer();
                    dialog.dismiss();
                }


            }

            @Override
            public void onFailure(Call<CategoryTypesLeaafspotsDataModel> call, Throwable t) {
                // The spinner is closed on failure as well, so it never stays on screen after a
                // request ends.
                dialog.dismiss();
                serverError();
            }

        });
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
    public void onBackPressed() {
    }



}
