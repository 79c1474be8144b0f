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
import com.callara.icac.datamodels.DeviceLocationDataModel;
import com.callara.icac.datamodels.Tokenmodel;

import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * MY SOIL: the soil data of the device's first field.
 */
public class MySoilActivity extends BaseActivity {
    TextView titleof_page, soil_text;
    ACProgressFlower dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_soil);
        titleof_page = (TextView) findViewById(R.id.titleof_page);
        soil_text = (TextView) findViewById(R.id.soil_text);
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
                    Log.e("MySoilActivity", "Url:-" + response.raw().request().url());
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
        WebCaller.callAuthorizationWebServices(token).getdevicebylist(StratActivity.DeviceId).enqueue(new Callback<DeviceLocationDataModel>() {
            @Override
            public void onResponse(Call<DeviceLocationDataModel> call, Response<DeviceLocationDataModel> response) {
                Log.e("MySoilActivity", "Url:-" + response.raw().request().url());
                if (response.body() == null) {
                    serverError();
                    return;
                }
                dialog.dismiss();
                if (response.body().dataList == null || response.body().dataList.isEmpty()) {
                    soil_text.setText("This device has no field");
                } else {
                    soil_text.setText(soilText(response.body().dataList.get(0).getSoil()));
                }
            }

            @Override
            public void onFailure(Call<DeviceLocationDataModel> call, Throwable t) {
                t.printStackTrace();
                serverError();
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
        if (soil instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) soil).entrySet()) {
                if (text.length() > 0) {
                    text.append("\n");
                }
                text.append(entry.getKey()).append(": ").append(entry.getValue());
            }
        } else if (soil instanceof List) {
            for (Object item : (List<?>) soil) {
                if (text.length() > 0) {
                    text.append("\n");
                }
                text.append(item);
            }
        } else {
            text.append(String.valueOf(soil));
        }
        return text.toString();
    }

    private void serverError() {
        dialog.dismiss();
        Toast.makeText(getApplicationContext(), "Server Not Responding", Toast.LENGTH_LONG).show();
    }
}
