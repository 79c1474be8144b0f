/*
 * Fetches the device's fields each time the screen resumes and shows the soil of the first one as
 * text. The device id is the static StratActivity set when it was created. soilText flattens
 * whatever shape Gson produced into lines.
 */
package com.callara.icac.Activitys;

import android.os.Bundle;
import android.widget.TextView;

import com.callara.icac.BaseActivity;
import com.callara.icac.R;
import com.callara.icac.backend.WebCaller;
import com.callara.icac.datamodels.DeviceLocationDataModel;

import java.util.List;
import java.util.Map;

/**
 * MY SOIL: the soil of the device's first field, or that the device has no field.
 */
public class MySoilActivity extends BaseActivity {
    TextView titleof_page, soil_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_soil);
        titleof_page = (TextView) findViewById(R.id.titleof_page);
        soil_text = (TextView) findViewById(R.id.soil_text);
        titleof_page.setText(getIntent().getStringExtra("Tittle"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        postToken(new TokenListener() {
            @Override
            public void onToken(String token) {
                // Uses the device id that StratActivity stored in its static field, not an Intent
                // extra.
                WebCaller.callAuthorizationWebServices(token).getdevicebylist(StratActivity.DeviceId).enqueue(new Reply<DeviceLocationDataModel>() {
                    @Override
                    public void onReply(DeviceLocationDataModel body) {
                        // A null or empty list both count as the device having no field.
                        if (body.dataList == null || body.dataList.isEmpty()) {
                            soil_text.setText("This device has no field");
                        } else {
                            // Only the first field is used, even when the device has several.
                            soil_text.setText(soilText(body.dataList.get(0).getSoil()));
                        }
                    }
                });
            }
        });
    }

    /**
     * soil arrives as whatever Gson made of it: a map (JSON object), a list (array) or a scalar.
     */
    private String soilText(Object soil) {
        if (soil == null) {
            return "No soil data";
        }
        StringBuilder text = new StringBuilder();
        // Example: {"pH":6.5,"Type":"Loam"} gives "pH: 6.5", then a newline, then "Type: Loam".
        // Gson reads untyped JSON numbers as Double, so a 7 prints as 7.0.
        if (soil instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) soil).entrySet()) {
                // The newline goes in only once text is non-empty, so there is no leading or
                // trailing blank line.
                text.append(text.length() > 0 ? "\n" : "").append(entry.getKey()).append(": ").append(entry.getValue());
            }
        } else if (soil instanceof List) {
            for (Object item : (List<?>) soil) {
                text.append(text.length() > 0 ? "\n" : "").append(item);
            }
        } else {
            // Any other value, a string, number or boolean, is shown through its toString.
            text.append(soil);
        }
        return text.toString();
    }
}
