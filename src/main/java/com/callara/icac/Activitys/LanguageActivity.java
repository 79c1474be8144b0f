package com.callara.icac.Activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.callara.icac.BaseActivity;
import com.callara.icac.R;
import com.callara.icac.adapters.LanguageAdapter;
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
 * Language list; a tap on any row (LanguageAdapter) locks the choice and opens the start screen.
 */
public class LanguageActivity extends BaseActivity {
    RecyclerView recyclerView;
    ACProgressFlower dialog;
    LanguageAdapter languageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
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
                    Log.e("LanguageActivity", "Url:-" + response.raw().request().url());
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
        WebCaller.callAuthorizationWebServices(token).getLanguages().enqueue(new Callback<CategoryTypesDataModel>() {
            @Override
            public void onResponse(Call<CategoryTypesDataModel> call, Response<CategoryTypesDataModel> response) {
                Log.e("LanguageActivity", "Url:-" + response.raw().request().url());
                if (response.body() == null) {
                    serverError();
                    return;
                }
                ArrayList<CategoryDataListModel> list = response.body().dataList;
                if (list == null) {
                    list = new ArrayList<>();
                }
                languageAdapter = new LanguageAdapter(LanguageActivity.this, list, "requests", LanguageActivity.this);
                recyclerView.setAdapter(languageAdapter);
                dialog.dismiss();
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
