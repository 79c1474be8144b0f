/*
 * Checks the video screen. A video buffers, plays to its end, then opens its PDF and has the
 * backend record an SMS to the phone registered for this device. The video also survives the user
 * leaving and coming back, and a video that cannot be loaded hides the player. The SMS is only
 * recorded if this device's phone number is registered first, because the backend looks the phone
 * up by device id when asked to send.
 */
package com.callara.icac.backend;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.callara.icac.Activitys.StratActivity;
import com.callara.icac.AppTestBase;
import com.callara.icac.R;
import com.callara.icac.standin.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class VideoPlayTest extends AppTestBase {

    /**
     * Builds the same extras a sub-entry tap would send: full media URLs on the backend's address,
     * a title and an id.
     */
    private static Intent video(String name) {
        String media = System.getProperty("icac.api.url") + "media/";
        return new Intent().putExtra("video_name", media + name).putExtra("pdf_name", media + "wilting.pdf")
                .putExtra("Tittle", "Wilting").putExtra("id", 102);
    }

    @Test
    public void videoBuffersEndsOpensItsPdfAndSendsTheDiseaseSms() throws Exception {
        // A phone number unique to this run, so the SMS that is matched can only come from this
        // test; for example, a remainder of 123456789 gives "9123456789".
        String phone = "9" + (System.nanoTime() % 1000000000L);
        StratActivity start = start(StratActivity.class, new Intent());
        ((EditText) start.findViewById(R.id.phone_number)).setText(phone);
        ((EditText) start.findViewById(R.id.pin_code)).setText("500001");
        start.findViewById(R.id.submit).performClick();
        // Waiting for the next screen to start means the registration reply has come back, so the
        // backend already knows this device's phone.
        waitUntil(() -> shadowOf(start).getNextStartedActivity() != null);

        Intent intent = video("wilting.mp4");
        // Only create is run here, so the player's reports can be stepped through before the
        // screen is resumed.
        ActivityController<VideoPlayActivity> screen = Robolectric.buildActivity(VideoPlayActivity.class,
                intent.setClass(start, VideoPlayActivity.class)).create();
        VideoPlayActivity play = screen.get();
        View buffering = play.findViewById(R.id.progressBar_buffer);
        // The player's reports run in order on the main thread: run them one by one to see buffering.
        for (int i = 0; i < 100 && buffering.getVisibility() != View.VISIBLE; i++) {
            shadowOf(getMainLooper()).runOneTask();
        }
        assertEquals(View.VISIBLE, buffering.getVisibility());
        // Once resumed, the clip (1000 ms here) plays to its end and the screen finishes.
        screen.start().resume().visible();
        waitUntil(play::isFinishing);
        // When it finishes, the screen opens the video's PDF URL for viewing.
        Intent pdf = shadowOf(play).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals(intent.getStringExtra("pdf_name"), pdf.getDataString());
        // The backend's SMS text includes the phone number and the category name, taken here from
        // the "Tittle" extra.
        waitUntil(() -> BackendServer.sentSms().stream().anyMatch(sms -> sms.contains(phone) && sms.contains("Wilting")));
    }

    @Test
    public void theVideoPlaysOnWhenTheUserComesBack() throws Exception {
        ActivityController<VideoPlayActivity> screen = Robolectric.buildActivity(VideoPlayActivity.class,
                video("wilting.mp4").setClass(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)).setup();
        VideoPlayActivity play = screen.get();
        // After leaving and returning, the screen must still use the same player, attached to the
        // same view.
        screen.pause().stop().restart().start().resume();
        assertSame(play.player, play.mVideoView.getPlayer());
        waitUntil(play::isFinishing);
    }

    @Test
    public void unreadableVideoHidesThePlayer() throws Exception {
        // The backend answers a media file it does not have with 404, which should end with the
        // player's area hidden.
        VideoPlayActivity play = start(VideoPlayActivity.class, video("missing.mp4"));
        View player = play.findViewById(R.id.video_lay);
        waitUntil(() -> player.getVisibility() == View.GONE);
    }
}
