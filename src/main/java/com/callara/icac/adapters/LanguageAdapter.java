/*
 * Lists language choices by title. Every row does the same thing when tapped: it sets the "locked"
 * flag to true in SplashActivity.prefs_Lang and starts StratActivity. Which row was tapped is not
 * passed on or stored by this code.
 */
package com.callara.icac.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callara.icac.Activitys.LanguageActivity;
import com.callara.icac.Activitys.SplashActivity;
import com.callara.icac.Activitys.StratActivity;
import com.callara.icac.R;
import com.callara.icac.datamodels.CategoryDataListModel;

import java.util.ArrayList;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.MyViewHolder> {

    ArrayList<CategoryDataListModel> list = new ArrayList<>();
    Context context;
    String type;
    CategoryAdapter.ItemClickEvent onClickEvent;
    int audioDisplayPosition = 0;

    public LanguageAdapter(Context context, ArrayList<CategoryDataListModel> list,
                           String type, LanguageActivity languageActivity) {
        // The caller's list is kept by reference, so getItemCount follows its current size.
        this.list = list;
        this.context = context;
        this.type = type;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.language_adapter, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Only the title is bound. The image view found in the holder is left as the layout sets
        // it.
        holder.tv_title.setText(list.get(position).getTitle());

        holder.germination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so StratActivity already sees "locked" as true when it reads it.
                SplashActivity.prefs_Lang.edit().putBoolean("locked", true).apply();
                // No extra data is put in the intent, so the started screen cannot tell which row
                // was tapped.
                Intent i = new Intent(context, StratActivity.class);
                context.startActivity(i);
            }
        });
    }

    public interface ItemClickEvent {
        void onItemClickEvent(int position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setAudioDisplayPosition(int audioDisplayPosition) {
        this.audioDisplayPosition = audioDisplayPosition;
    }

    /**
     * Finds the row's views once, when the language_adapter layout is inflated.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView title_image;
        RelativeLayout germination;
        TextView tv_title;

        public MyViewHolder(View itemView) {
            super(itemView);

            title_image = (ImageView) itemView.findViewById(R.id.gridleave_image);
            tv_title = (TextView) itemView.findViewById(R.id.grid_text);
            // The tap target is the RelativeLayout with id germination, not the whole item view.
            germination = (RelativeLayout) itemView.findViewById(R.id.germination);
        }
    }

}
