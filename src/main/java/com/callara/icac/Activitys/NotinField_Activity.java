/*
 * Decides on every resume whether the device, the static StratActivity.DeviceId, already has a
 * field. If it has one, the screen opens the crop screen for the first field's id and closes.
 * Otherwise it shows a message and the add button. The button posts a field named "My Field" at
 * StratActivity's stored coordinates, and the new farm id in the reply opens the crop screen the
 * same way. The test shows a second visit after adding goes straight through.
 */
package com.callara.icac.Activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callara.icac.BaseActivity;
import com.callara.icac.R;
import com.callara.icac.backend.WebCaller;
import com.callara.icac.datamodels.DeviceLocationDataModel;
import com.callara.icac.datamodels.DeviceaddpostDataModel;

/**
 * MY CROP: goes on to the crop screen for the device's first field, or offers to add the current
 * location as the device's field when it has none.
 */
public class NotinField_Activity extends BaseActivity {
    TextView titleof_page, message;
    Button add_field;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notin_field);
        titleof_page = (TextView) findViewById(R.id.titleof_page);
        message = (TextView) findViewById(R.id.message);
        add_field = (Button) findViewById(R.id.add_field);
        titleof_page.setText(getIntent().getStringExtra("Tittle"));
        // The coordinates are the ones StratActivity read once at start, or 0/0 if no location was
        // known.
        add_field.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postToken(new TokenListener() {
                    @Override
                    public void onToken(String token) {
                        WebCaller.callAuthorizationWebServices(token).POST_farmerfields_add(jsonBody("DeviceId", StratActivity.DeviceId,
                                "FarmName", "My Field", "Lattitude", StratActivity.latitude, "Longitude", StratActivity.longitude))
                                .enqueue(new Reply<DeviceaddpostDataModel>() {
                                    @Override
                                    public void onReply(DeviceaddpostDataModel body) {
                                        // The farm id comes from the "Data" record of the add
                                        // reply.
                                        openCrop(body.getData().getFarmId());
                                    }
                                });
                    }
                });
            }
        });
    }

    /**
     * Checking in onResume rather than onCreate makes a return to this screen re-test whether a
     * field exists.
     */
    @Override
    protected void onResume() {
        super.onResume();
        postToken(new TokenListener() {
            @Override
            public void onToken(String token) {
                WebCaller.callAuthorizationWebServices(token).getdevicebylist(StratActivity.DeviceId).enqueue(new Reply<DeviceLocationDataModel>() {
                    @Override
                    public void onReply(DeviceLocationDataModel body) {
                        if (body.dataList != null && !body.dataList.isEmpty()) {
                            openCrop(body.dataList.get(0).getFarmID());
                        } else {
                            message.setText("This device is not in a field");
                            // The button is only made visible in the no-field case; its starting
                            // visibility comes from the layout.
                            add_field.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    /**
     * finish follows startActivity, so Back from the crop screen skips this screen.
     */
    private void openCrop(int farmId) {
        Intent i = new Intent(NotinField_Activity.this, WelcomeBackActivity.class);
        i.putExtra("DeviceId", StratActivity.DeviceId);
        i.putExtra("FarmId", farmId);
        startActivity(i);
        finish();
    }
}
