package com.callara.icac.Activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.callara.icac.BaseActivity;
import com.callara.icac.R;
import com.callara.icac.adapters.Mandhi_Adapter;
import com.callara.icac.backend.CheckNetwork;
import com.callara.icac.backend.WebCaller;
import com.callara.icac.datamodels.CategoryDataListModel;
import com.callara.icac.datamodels.CategoryTypesDataModel;
import com.callara.icac.datamodels.Tokenmodel;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * MARKET TODAY: market prices for a state, district and commodity.
 */
public class MandhiActivity extends BaseActivity {
    TextView titleof_page;
    EditText state, district, commodity;
    Button search;
    RecyclerView recyclerView;
    Mandhi_Adapter mandhi_adapter;
    ACProgressFlower dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mandhi);
        titleof_page = (TextView) findViewById(R.id.titleof_page);
        titleof_page.setText(getIntent().getStringExtra("Tittle"));
        state = (EditText) findViewById(R.id.state);
        district = (EditText) findViewById(R.id.district);
        commodity = (EditText) findViewById(R.id.commodity);
        search = (Button) findViewById(R.id.search);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        dialog = new ACProgressFlower.Builder(this)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(getResources().getColor(R.color.button_blue))
                .text("Loading...")
                .fadeColor(Color.DKGRAY).build();
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = state.getText().toString().trim();
                String d = district.getText().toString().trim();
                String c = commodity.getText().toString().trim();
                if (s.isEmpty() || d.isEmpty() || c.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please enter state, district and commodity", Toast.LENGTH_LONG).show();
                } else if (!CheckNetwork.isInternetAvailable(MandhiActivity.this)) {
                    Internet_error();
                } else {
                    postdata(s, d, c);
                }
            }
        });
    }

    private void postdata(final String s, final String d, final String c) {
        try {
            RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"),
                    "grant_type=password&username=user@mail.example&password=PASSWORD_PLACEHOLDER");
            dialog.show();
            WebCaller.callWebApi().POST_token(body).enqueue(new Callback<Tokenmodel>() {
                @Override
                public void onResponse(Call<Tokenmodel> call, Response<Tokenmodel> response) {
                    Log.e("MandhiActivity", "Url:-" + response.raw().request().url());
                    if (response.body() == null) {
                        serverError();
                        return;
                    }
                    get_data(response.body().getAccess_token(), s, d, c);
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

    private void get_data(String token, String s, String d, String c) {
        WebCaller.callAuthorizationWebServices(token).getmandhi_data(s, d, c).enqueue(new Callback<CategoryTypesDataModel>() {
            @Override
            public void onResponse(Call<CategoryTypesDataModel> call, Response<CategoryTypesDataModel> response) {
                Log.e("MandhiActivity", "Url:-" + response.raw().request().url());
                if (response.body() == null) {
                    serverError();
                    return;
                }
                dialog.dismiss();
                ArrayList<CategoryDataListModel> list = response.body().dataList;
                if (list == null) {
                    list = new ArrayList<>();
                }
                mandhi_adapter = new Mandhi_Adapter(MandhiActivity.this, list, "requests", MandhiActivity.this);
                recyclerView.setAdapter(mandhi_adapter);
                if (list.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "No market data", Toast.LENGTH_LONG).show();
                }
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
