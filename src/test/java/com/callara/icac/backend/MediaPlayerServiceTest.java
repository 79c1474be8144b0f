/*
 * Runs the shared media player service through one playback: play, pause, resume and the end of
 * the clip, which reports the index given to playSound through the static listener. It then plays
 * a looping clip and stops it. The service drops its player (mp becomes null) when a clip ends and
 * when it is stopped.
 */
package com.callara.icac.backend;

import com.callara.icac.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MediaPlayerServiceTest extends AppTestBase {

    @Test
    public void playsPausesRestartsReportsTheEndRepeatsAndStops() {
        MediaPlayerService service = MediaPlayerService.getInstance(RuntimeEnvironment.getApplication());
        final int[] finished = {-1};
        // The listener receives the index passed to playSound; -1 shows that nothing has been
        // reported yet.
        MediaPlayerService.setfinishedPlayingListener(index -> finished[0] = index);
        service.playSound("http://127.0.0.1/voice.mp3", 3, "test");
        // Preparation completes on the main looper, so playback starts only after this idle.
        shadowOf(getMainLooper()).idle();
        assertTrue(service.mp.isPlaying());
        service.pauseSound();
        assertFalse(service.mp.isPlaying());
        service.restartSound();
        assertTrue(service.mp.isPlaying());
        // Two seconds is longer than the 1000 ms that every clip lasts here, so the clip ends,
        // index 3 is reported and the player is released.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(3, finished[0]);
        assertNull(service.mp);

        service.playRepeatedSound("http://127.0.0.1/voice.mp3");
        // A repeated sound loops, so it never reaches the end; only stopSound releases it.
        assertTrue(service.mp.isLooping());
        assertTrue(service.mp.isPlaying());
        service.stopSound();
        assertNull(service.mp);
    }
}
