/*
 * Drives the market-price, weather and soil screens against the backend that AppTestBase starts
 * for each test. Each screen gets a "Tittle" extra, which its title bar is expected to show.
 * Replies arrive on other threads and reach the views only when the main looper runs, so every
 * check waits through waitUntil instead of asserting straight after a click. The soil check
 * depends on order: the registration screen must start before the soil screen after ANDROID_ID
 * changes.
 */
package com.callara.icac.Activitys;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.callara.icac.AppTestBase;
import com.callara.icac.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class InfoScreensTest extends AppTestBase {

    /**
     * A search needs state, district and commodity; with one missing it only shows a toast and
     * sends no request.
     */
    @Test
    @Config(qualifiers = "h1200dp") // room for both rows
    public void marketPricesNeedAllThreeFieldsThenListTheMarkets() throws Exception {
        MandhiActivity market = start(MandhiActivity.class, new Intent().putExtra("Tittle", "MARKET TODAY"));
        assertEquals("MARKET TODAY", ((TextView) market.findViewById(R.id.titleof_page)).getText().toString());
        ((EditText) market.findViewById(R.id.state)).setText("Telangana");
        ((EditText) market.findViewById(R.id.district)).setText("Hyderabad");
        market.findViewById(R.id.search).performClick();
        assertEquals("Please enter state, district and commodity", ShadowToast.getTextOfLatestToast());
        // No dialog at all means the incomplete search never reached the request stage.
        assertNull(ShadowDialog.getLatestDialog());

        ((EditText) market.findViewById(R.id.commodity)).setText("Tomato");
        market.findViewById(R.id.search).performClick();
        RecyclerView rows = market.findViewById(R.id.recycler_view);
        // Each poll also moves the main looper's clock on by 20 ms, so delayed main-thread tasks
        // run as well as ready ones before the rows are counted.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return rows.getChildCount() == 2;
        });
        // Each row shows the market name after a ": " prefix.
        assertEquals(": Bowenpally", ((TextView) rows.getChildAt(0).findViewById(R.id.Market)).getText().toString());
        assertEquals(": Gudimalkapur", ((TextView) rows.getChildAt(1).findViewById(R.id.Market)).getText().toString());

        ((EditText) market.findViewById(R.id.commodity)).setText("Cotton");
        market.findViewById(R.id.search).performClick();
        waitUntil(() -> "No market data".equals(ShadowToast.getTextOfLatestToast()));
        // An empty reply clears the two rows from the Tomato search, not just shows the toast.
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    @Test
    public void weatherShowsOneLinePerSetting() throws Exception {
        WeatherActivity weather = start(WeatherActivity.class, new Intent().putExtra("Tittle", "WEATHER"));
        TextView text = weather.findViewById(R.id.weather_text);
        // The text stays empty until the settings reply has been shown, so waiting for any text
        // avoids reading it early.
        waitUntil(() -> text.length() > 0);
        assertEquals("WEATHER", ((TextView) weather.findViewById(R.id.titleof_page)).getText().toString());
        assertEquals("Rainfall: 12 mm\nTemperature: 31 C\nHumidity: 60 %", text.getText().toString());
    }

    @Test
    public void mySoilShowsTheFieldsSoilOrThatThereIsNoField() throws Exception {
        // The "seeded-device" id is expected to own a field with soil data, while the fresh
        // per-test deviceId owns none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "seeded-device");
        assertEquals("Type: Black cotton\npH: 7.2", soilText());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        assertEquals("This device has no field", soilText());
    }

    private String soilText() throws Exception {
        // StratActivity is started first so that its static DeviceId, which StartFlowTest shows is
        // taken from ANDROID_ID, matches the id just written before the soil screen reads it.
        start(StratActivity.class, new Intent());
        TextView text = start(MySoilActivity.class, new Intent().putExtra("Tittle", "MY SOIL")).findViewById(R.id.soil_text);
        waitUntil(() -> text.length() > 0);
        return text.getText().toString();
    }
}
