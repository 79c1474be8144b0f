package com.callara.icac.Activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.callara.icac.BaseActivity;
import com.callara.icac.R;
import com.callara.icac.backend.CheckNetwork;
import com.callara.icac.backend.WebCaller;
import com.callara.icac.datamodels.CategoryDataListModel;
import com.callara.icac.datamodels.CategoryTypesDataModel;
import com.callara.icac.datamodels.Tokenmodel;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * WEATHER: one "Title: value" line per application setting.
 */
public class WeatherActivity extends BaseActivity {
    TextView titleof_page, weather_text;
    ACProgressFlower dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        titleof_page = (TextView) findViewById(R.id.titleof_page);
        weather_text = (TextView) findViewById(R.id.weather_text);
        titleof_page.setText(getIntent().getStringExtra("Tittle"));
        dialog = new ACProgressFlower.Builder(this)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(getResources().getColor(R.color.button_blue))
                .text("Loading...")
                .fadeColor(Color.DKGRAY).build();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!CheckNetwork.isInternetAvailable(this)) {
            Internet_error();
        } else {
            postdata();
        }
    }

    private void postdata() {
        try {
            RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"),
                    "grant_type=password&username=user@mail.example&password=PASSWORD_PLACEHOLDER");
            dialog.show();
            WebCaller.callWebApi().POST_token(body).enqueue(new Callback<Tokenmodel>() {
                @Override
                public void onResponse(Call<Tokenmodel> call, Response<Tokenmodel> response) {
                    Log.e("WeatherActivity", "Url:-" + response.raw().request().url());
                    if (response.body() == null) {
                        serverError();
                        return;
                    }
                    get_data(response.body().getAccess_token());
                }

                @Override
                public void onFailure(Call<Tokenmodel> call, Throwable t) {
                    t.printStackTrace();
                    serverError();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void get_data(String token) {
        WebCaller.callAuthorizationWebServices(token).getweatherrain().enqueue(new Callback<CategoryTypesDataModel>() {
            @Override
            public void onResponse(Call<CategoryTypesDataModel> call, Response<CategoryTypesDataModel> response) {
                Log.e("WeatherActivity", "Url:-" + response.raw().request().url());
                if (response.body() == null) {
                    serverError();
                    return;
                }
                dialog.dismiss();
                StringBuilder text = new StringBuilder();
                if (response.body().dataList != null) {
                    for (CategoryDataListModel item : response.body().dataList) {
                        if (text.length() > 0) {
                            text.append("\n");
                        }
                        text.append(item.getTitle()).append(": ").append(item.getSettingsKey());
                    }
                }
                weather_text.setText(text.toString());
            }

            @Override
            public void onFailure(Call<CategoryTypesDataModel> call, Throwable t) {
                t.printStackTrace();
                serverError();
            }
        });
    }

    private void serverError() {
        dialog.dismiss();
        Toast.makeText(getApplicationContext(), "Server Not Responding", Toast.LENGTH_LONG).show();
    }
}
