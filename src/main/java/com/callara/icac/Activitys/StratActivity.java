/*
 * Start screen that reads ANDROID_ID as the device id and the last known location into public
 * statics, which other screens such as NotinField_Activity and MySoilActivity read later. On
 * Submit the trimmed phone number and pin code are checked for blanks, stored in statics, and
 * posted with the device id through postToken. A reply with a body opens the categories, choosing
 * the grid screen when the screen size class is at least large. This screen is not finished, so it
 * stays below the categories.
 */
package com.callara.icac.Activitys;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.callara.icac.BaseActivity;
import com.callara.icac.Category.CategoriesBigScrrrenActivity;
import com.callara.icac.Category.CategoryListActivity;
import com.callara.icac.R;
import com.callara.icac.backend.WebCaller;
import com.callara.icac.datamodels.DeviceaddpostDataModel;

/**
 * Start screen: registers the device's phone number and pin code, then opens the categories
 * (grid on large screens, list otherwise). The statics are read by other screens.
 */
public class StratActivity extends BaseActivity {
    /**
     * Static, so these values last as long as the process and are set again each time this screen
     * is created.
     */
    public static String DeviceId, phoneno, pincode;
    /**
     * 0/0 stands for "no location" here and is posted as-is by NotinField_Activity.
     */
    public static double latitude, longitude;
    EditText phone_number, pin_code;
    Button submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_strat);
        // ANDROID_ID is the value sent as deviceId in every device call.
        DeviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Read once per creation; a position found later is not picked up until the screen is
        // created again.
        readLocation();
        phone_number = (EditText) findViewById(R.id.phone_number);
        pin_code = (EditText) findViewById(R.id.pin_code);
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phone_number.getText().toString().trim();
                String pin = pin_code.getText().toString().trim();
                if (phone.isEmpty() || pin.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please enter phone number and pin code", Toast.LENGTH_LONG).show();
                } else {
                    // The statics are set before the post, so they hold the typed values even if
                    // the call fails.
                    phoneno = phone;
                    pincode = pin;
                    postdata();
                }
            }
        });
    }

    /**
     * Last known position, GPS first, then network; 0/0 when there is none or no permission.
     */
    private void readLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        try {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // GPS is preferred; the network provider is only asked when GPS has no cached fix.
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        latitude = location == null ? 0 : location.getLatitude();
        longitude = location == null ? 0 : location.getLongitude();
    }

    private void postdata() {
        postToken(new TokenListener() {
            @Override
            public void onToken(String token) {
                WebCaller.callAuthorizationWebServices(token).POST_phoneno(jsonBody("deviceId", DeviceId, "phoneNumber", phoneno, "pinCode", pincode))
                        .enqueue(new Reply<DeviceaddpostDataModel>() {
                            @Override
                            public void onReply(DeviceaddpostDataModel body) {
                                Intent i;
                                // Masking keeps only the size class: small 1, normal 2, large 3,
                                // xlarge 4. A value of 3 or 4 picks the grid screen.
                                if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                                        >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                                    i = new Intent(StratActivity.this, CategoriesBigScrrrenActivity.class);
                                } else {
                                    i = new Intent(StratActivity.this, CategoryListActivity.class);
                                }
                                startActivity(i);
                            }
                        });
            }
        });
    }
}
