/*
 * Fetches the application settings on every resume and shows them as one "Title: value" line each.
 * The token and call come from postToken. The text is rebuilt completely from each reply.
 */
package com.callara.icac.Activitys;

import android.os.Bundle;
import android.widget.TextView;

import com.callara.icac.BaseActivity;
import com.callara.icac.R;
import com.callara.icac.backend.WebCaller;
import com.callara.icac.datamodels.CategoryDataListModel;
import com.callara.icac.datamodels.CategoryTypesDataModel;

/**
 * WEATHER: one "Title: value" line per application setting.
 */
public class WeatherActivity extends BaseActivity {
    TextView titleof_page, weather_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        titleof_page = (TextView) findViewById(R.id.titleof_page);
        weather_text = (TextView) findViewById(R.id.weather_text);
        titleof_page.setText(getIntent().getStringExtra("Tittle"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        postToken(new TokenListener() {
            @Override
            public void onToken(String token) {
                WebCaller.callAuthorizationWebServices(token).getweatherrain().enqueue(new Reply<CategoryTypesDataModel>() {
                    @Override
                    public void onReply(CategoryTypesDataModel body) {
                        StringBuilder text = new StringBuilder();
                        for (CategoryDataListModel item : body.dataList) {
                            // The value shown is the item's settings key. A title "Rain" with key
                            // "12" gives the line "Rain: 12".
                            text.append(text.length() > 0 ? "\n" : "").append(item.getTitle()).append(": ").append(item.getSettingsKey());
                        }
                        // An empty list leaves the text view empty.
                        weather_text.setText(text.toString());
                    }
                });
            }
        });
    }
}
