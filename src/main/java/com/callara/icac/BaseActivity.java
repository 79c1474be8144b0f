package com.callara.icac;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.callara.icac.backend.MediaPlayerService;
import com.callara.icac.datamodels.Audiomodel;

import java.util.ArrayList;

/**
 * Base of the category screens: reads a screen's cards aloud one after another, and highlights the
 * card whose voice is playing through the screen's DisplayView.
 */
public class BaseActivity extends AppCompatActivity implements MediaPlayerService.MediaPlayerServicePlayFinishedListener {
    public ArrayList<Audiomodel> audiomodels = new ArrayList<>();
    public String Screename;
    private DisplayView displayView;

    public interface DisplayView {
        void setViewButton(int position);
    }

    public void setObjectDisplayView(DisplayView displayView) {
        this.displayView = displayView;
    }

    public void StartMediaPlayer() {
        MediaPlayerService.setfinishedPlayingListener(this);
        playAudio(0);
    }

    private void playAudio(int index) {
        if (index >= audiomodels.size()) {
            return;
        }
        if (displayView != null) {
            displayView.setViewButton(index);
        }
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
}
