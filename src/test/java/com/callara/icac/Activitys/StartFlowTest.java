/*
 * Follows the app from launch through language choice and registration to the category screen.
 * Each step uses next, which waits for the screen the current activity starts, checks its class
 * and starts it. A first run goes through the language screen. When the "Language" preferences
 * already hold locked=true, the splash screen goes straight to registration, and a large screen
 * then ends on the grid instead of the list.
 */
package com.callara.icac.Activitys;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.callara.icac.AppTestBase;
import com.callara.icac.Category.CategoriesBigScrrrenActivity;
import com.callara.icac.Category.CategoryListActivity;
import com.callara.icac.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartFlowTest extends AppTestBase {

    @Test
    public void newUserChoosesALanguageRegistersAndGetsTheCategoryList() throws Exception {
        // The splash screen finishes at once and starts the following screen by itself.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        LanguageActivity languages = next(splash, LanguageActivity.class);
        // The language names come from the backend, so the tap waits until "Telugu" is on screen.
        waitUntil(() -> find(languages.getWindow().getDecorView(), "Telugu") != null);
        tap(languages, "Telugu");
        // Choosing a language sets "locked", which on later launches sends the splash screen past
        // the language screen (see the second test).
        assertTrue(SplashActivity.prefs_Lang.getBoolean("locked", false));

        StratActivity start = next(languages, StratActivity.class);
        // The device id is read from the ANDROID_ID that AppTestBase's startDevice wrote for this
        // test.
        assertEquals(deviceId, StratActivity.DeviceId);
        ((EditText) start.findViewById(R.id.phone_number)).setText("9876543210");
        start.findViewById(R.id.submit).performClick();
        assertEquals("Please enter phone number and pin code", ShadowToast.getTextOfLatestToast());
        // Without a pin code the screen starts nothing.
        assertNull(shadowOf(start).getNextStartedActivity());

        ((EditText) start.findViewById(R.id.pin_code)).setText("500001");
        start.findViewById(R.id.submit).performClick();
        CategoryListActivity categories = next(start, CategoryListActivity.class);
        assertEquals("9876543210", StratActivity.phoneno);
        // The list's cards also load from the backend, so the test waits for the "MY CROP" card to
        // appear.
        waitUntil(() -> find(categories.getWindow().getDecorView(), "MY CROP") != null);
    }

    @Test
    @Config(qualifiers = "large")
    public void returningUserOnALargeScreenGetsTheGrid() throws Exception {
        // commit() writes the flag at once, before the splash screen reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("Language", 0).edit().putBoolean("locked", true).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        StratActivity start = next(splash, StratActivity.class);
        ((EditText) start.findViewById(R.id.phone_number)).setText("9876543210");
        ((EditText) start.findViewById(R.id.pin_code)).setText("500001");
        start.findViewById(R.id.submit).performClick();
        CategoriesBigScrrrenActivity grid = next(start, CategoriesBigScrrrenActivity.class);
        RecyclerView cards = grid.findViewById(R.id.recycler_view);
        waitUntil(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 6);
        // The grid has six cards laid out three to a row.
        assertEquals(3, ((GridLayoutManager) cards.getLayoutManager()).getSpanCount());
    }
}
