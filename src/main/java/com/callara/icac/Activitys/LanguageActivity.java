/*
 * Loads the language list each time the screen resumes, through postToken and then getLanguages,
 * and puts it in a vertical RecyclerView. The layout manager is set once in onCreate. The adapter
 * is rebuilt from every reply, so a resume always shows the newest list.
 */
package com.callara.icac.Activitys;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.callara.icac.BaseActivity;
import com.callara.icac.R;
import com.callara.icac.adapters.LanguageAdapter;
import com.callara.icac.backend.WebCaller;
import com.callara.icac.datamodels.CategoryTypesDataModel;

/**
 * Language list; a tap on any row (LanguageAdapter) locks the choice and opens the start screen.
 */
public class LanguageActivity extends BaseActivity {
    RecyclerView recyclerView;
    LanguageAdapter languageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Loading here rather than in onCreate means returning to the screen fetches the list again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        postToken(new TokenListener() {
            @Override
            public void onToken(String token) {
                WebCaller.callAuthorizationWebServices(token).getLanguages().enqueue(new Reply<CategoryTypesDataModel>() {
                    @Override
                    public void onReply(CategoryTypesDataModel body) {
                        // The adapter gets the activity twice, as context and as a second
                        // argument, together with the fixed string "requests".
                        languageAdapter = new LanguageAdapter(LanguageActivity.this, body.dataList, "requests", LanguageActivity.this);
                        recyclerView.setAdapter(languageAdapter);
                    }
                });
            }
        });
    }
}
