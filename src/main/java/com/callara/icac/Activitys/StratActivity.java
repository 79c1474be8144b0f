package com.callara.icac.Activitys;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.callara.icac.BaseActivity;
import com.callara.icac.Category.CategoriesBigScrrrenActivity;
import com.callara.icac.Category.CategoryListActivity;
import com.callara.icac.R;
import com.callara.icac.backend.CheckNetwork;
import com.callara.icac.backend.WebCaller;
import com.callara.icac.datamodels.DeviceaddpostDataModel;
import com.callara.icac.datamodels.Tokenmodel;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Start screen: registers the device's phone number and pin code, then opens the categories
 * (grid on large screens, list otherwise). The statics are read by other screens.
 */
public class StratActivity extends BaseActivity {
    public static String DeviceId, phoneno, pincode;
    public static double latitude, longitude;
    EditText phone_number, pin_code;
    Button submit;
    ACProgressFlower dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_strat);
        DeviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        readLocation();
        dialog = new ACProgressFlower.Builder(this)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(getResources().getColor(R.color.button_blue))
                .text("Loading...")
                .fadeColor(Color.DKGRAY).build();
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
                } else if (!CheckNetwork.isInternetAvailable(StratActivity.this)) {
                    Internet_error();
                } else {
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
        latitude = 0;
        longitude = 0;
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        Location location = null;
        try {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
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
                    Log.e("StratActivity", "Url:-" + response.raw().request().url());
                    if (response.body() == null) {
                        serverError();
                        return;
                    }
                    postphone(response.body().getAccess_token());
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

    private void postphone(String token) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceId", DeviceId);
            jsonObject.put("phoneNumber", phoneno);
            jsonObject.put("pinCode", pincode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        WebCaller.callAuthorizationWebServices(token).POST_phoneno(requestBody).enqueue(new Callback<DeviceaddpostDataModel>() {
            @Override
            public void onResponse(Call<DeviceaddpostDataModel> call, Response<DeviceaddpostDataModel> response) {
                Log.e("StratActivity", "Url:-" + response.raw().request().url());
                if (response.body() == null) {
                    serverError();
                    return;
                }
                dialog.dismiss();
                Intent i;
                if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                        >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                    i = new Intent(StratActivity.this, CategoriesBigScrrrenActivity.class);
                } else {
                    i = new Intent(StratActivity.this, CategoryListActivity.class);
                }
                startActivity(i);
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
