/*
 * Takes a state, district and commodity typed by the user and, on Search, fetches their market
 * rows into a vertical list. Blank fields stop the search before any network work. Otherwise
 * postToken gets a token and getmandhi_data is called with the three trimmed values. Each reply
 * replaces the list's adapter, so earlier results vanish even when the new reply is empty.
 */
package com.callara.icac.Activitys;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.callara.icac.BaseActivity;
import com.callara.icac.R;
import com.callara.icac.adapters.Mandhi_Adapter;
import com.callara.icac.backend.WebCaller;
import com.callara.icac.datamodels.CategoryTypesDataModel;

/**
 * MARKET TODAY: market prices for a state, district and commodity.
 */
public class MandhiActivity extends BaseActivity {
    TextView titleof_page;
    EditText state, district, commodity;
    Button search;
    RecyclerView recyclerView;
    Mandhi_Adapter mandhi_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mandhi);
        titleof_page = (TextView) findViewById(R.id.titleof_page);
        // The title comes from the "Tittle" extra, the key the callers put it under. If the extra
        // is absent, the title is set to null.
        titleof_page.setText(getIntent().getStringExtra("Tittle"));
        state = (EditText) findViewById(R.id.state);
        district = (EditText) findViewById(R.id.district);
        commodity = (EditText) findViewById(R.id.commodity);
        search = (Button) findViewById(R.id.search);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means an entry of only spaces counts as empty and is refused by the
                // check below.
                final String s = state.getText().toString().trim();
                final String d = district.getText().toString().trim();
                final String c = commodity.getText().toString().trim();
                if (s.isEmpty() || d.isEmpty() || c.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please enter state, district and commodity", Toast.LENGTH_LONG).show();
                    return;
                }
                postToken(new TokenListener() {
                    @Override
                    public void onToken(String token) {
                        WebCaller.callAuthorizationWebServices(token).getmandhi_data(s, d, c).enqueue(new Reply<CategoryTypesDataModel>() {
                            @Override
                            public void onReply(CategoryTypesDataModel body) {
                                // The adapter is swapped before the empty check, so an empty reply
                                // clears the old rows and the toast then explains the blank list.
                                mandhi_adapter = new Mandhi_Adapter(MandhiActivity.this, body.dataList, "requests", MandhiActivity.this);
                                recyclerView.setAdapter(mandhi_adapter);
                                if (body.dataList.isEmpty()) {
                                    Toast.makeText(getApplicationContext(), "No market data", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                });
            }
        });
    }
}
