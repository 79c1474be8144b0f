/*
 * Shows a returning user's crop screen. On each resume it fetches an access token, loads the farm
 * record for the device and farm passed in by intent, then asks for the matching crop image and
 * voice clip and plays the clip. The first reply's id, coordinates and seeding date are kept in
 * fields that the second request and the calendar button read later. One progress dialog spans the
 * chained calls. The MediaPlayer field is shared by the playback code and by every handler that
 * leaves the screen, and each of those handlers stops it first.
 */
package com.callara.icac.Activitys;

import android.app.AlertDialog;
import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.callara.icac.BaseActivity;
import com.callara.icac.Category.CategoryListActivity;
import com.callara.icac.R;
import com.callara.icac.backend.CheckNetwork;
import com.callara.icac.backend.WebCaller;
import com.callara.icac.datamodels.DeviceaddpostDataModel;
import com.callara.icac.datamodels.Tokenmodel;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The OnClickListener interface serves only the slide-out menu's Home item; the buttons on the
 * layout use their own anonymous listeners.
 */
public class WelcomeBackActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set once in onCreate as yyyy-MM-dd and sent as the current date with the image request, so
     * it is not refreshed on later resumes.
     */
    String formattedDate;
    String DeviceId;
    /**
     * Falls back to 0 when the intent has no FarmId extra, and getdata then sends no farm request
     * at all.
     */
    int farmId;
    TextView farm, text_date;
    FloatingActionButton date;
    Button Ready;
    ImageView plant_size;
    ACProgressFlower dialog;
    /**
     * Null when no clip is loaded. stop_audio and getMinMaxheattemp both read and replace it, so
     * at most one player is held at a time.
     */
    MediaPlayer mPlayer;
    String SeedingDate;
    Long HeatunitAverage;
    /**
     * Lattitude_get and Longitude_get stay null until a farm record arrives, and the calendar
     * button forwards them as they are at that moment.
     */
    Double Lattitude_get;
    Double Longitude_get;
    int Id_process;
    Button iconSet;
    private ResideMenu resideMenu;
    private ResideMenuItem itemHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSupportActionBar returns null when the theme has no action bar; catching the
        // exception lets the screen load either way.
        try {
            this.getSupportActionBar().hide();
        } catch (NullPointerException e) {
        }
        setContentView(R.layout.activity_welcome_back);
        // setUpMenu has to run after setContentView because it looks up the title bar button in
        // the inflated layout.
        setUpMenu();
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        formattedDate = df.format(c);
        Intent intent = getIntent();
        DeviceId = intent.getStringExtra("DeviceId");
        farmId = intent.getIntExtra("FarmId", 0);
        Log.e("deviceid", "deviceid---------------:" + DeviceId);
        Log.e("FarmId", "FarmId=============" + farmId);
        text_date = (TextView) findViewById(R.id.farmdate);
        dialog = new ACProgressFlower.Builder(this)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(getResources().getColor(R.color.button_blue))
                .text("Loading...")
                .fadeColor(Color.DKGRAY).build();
        farm = (TextView) findViewById(R.id.farm);
        date = (FloatingActionButton) findViewById(R.id.date);
        // The calendar screen gets the device, the farm and the coordinates from the last farm
        // reply, so a tap before that reply sends null coordinates.
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop_audio();
                Intent redirect = new Intent(WelcomeBackActivity.this, CalenderEditActivity.class);
                redirect.putExtra("DeviceId", DeviceId);
                redirect.putExtra("FarmId", farmId);
                redirect.putExtra("latitude", Lattitude_get);
                redirect.putExtra("longitude", Longitude_get);
                startActivity(redirect);
            }
        });

        Ready = (Button) findViewById(R.id.Ready);
        plant_size = (ImageView) findViewById(R.id.plant_size);
        Ready.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop_audio();
                Intent i = new Intent(WelcomeBackActivity.this, CategoryListActivity.class);
                startActivity(i);
            }
        });
    }

    private void setUpMenu() {
        iconSet = (Button) findViewById(R.id.title_bar_left_menu);
        // attach to current activity;
        resideMenu = new ResideMenu(this);
        resideMenu.setBackground(R.drawable.menu_background);
        resideMenu.attachToActivity(this);
        resideMenu.setMenuListener(menuListener);
        // While the menu is open the content view shrinks to 0.6 of its size.
        resideMenu.setScaleValue(0.6f);

        // create menu items;
        itemHome = new ResideMenuItem(this, R.drawable.icon_home, "Home");


        itemHome.setOnClickListener(this);

        resideMenu.addMenuItem(itemHome, ResideMenu.DIRECTION_LEFT);

        // The title bar button only opens the menu; closing happens through the menu itself or
        // through onClick.
        findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
            }

        });

    }

    /**
     * Stops and releases the player, then clears the field, so repeated calls do nothing and
     * getMinMaxheattemp never releases the same player twice.
     */
    private void stop_audio() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just on create, so returning from the calendar or category
        // screens fetches a new token and reloads the crop image and voice. The order is token,
        // then farm record, then image and voice. With no connection, the internet dialog shows
        // and nothing is requested.
        if (!CheckNetwork.isInternetAvailable(this)) {
            Internet_error();
        } else {
            postdata();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return resideMenu.dispatchTouchEvent(ev);
    }

    /**
     * The token comes from postdata's reply. Because that reply is asynchronous, the connection is
     * checked again here, and any clip that is playing is stopped before the error dialog shows.
     */
    private void getdata(String token) {

        if (!CheckNetwork.isInternetAvailable(WelcomeBackActivity.this)) //returns true if internet available
        {
            stop_audio();
            Internet_error();
        } else {
            Log.e("", "" + farmId);
            if (farmId != 0) {
                // Dismissed by the failure handler, the server-error branch, or when the record asks
                // for no image. Else it stays up until getMinMaxheattemp handles its reply, covering
                // both calls.
                dialog.show();
                WebCaller.callAuthorizationWebServices(token).getByFarmId_DeviceId(DeviceId, farmId).enqueue(new Callback<DeviceaddpostDataModel>() {
                    @Override
                    public void onResponse(Call<DeviceaddpostDataModel> call, Response<DeviceaddpostDataModel> response) {
                        Log.e("Welcomeback", "Url:-" + response.raw().request().url());


                        DeviceaddpostDataModel data = response.body();


                        // With no body or no data object, the user gets a toast and the dialog
                        // closes, and the farm label is left unchanged.
                        if (data == null || data.getData() == null || data.getData().equals(null)) {
                            Toast.makeText(getApplicationContext(), "Server Not Responding", Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                        } else {
                            response.body().data.getFieldName();
                            HeatunitAverage = response.body().data.getHeatunitAverage();
                            SeedingDate = response.body().data.getSeedingDate();
                            Lattitude_get = response.body().data.getLattitude();
                            Longitude_get = response.body().data.getLongitude();
                            Id_process = response.body().data.getId();
                            // The image request needs a location. If the record's id, longitude
                            // and latitude are all zero, the dialog closes with no image. With id
                            // 5 and both coordinates 0, the request is still sent.
                            if (Id_process != 0 || Longitude_get != 0 || Lattitude_get != 0) {
                                getMinMaxheattemp(token);
                            } else {
                                dialog.dismiss();
                            }
                            // The label is set whether or not the image request goes out.
                            farm.setText("My Crop");
                            Log.e("Wellcomeback", "response:-" + data);
                        }
                    }

                    @Override
                    public void onFailure(Call<DeviceaddpostDataModel> call, Throwable t) {
                        // A failed farm request only closes the dialog; no message is shown.
                        dialog.dismiss();

                    }
                });
            }
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }


    @Override
    public void onClick(View view) {
        // Only the Home item routes here. The menu closes on any click, including one that starts
        // the start screen.
        if (view == itemHome) {
            stop_audio();
            WelcomeBackActivity.this.startActivity(new Intent(WelcomeBackActivity.this, StratActivity.class));
        }
        resideMenu.closeMenu();
    }

    /**
     * Swaps the title bar icon to a back arrow while the menu is open and back to the menu icon
     * once it closes.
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

    /**
     * Reads the id, coordinates and seeding date that getdata's reply stored, so it must run only
     * from that reply. Longitude is passed before latitude, together with today's date from
     * onCreate.
     */
    private void getMinMaxheattemp(String token) {
        WebCaller.callAuthorizationWebServices(token).getByFarmId_DeviceId_image(Id_process, Longitude_get, Lattitude_get, SeedingDate, formattedDate).enqueue(new Callback<DeviceaddpostDataModel>() {
            @Override
            public void onResponse(Call<DeviceaddpostDataModel> call, Response<DeviceaddpostDataModel> response) {

                Log.e("Welcomeback", "Url:-" + response.raw().request().url());


                DeviceaddpostDataModel data = response.body();


                if (data == null || data.getData() == null || data.getData().equals(null)) {
                    // With no data, the weather dialog offers a way on to the category list and no
                    // clip is loaded.
                    showCustomDialog();
                    dialog.dismiss();
                } else {
                    Log.e("Wellcomeback", "response:- Imagename==============" + data);
                    String imagepath = response.body().data.getImagePath();
                    String voices = response.body().data.getVoices();

                    // An empty path or the literal text "null" counts as no image: the fallback
                    // image loads and a toast shows. The equalsIgnoreCase check already covers the
                    // exact-case equals that follows it.
                    if (!imagepath.isEmpty() && !imagepath.equalsIgnoreCase("null") && !imagepath.equals("null")) {
                        Picasso.with(WelcomeBackActivity.this).load(imagepath).into(plant_size);
                        dialog.dismiss();

                    } else {
                        dialog.dismiss();
                        Picasso.with(WelcomeBackActivity.this).load("http://images.example/PlantImages/DD1895.jpg").into(plant_size);
                        Toast.makeText(getApplicationContext(), "Server not responding", Toast.LENGTH_LONG).show();
                    }
                    // A player left from an earlier resume is released before a new one replaces
                    // it.
                    if (mPlayer != null) {
                        mPlayer.release();
                    }
                    mPlayer = new MediaPlayer();

                    // The media stream type puts the clip under the media volume rather than the
                    // ringer volume.
                    mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                    try {

                        // The streamed source is prepared off the main thread and starts once
                        // ready. Any failure is only logged, so the screen keeps the image with
                        // no audio.
                        mPlayer.setDataSource(voices);
                        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // onStop can't stop a clip still preparing, so it starts only
                                // while the screen is in front.
                                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                                    mp.start();
                                }
                            }
                        });
                        mPlayer.prepareAsync();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    // Complete listener
                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {

                        }

                    });

                }
            }

            @Override
            public void onFailure(Call<DeviceaddpostDataModel> call, Throwable t) {
                // Closes the dialog before handing off to serverError, so the error screen is not
                // covered by the spinner.
                dialog.dismiss();
                serverError();
            }
        });
    }

    /**
     * Uses the activity's content view only to resolve layout params for the inflated dialog view;
     * the builder attaches the view itself.
     */
    private void showCustomDialog() {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.wheather_dialog, viewGroup, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        // OK stops any clip and opens the category list; the dialog is not dismissed here.
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop_audio();
                Intent i = new Intent(WelcomeBackActivity.this, CategoryListActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * Back is swallowed, so the user leaves this screen only through Ready, the calendar, the
     * menu's Home item or the weather dialog.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Stops and releases any player that is left, so the audio does not outlive the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
        }
    }

    /**
     * Stops only a clip that is playing. A clip still preparing is handled by the lifecycle check
     * in onPrepared.
     */
    @Override
    protected void onStop() {
        super.onStop();
        try {
            // If isPlaying or stop throws, the field is cleared so that later calls treat the
            // screen as having no player.
            if (mPlayer != null && mPlayer.isPlaying())
                mPlayer.stop();
        } catch (Exception e) {
            e.printStackTrace();
            mPlayer = null;
        }
    }

    /**
     * Posts a form-encoded password grant to the token endpoint and passes the returned access
     * token to getdata. A reply with no body goes to serverError. A network failure is only
     * printed, so the spinner never shows and the screen stays without an image until the next
     * resume.
     */
    private void postdata() {
        try {
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), "grant_type=password&username=user@demo.example&password=YOUR_PASSWORD");
            WebCaller.callWebApi().POST_token(requestBody).enqueue(new Callback<Tokenmodel>() {
                @Override
                public void onResponse(Call<Tokenmodel> call, Response<Tokenmodel> response) {
                    Log.e("HomepageActivity", "Url:-" + response.raw().request().url());
                    if (response.body() == null) {
                        serverError();
                        return;
                    }
                    String token = response.body().getAccess_token();
                    Log.e("SeedingDate", "getAccess_token:- received");

                    getdata(token);
                }

                @Override
                public void onFailure(Call<Tokenmodel> call, Throwable t) {
                    t.printStackTrace();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
