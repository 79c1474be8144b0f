/*
 * Gives each screen that extends it two shared services: reading its audiomodels aloud in order,
 * and a token-first way to make backend calls. Reading starts at StartMediaPlayer and moves on one
 * card for each PlayingCompleted callback, telling displayView which card to highlight before each
 * clip starts. A network call begins with postToken, whose listener makes the screen's own call
 * with a Reply. loading() keeps one dialog per activity, which postToken shows and the last Reply
 * or serverError closes. jsonBody builds the JSON request bodies for those calls.
 */
package com.callara.icac;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.callara.icac.backend.CheckNetwork;
import com.callara.icac.backend.MediaPlayerService;
import com.callara.icac.backend.WebCaller;
import com.callara.icac.datamodels.Audiomodel;
import com.callara.icac.datamodels.Tokenmodel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base of the category screens: reads a screen's cards aloud one after another, and highlights the
 * card whose voice is playing through the screen's DisplayView. The other screens that extend it
 * share its internet dialog and its token-then-call steps.
 */
public class BaseActivity extends AppCompatActivity implements MediaPlayerService.MediaPlayerServicePlayFinishedListener {
    /**
     * The cards to read, in reading order; a card's list position is the index passed to both
     * setViewButton and playSound.
     */
    public ArrayList<Audiomodel> audiomodels = new ArrayList<>();
    public String Screename;
    private DisplayView displayView;
    private ACProgressFlower loading;

    /**
     * A screen implements this to highlight the card at a list position; it is optional, since
     * playAudio skips it when no view is set.
     */
    public interface DisplayView {
        void setViewButton(int position);
    }

    public void setObjectDisplayView(DisplayView displayView) {
        this.displayView = displayView;
    }

    public void StartMediaPlayer() {
        // Registers this activity before the first clip so that the end of each clip comes back to
        // PlayingCompleted.
        MediaPlayerService.setfinishedPlayingListener(this);
        playAudio(0);
    }

    private void playAudio(int index) {
        // Ends the chain after the last card, and plays nothing for an empty list; with three
        // cards, the clip at 2 ends, index 3 is requested and reading stops.
        if (index >= audiomodels.size()) {
            return;
        }
        if (displayView != null) {
            displayView.setViewButton(index);
        }
        // Screename goes with every clip; it stays null unless the subclass sets it.
        MediaPlayerService.getInstance(getApplicationContext()).playSound(audiomodels.get(index).getVoicepath(), index, Screename);
    }

    // The clip at listIndex has ended: the next card is read, until the last.
    @Override
    public void PlayingCompleted(int listIndex) {
        playAudio(listIndex + 1);
    }

    public void stopPlaying() {
        MediaPlayerService.getInstance(getApplicationContext()).stopSound();
    }

    public void Internet_error() {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.internet_dialog, viewGroup, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
            }
        });
    }

    /**
     * Built on first use and kept, so every show and dismiss in this class acts on the same dialog
     * for the life of the activity.
     */
    public ACProgressFlower loading() {
        if (loading == null) {
            loading = new ACProgressFlower.Builder(this)
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(getResources().getColor(R.color.button_blue))
                    .text("Loading...")
                    .fadeColor(Color.DKGRAY).build();
        }
        return loading;
    }

    public interface TokenListener {
        void onToken(String token);
    }

    /**
     * Offline: the internet dialog. Else the loading dialog shows and a token is asked for; the
     * screen's call follows from onToken and ends with a Reply.
     */
    public void postToken(final TokenListener listener) {
        // Checked before anything is shown, so an offline attempt opens only the internet dialog
        // and never the loading spinner.
        if (!CheckNetwork.isInternetAvailable(this)) {
            Internet_error();
            return;
        }
        loading().show();
        RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"),
                "grant_type=password&username=user@mail.example&password=PASSWORD_PLACEHOLDER");
        // This Reply leaves the dialog showing. The listener's own call must end in a Reply, or in
        // serverError, for the dialog to close.
        WebCaller.callWebApi().POST_token(body).enqueue(new Reply<Tokenmodel>() {
            @Override
            boolean endsLoading() {
                return false;
            }

            @Override
            public void onReply(Tokenmodel tokenmodel) {
                listener.onToken(tokenmodel.getAccess_token());
            }
        });
    }

    /**
     * A reply with a body goes to onReply, after the loading dialog closes; none, or a failure, is
     * a server error.
     */
    public abstract class Reply<T> implements Callback<T> {
        public abstract void onReply(T body);

        // The token's reply keeps the loading dialog up for the call that follows.
        boolean endsLoading() {
            return true;
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            Log.e(getLocalClassName(), "Url:-" + response.raw().request().url());
            // Retrofit leaves body null for non-2xx statuses as well as for empty bodies, so both
            // go to serverError, which also closes any dialog the token step left up.
            if (response.body() == null) {
                serverError();
            } else {
                if (endsLoading()) {
                    loading().dismiss();
                }
                onReply(response.body());
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            t.printStackTrace();
            serverError();
        }
    }

    public void serverError() {
        loading().dismiss();
        Toast.makeText(getApplicationContext(), "Server Not Responding", Toast.LENGTH_LONG).show();
    }

    public static RequestBody jsonBody(Object... keysAndValues) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Reads alternating key/value pairs: jsonBody("FarmId", 3, "Name", "a") gives
            // {"FarmId":3,"Name":"a"}. Keys must be Strings and the argument count must be even,
            // or the cast or the index fails.
            for (int i = 0; i < keysAndValues.length; i += 2) {
                jsonObject.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
    }
}
