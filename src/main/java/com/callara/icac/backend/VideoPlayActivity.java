/*
 * Shows a full-screen video whose URL arrives in the launching intent, with an optional linked
 * PDF. onCreate stores the URL in shared preferences, starts an asynchronous report (postdata
 * fetches an access token, then postsms posts the view with it), builds an ExoPlayer that reads
 * the URL back from the preferences, and prepares success and error dialogs for the download path
 * in addPermission. The player's state listener drives the buffering spinner and, when a PDF link
 * exists, opens it once playback ends. onStop pauses, onResume resumes and onDestroy stops and
 * releases the player.
 */
package com.callara.icac.backend;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.util.Util;
import com.callara.icac.Activitys.StratActivity;
import com.callara.icac.R;
import com.callara.icac.datamodels.DeviceaddpostDataModel;
import com.callara.icac.datamodels.Tokenmodel;
import com.callara.icac.downloadfile.DownloadTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoPlayActivity extends AppCompatActivity {


    /**
     * Intent extras: the video URL, the optional PDF link, and the page title, which is also sent
     * as the reported category name.
     */
    String displayFile, pdf_name, title;
    ImageView close_img, pdf_img_share;
    TextView pdf_img, novideo;
    boolean IspdfTrue;
    WebView webView;
    public SimpleExoPlayer player;
    public ProgressBar progressBar_buffer;
    RelativeLayout video_lay;
    SimpleExoPlayerView mVideoView;
    /**
     * Set only when a video_name extra is present; later code treats null as no video.
     */
    SharedPreferences settings;
    private static final String PREFS_NAME = "preferenceName";
    /**
     * Built in onCreate only when a non-empty video URL is stored, and handed to DownloadTask.
     */
    AlertDialog alertDialog, errorDialog;

    /**
     * Category type id from the intent, 0 when absent; sent as categoryTypeId in the report.
     */
    int id;

    long Duration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_play);
        Log.e("phone number", "phone number------------:" + StratActivity.phoneno);
        Log.e("phone number", "phone number------------:" + StratActivity.pincode);
        Log.e("phone number", "phone number------------:" + StratActivity.latitude);
        Log.e("phone number", "phone number------------:" + StratActivity.longitude);
        TextView titleof_page = (TextView) findViewById(R.id.titleof_page);
        titleof_page.setText(getIntent().getStringExtra("Tittle"));
        close_img = (ImageView) findViewById(R.id.close_img);
        novideo = (TextView) findViewById(R.id.novideo);
        pdf_img_share = (ImageView) findViewById(R.id.pdf_img_share);

        displayFile = getIntent().getExtras().getString("video_name");
        IspdfTrue = getIntent().getExtras().getBoolean("isshow");
        pdf_name = getIntent().getExtras().getString("pdf_name");
        title = getIntent().getExtras().getString("Tittle");

        id = getIntent().getExtras().getInt("id", 0);

        getWindow().setFormat(PixelFormat.UNKNOWN);
        mVideoView = (SimpleExoPlayerView) findViewById(R.id.videoview);
        video_lay = (RelativeLayout) findViewById(R.id.video_lay);
        progressBar_buffer = (ProgressBar) findViewById(R.id.progressBar_buffer);

        // Store the video url and report the view
        if (displayFile != null) {

            // The URL is written and committed synchronously before the player reads it back from
            // the same key below.
            settings = getApplicationContext().getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("video_name", displayFile);
            editor.commit();


            // The view report runs only when a video URL was given.
            postdata();

        }

        if (pdf_name != null) {

            // The share icon appears only with a PDF link; tapping it opens the link in an app
            // that handles ACTION_VIEW for that URI and closes this screen.
            pdf_img_share.setVisibility(View.VISIBLE);


        }
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pdf_img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pdf_name));
                startActivity(intent);
                finish();
            }
        });

        // Set up the player and start playback once it is ready.

        try {

            // One bandwidth meter feeds both the adaptive track selector and the data source, so
            // measured throughput guides track choice.
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            mVideoView.requestFocus();
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            player = ExoPlayerFactory.newSimpleInstance(VideoPlayActivity.this, trackSelector);
            mVideoView.setPlayer(player);
            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            DefaultDataSourceFactory mediaDataSourceFactory = new DefaultDataSourceFactory(VideoPlayActivity.this, Util.getUserAgent(VideoPlayActivity.this, "mediaPlayerSample"), bandwidthMeter);
            // The URL is read back from preferences rather than the field; when no video_name
            // extra was given, settings is null and this throws, the catch below swallows it, and
            // player stays null.
            ExtractorMediaSource videoSource = new ExtractorMediaSource(Uri.parse(settings.getString("video_name", null)), mediaDataSourceFactory, extractorsFactory, null, null);
            player.prepare(videoSource);
            player.addListener(new ExoPlayer.EventListener() {
                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                }

                @Override
                public void onLoadingChanged(boolean isLoading) {

                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // The spinner is visible only while buffering; every other state hides it.
                    if (playbackState == ExoPlayer.STATE_BUFFERING) {
                        progressBar_buffer.setVisibility(View.VISIBLE);
                    } else {
                        progressBar_buffer.setVisibility(View.GONE);
                    }

                    if (pdf_name != null) {
                        // With a PDF link, reaching the end of the video opens the PDF and closes
                        // the activity; without one, the screen stays on the ended video.
                        if (playbackState == ExoPlayer.STATE_ENDED) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pdf_name));
                            startActivity(intent);
                            finish();
                        }
                    }
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    // Any playback error hides the whole video area.
                    video_lay.setVisibility(View.GONE);
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {

                }
            });

            // Playback starts by itself as soon as the player has buffered enough.
            player.setPlayWhenReady(true);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // A stored URL of length zero counts as no video: an empty video_name extra stores an
        // empty string, so the else branch shows the no-video text instead of the player. The
        // dialogs are built only in this branch.
        if (settings != null && settings.getString("video_name", null).length() != 0) {

            ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);

            View dialogViewsuccess = LayoutInflater.from(VideoPlayActivity.this).inflate(R.layout.success_dialog, viewGroup, false);


            AlertDialog.Builder builder = new AlertDialog.Builder(VideoPlayActivity.this);
            builder.setView(dialogViewsuccess);
            alertDialog = builder.create();

            Button buttonOk = (Button) dialogViewsuccess.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });


            // The error dialog uses its own layout but the same button id; its OK also closes the
            // activity.
            ViewGroup viewGrouperror = (ViewGroup) findViewById(android.R.id.content);

            View dialogViewerror = LayoutInflater.from(VideoPlayActivity.this).inflate(R.layout.downloaderror_dialog, viewGrouperror, false);


            AlertDialog.Builder builder1 = new AlertDialog.Builder(VideoPlayActivity.this);
            builder1.setView(dialogViewerror);
            errorDialog = builder1.create();

            Button buttonOkError = (Button) dialogViewerror.findViewById(R.id.buttonOk);
            buttonOkError.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });


        } else {
            novideo.setVisibility(View.VISIBLE);
            mVideoView.setVisibility(View.GONE);

        }

    }


    /**
     * Builds the view report as JSON from the start screen's static device values plus this
     * screen's id and title, then posts it with the bearer token; processId is a fixed string. The
     * response is only logged and failures are ignored.
     */
    private void postsms(String access_token) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("deviceId", StratActivity.DeviceId);
            jsonObject.put("pinCode", StratActivity.pincode);
            jsonObject.put("processId", "1214");
            jsonObject.put("categoryTypeId", id);

            jsonObject.put("categoryName", title);

        } catch (JSONException e) {
            // JSONObject.put throws only for a null key or a non-finite number; the body then
            // keeps the keys added so far.
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(okhttp3.MediaType.parse("application/json"), jsonObject.toString());
        RetrofitApiCaller services = WebCaller.callAuthorizationWebServices(access_token);

        Call<DeviceaddpostDataModel> call = services.POST_sms(requestBody);
        call.enqueue(new Callback<DeviceaddpostDataModel>() {
            @Override
            public void onResponse(Call<DeviceaddpostDataModel> call, Response<DeviceaddpostDataModel> response) {

                // response.raw() exists for every response, error statuses included, so the
                // request URL is logged either way.
                android.util.Log.e("AppDownloaded", "Url:-" + response.raw().request().url());

            }

            @Override
            public void onFailure(Call<DeviceaddpostDataModel> call, Throwable t) {

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Plays on where onStop paused it.
        if (mVideoView != null && mVideoView.getPlayer() != null) {
            mVideoView.getPlayer().setPlayWhenReady(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (mVideoView != null) {
            if (mVideoView.getPlayer() != null) {
                // Runs whenever the screen is fully hidden; the player is paused but kept, so it
                // can continue from the same position.
                mVideoView.getPlayer().setPlayWhenReady(false);
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null && mVideoView.getPlayer() != null) {
            // Stop then release frees the player's resources; clearing mVideoView makes the null
            // checks in the other lifecycle methods skip it.
            mVideoView.getPlayer().stop();
            mVideoView.getPlayer().release();
            mVideoView = null;
        }
    }

    private boolean isConnectingToInternet() {

        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

        // True only when an active network exists and reports a connection; no active network
        // gives false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();

    }

    /**
     * Asks for storage write permission on Android 6.0 and later if not yet granted, with request
     * code 123, but does not wait for the answer: the download starts at once when online.
     * DownloadTask gets the two dialogs, which are null unless onCreate stored a non-empty video
     * URL. Always returns true.
     */
    private boolean addPermission(String fileUrl) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(VideoPlayActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(VideoPlayActivity.this,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    123);
        }


        if (isConnectingToInternet()) {

            new DownloadTask(VideoPlayActivity.this, alertDialog, errorDialog, fileUrl);


        } else {

            Toast.makeText(VideoPlayActivity.this, "Oops!! There is no internet connection. Please enable internet connection and try again.", Toast.LENGTH_SHORT).show();

        }
        return true;
    }


    private void postdata() {
        try {
            // The token request is form-encoded and goes through the plain caller, with no
            // Authorization header.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), "grant_type=password&username=demo.user@mail.example&password=YOUR_PASSWORD");
            RetrofitApiCaller services = WebCaller.callWebApi();

            Call<Tokenmodel> call = services.POST_token(requestBody);

            call.enqueue(new Callback<Tokenmodel>() {
                @Override
                public void onResponse(Call<Tokenmodel> call, Response<Tokenmodel> response) {

                    android.util.Log.e("HomepageActivity", "Url:-" + response.raw().request().url());

                    // Retrofit gives a null body for unsuccessful status codes, so no token means
                    // no report is sent.
                    if (response.body() == null) {
                        return;
                    }
                    String access_token = response.body().getAccess_token();

                  // The report is chained here because it needs the token from this response.
                  postsms(access_token);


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
