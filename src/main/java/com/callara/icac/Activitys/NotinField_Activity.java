package com.callara.icac.Activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.callara.icac.BaseActivity;
import com.callara.icac.R;
import com.callara.icac.backend.CheckNetwork;
import com.callara.icac.backend.WebCaller;
import com.callara.icac.datamodels.DeviceLocationDataModel;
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
 * MY CROP: goes on to the crop screen for the device's first field, or offers to add a field
 * when the device has none.
 */
public class NotinField_Activity extends BaseActivity {
    TextView titleof_page, message;
    Button add_field;
    ACProgressFlower dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notin_field);
        titleof_page = (TextView) findViewById(R.id.titleof_page);
        message = (TextView) findViewById(R.id.message);
        add_field = (Button) findViewById(R.id.add_field);
        titleof_page.setText(getIntent().getStringExtra("Tittle"));
        add_field.setVisibility(View.GONE);
        dialog = new ACProgressFlower.Builder(this)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(getResources().getColor(R.color.button_blue))
                .text("Loading...")
                .fadeColor(Color.DKGRAY).build();
        add_field.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postdata(true);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!CheckNetwork.isInternetAvailable(this)) {
            Internet_error();
        } else {
            postdata(false);
        }
    }

    /**
     * Fetches a token, then either adds a field (addField) or loads the device's fields.
     */
    private void postdata(final boolean addField) {
        try {
            RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"),
                    "grant_type=password&username=user@mail.example&password=PASSWORD_PLACEHOLDER");
            dialog.show();
            WebCaller.callWebApi().POST_token(body).enqueue(new Callback<Tokenmodel>() {
                @Override
                public void onResponse(Call<Tokenmodel> call, Response<Tokenmodel> response) {
                    Log.e("NotinField", "Url:-" + response.raw().request().url());
                    if (response.body() == null) {
                        serverError();
                        return;
                    }
                    String token = response.body().getAccess_token();
                    if (addField) {
                        addfield(token);
                    } else {
                        getfields(token);
                    }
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

    private void getfields(String token) {
        WebCaller.callAuthorizationWebServices(token).getdevicebylist(StratActivity.DeviceId).enqueue(new Callback<DeviceLocationDataModel>() {
            @Override
            public void onResponse(Call<DeviceLocationDataModel> call, Response<DeviceLocationDataModel> response) {
                Log.e("NotinField", "Url:-" + response.raw().request().url());
                if (response.body() == null) {
                    serverError();
                    return;
                }
                dialog.dismiss();
                if (response.body().dataList != null && !response.body().dataList.isEmpty()) {
                    openCrop(response.body().dataList.get(0).getFarmID());
                } else {
                    message.setText("This device is not in a field");
                    add_field.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<DeviceLocationDataModel> call, Throwable t) {
                t.printStackTrace();
                serverError();
            }
        });
    }

    private void addfield(String token) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("DeviceId", StratActivity.DeviceId);
            jsonObject.put("FarmName", "My Field");
            jsonObject.put("Lattitude", StratActivity.latitude);
            jsonObject.put("Longitude", StratActivity.longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        WebCaller.callAuthorizationWebServices(token).POST_farmerfields_add(requestBody).enqueue(new Callback<DeviceaddpostDataModel>() {
            @Override
            public void onResponse(Call<DeviceaddpostDataModel> call, Response<DeviceaddpostDataModel> response) {
                Log.e("NotinField", "Url:-" + response.raw().request().url());
                if (response.body() == null || response.body().getData() == null) {
                    serverError();
                    return;
                }
                dialog.dismiss();
                openCrop(response.body().getData().getFarmId());
            }

            @Override
            public void onFailure(Call<DeviceaddpostDataModel> call, Throwable t) {
                t.printStackTrace();
                serverError();
            }
        });
    }

    private void openCrop(int farmId) {
        Intent i = new Intent(NotinField_Activity.this, WelcomeBackActivity.class);
        i.putExtra("DeviceId", StratActivity.DeviceId);
        i.putExtra("FarmId", farmId);
        startActivity(i);
        finish();
    }

    private void serverError() {
        dialog.dismiss();
        Toast.makeText(getApplicationContext(), "Server Not Responding", Toast.LENGTH_LONG).show();
    }
}
