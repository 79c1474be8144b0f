package com.callara.icac.Activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.callara.icac.BaseActivity;
import com.callara.icac.R;
import com.callara.icac.backend.WebCaller;
import com.callara.icac.datamodels.DeviceaddpostDataModel;
import com.callara.icac.datamodels.Tokenmodel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Picks and saves the seeding date of a farm. WelcomeBackActivity reloads on resume.
 */
public class CalenderEditActivity extends BaseActivity {
    String DeviceId;
    int FarmId;
    double latitude, longitude;
    DatePicker date_picker;
    Button save;
    ACProgressFlower dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calender_edit);
        DeviceId = getIntent().getStringExtra("DeviceId");
        FarmId = getIntent().getIntExtra("FarmId", 0);
        // Sent as boxed Doubles, possibly null or absent; both count as 0.
        latitude = doubleExtra("latitude");
        longitude = doubleExtra("longitude");
        date_picker = (DatePicker) findViewById(R.id.date_picker);
        save = (Button) findViewById(R.id.save);
        dialog = new ACProgressFlower.Builder(this)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(getResources().getColor(R.color.button_blue))
                .text("Loading...")
                .fadeColor(Color.DKGRAY).build();
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String date = String.format(Locale.US, "%04d-%02d-%02d", date_picker.getYear(),
                        date_picker.getMonth() + 1, date_picker.getDayOfMonth());
                postdata(date);
            }
        });
    }

    private double doubleExtra(String key) {
        Bundle extras = getIntent().getExtras();
        Object value = extras == null ? null : extras.get(key);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    private void postdata(final String seedingDate) {
        try {
            RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"),
                    "grant_type=password&username=user@mail.example&password=PASSWORD_PLACEHOLDER");
            dialog.show();
            WebCaller.callWebApi().POST_token(body).enqueue(new Callback<Tokenmodel>() {
                @Override
                public void onResponse(Call<Tokenmodel> call, Response<Tokenmodel> response) {
                    Log.e("CalenderEdit", "Url:-" + response.raw().request().url());
                    if (response.body() == null) {
                        serverError();
                        return;
                    }
                    savedate(response.body().getAccess_token(), seedingDate);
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

    private void savedate(String token, String seedingDate) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("DeviceId", DeviceId);
            jsonObject.put("FarmId", FarmId);
            jsonObject.put("SeedingDate", seedingDate);
            jsonObject.put("Lattitude", latitude);
            jsonObject.put("Longitude", longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        WebCaller.callAuthorizationWebServices(token).POST_Weather_update_date(requestBody).enqueue(new Callback<DeviceaddpostDataModel>() {
            @Override
            public void onResponse(Call<DeviceaddpostDataModel> call, Response<DeviceaddpostDataModel> response) {
                Log.e("CalenderEdit", "Url:-" + response.raw().request().url());
                if (response.body() == null) {
                    serverError();
                    return;
                }
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), "Seeding date saved", Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onFailure(Call<DeviceaddpostDataModel> call, Throwable t) {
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
