/*
 * Turns the date chosen on a DatePicker into a "yyyy-MM-dd" string and posts it, with the device
 * id, farm id and coordinates from the starting Intent, as the farm's process update. The save
 * runs through postToken: a token is fetched first, then the JSON is posted. Only a reply with a
 * body shows the toast and closes the screen. A failed or empty reply leaves the screen open, with
 * Reply's server error toast.
 */
package com.callara.icac.Activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Toast;

import com.callara.icac.BaseActivity;
import com.callara.icac.R;
import com.callara.icac.backend.WebCaller;
import com.callara.icac.datamodels.DeviceaddpostDataModel;

import java.util.Locale;

/**
 * Seeding date of a farm: the picked date is saved as the farm's process, and the screen closes so
 * that WelcomeBackActivity reloads the crop image and voice on resume.
 */
public class CalenderEditActivity extends BaseActivity {
    String DeviceId;
    int FarmId;
    double latitude, longitude;
    DatePicker date_picker;
    Button save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calender_edit);
        DeviceId = getIntent().getStringExtra("DeviceId");
        // A missing FarmId extra becomes 0, and 0 is posted as the farm id.
        FarmId = getIntent().getIntExtra("FarmId", 0);
        // Sent as boxed Doubles, null until the farm record has arrived; that counts as 0.
        latitude = getIntent().getDoubleExtra("latitude", 0);
        longitude = getIntent().getDoubleExtra("longitude", 0);
        date_picker = (DatePicker) findViewById(R.id.date_picker);
        save = (Button) findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getMonth is 0-based, hence the +1, so index 0 is written as "01". Locale.US
                // keeps the digits ASCII whatever the device language is.
                final String seedingDate = String.format(Locale.US, "%04d-%02d-%02d", date_picker.getYear(),
                        date_picker.getMonth() + 1, date_picker.getDayOfMonth());
                postToken(new TokenListener() {
                    @Override
                    public void onToken(String token) {
                        // jsonBody reads its arguments as alternating key and value pairs, so the
                        // keys reach the server spelled exactly as written here.
                        WebCaller.callAuthorizationWebServices(token).POST_Weather_update_date(jsonBody("DeviceId", DeviceId, "FarmId", FarmId,
                                "SeedingDate", seedingDate, "Lattitude", latitude, "Longitude", longitude))
                                .enqueue(new Reply<DeviceaddpostDataModel>() {
                                    @Override
                                    public void onReply(DeviceaddpostDataModel body) {
                                        Toast.makeText(getApplicationContext(), "Seeding date saved", Toast.LENGTH_LONG).show();
                                        finish();
                                    }
                                });
                    }
                });
            }
        });
    }
}
