/*
 * Robolectric tests of the crop flow: the no-field screen, adding a field, saving a seeding date
 * and the crop screen's load. They use helpers inherited from AppTestBase to start screens, wait
 * for conditions, find text and read started Intents. cannedBackend gives replies as a path
 * followed by "status body" strings. The tests check what the user sees: toasts, dialogs, the farm
 * name, the playing clip and the plant image. They also check which screen each step opens.
 */
package com.callara.icac.Activitys;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;

import com.callara.icac.AppTestBase;
import com.callara.icac.Category.CategoryListActivity;
import com.callara.icac.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.util.DataSource.toDataSource;
import static org.robolectric.Shadows.shadowOf;

public class CropStatusTest extends AppTestBase {

    @Test
    public void newDeviceAddsAFieldSetsTheSeedingDateAndGetsTheCropStatus() throws Exception {
        // StratActivity is started first so its statics, device id and location, are set for the
        // screens that read them.
        start(StratActivity.class, new Intent());
        NotinField_Activity notInField = start(NotinField_Activity.class, new Intent().putExtra("Tittle", "MY CROP"));
        View root = notInField.getWindow().getDecorView();
        // The backend has no field for this device yet, so the message and the add button are
        // expected.
        waitUntil(() -> find(root, "This device is not in a field") != null);
        assertTrue(find(root, "MY CROP") != null && notInField.findViewById(R.id.add_field).isShown());
        notInField.findViewById(R.id.add_field).performClick();
        Intent crop = startedBy(notInField, WelcomeBackActivity.class);
        assertTrue(notInField.isFinishing());
        assertEquals(deviceId, crop.getStringExtra("DeviceId"));
        // The new farm id comes from the add reply and must be non-zero to prove it came through.
        int farmId = crop.getIntExtra("FarmId", 0);
        assertTrue(farmId != 0);

        ActivityController<WelcomeBackActivity> controller = Robolectric.buildActivity(WelcomeBackActivity.class, crop).setup();
        WelcomeBackActivity welcome = controller.get();
        // Before any seeding date is saved, the crop screen's first load is expected to end in the
        // server error toast.
        waitUntil(() -> "Server Not Responding".equals(ShadowToast.getTextOfLatestToast()));
        welcome.findViewById(R.id.date).performClick();
        Intent edit = startedBy(welcome, CalenderEditActivity.class);
        assertEquals(deviceId, edit.getStringExtra("DeviceId"));
        assertEquals(farmId, edit.getIntExtra("FarmId", 0));
        // Stopping the crop screen and restarting it later makes its resume load run again, now
        // with a saved date.
        controller.pause().stop();
        // Forty days after seeding is expected to select the vegetative stage, as the data source
        // check below shows.
        saveSeedingDate(edit, LocalDate.now().minusDays(40));
        controller.restart().start().resume();

        waitUntil(() -> welcome.mPlayer != null && welcome.mPlayer.isPlaying());
        assertEquals("My Crop", welcome.farm.getText().toString());
        assertEquals(toDataSource(System.getProperty("icac.api.url") + "media/stage_vegetative.mp3"), shadowOf(welcome.mPlayer).getDataSource());
        // Picasso hands its results over in batches after 200 ms of the (paused) clock.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return welcome.plant_size.getDrawable() != null;
        });

        // Now that the device has a field, the screen should forward to that farm id and close
        // without showing the button.
        NotinField_Activity again = start(NotinField_Activity.class, new Intent().putExtra("Tittle", "MY CROP"));
        assertEquals(farmId, startedBy(again, WelcomeBackActivity.class).getIntExtra("FarmId", 0));
        assertTrue(again.isFinishing());
    }

    @Test
    public void aSeedingDateInTheFutureGivesNoStatusAndTheDialogLeadsToTheCategories() throws Exception {
        Intent intent = new Intent().putExtra("DeviceId", deviceId).putExtra("FarmId", 7);
        // A copy of the Intent is passed so the date screen and the crop screen each get their own
        // Intent with the same extras.
        saveSeedingDate(new Intent(intent), LocalDate.now().plusDays(1));
        WelcomeBackActivity welcome = start(WelcomeBackActivity.class, intent);
        // A seeding date in the future gives no crop status: a dialog appears and no player is
        // created.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertNull(welcome.mPlayer);
        dialog.findViewById(R.id.buttonOk).performClick();
        // Its OK button is expected to lead to the category list.
        next(welcome, CategoryListActivity.class);
    }

    @Test
    public void aRefusedTokenErrorStatusesAFailureOrAnEmptyRecordEndTheLoad() throws Exception {
        Intent intent = new Intent().putExtra("DeviceId", deviceId).putExtra("FarmId", 7);
        String token = "200 {\"access_token\":\"t\"}", record = "/api/process/ByFarmId", image = "/api/processheatunits/PlantHealthStatus";
        String aRecord = "200 {\"Data\":{\"Id\":5,\"Lattitude\":17.4,\"Longitude\":78.5,\"SeedingDate\":\"2026-01-01\"}}";
        // Three failure cases: the token request refused with 400; the record request failing with
        // 500; the image request answered with "0". Each must end in the server error toast.
        for (String[] replies : new String[][]{{"/token", "400 "}, {"/token", token, record, "500 "}, {"/token", token, record, aRecord, image, "0"}}) {
            cannedBackend(replies);
            // The toast count is taken before the start, so the wait only passes on a new toast.
            int toasts = ShadowToast.shownToastCount();
            WelcomeBackActivity welcome = start(WelcomeBackActivity.class, new Intent(intent));
            waitUntil(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals("Server Not Responding", ShadowToast.getTextOfLatestToast());
            // After the error, the screen's dialog field must not be showing.
            assertFalse(welcome.dialog.isShowing());
        }

        // When the image request alone fails with 500, an alert dialog is still expected, and the
        // screen's dialog must be closed.
        cannedBackend("/token", token, record, aRecord, image, "500 ");
        WelcomeBackActivity noImage = start(WelcomeBackActivity.class, new Intent(intent));
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertFalse(noImage.dialog.isShowing());

        // A record whose Id is 0 is expected to end with the farm name shown and no further
        // requests, since no reply is canned after it.
        cannedBackend("/token", token, record, "200 {\"Data\":{\"Id\":0}}");
        WelcomeBackActivity noPlace = start(WelcomeBackActivity.class, new Intent(intent));
        waitUntil(() -> "My Crop".equals(noPlace.farm.getText().toString()));
        assertFalse(noPlace.dialog.isShowing());
    }

    @Test
    public void offlineShowsTheInternetDialog() throws Exception {
        cannedBackend("/token", "0");
        // With no active network, isInternetAvailable reports offline, so postToken shows the
        // internet dialog instead of calling the backend.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        start(WelcomeBackActivity.class, new Intent().putExtra("DeviceId", deviceId).putExtra("FarmId", 7));
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /**
     * Picks a date on the edit screen, presses Save and waits until the screen finishes. That only
     * happens after a reply with a body.
     */
    private static void saveSeedingDate(Intent edit, LocalDate date) throws Exception {
        CalenderEditActivity calendar = start(CalenderEditActivity.class, edit);
        ((DatePicker) calendar.findViewById(R.id.date_picker)).updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        // The month is passed 0-based because DatePicker counts from 0, and CalenderEditActivity
        // adds the 1 back.
        calendar.findViewById(R.id.save).performClick();
        waitUntil(calendar::isFinishing);
    }
}
