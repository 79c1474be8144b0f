/*
 * Binds each category to a card showing its title and picture, and routes taps on the card to that
 * category's screen. The owning activity moves the narration highlight with
 * setAudioDisplayPosition and then refreshes the adapter; the card at that position is painted
 * yellow and all others black. Four titles, matched without regard to case, open dedicated
 * screens; any other title opens CategoryTypesActivity with the category id.
 */
package com.callara.icac.Category;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callara.icac.Activitys.MandhiActivity;
import com.callara.icac.Activitys.MySoilActivity;
import com.callara.icac.Activitys.NotinField_Activity;
import com.callara.icac.Activitys.WeatherActivity;
import com.callara.icac.R;
import com.callara.icac.datamodels.CategoryDataListModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.logging.Handler;

class CategoryBigAdapter extends RecyclerView.Adapter<CategoryBigAdapter.MyViewHolder> {
    /**
     * The constructor replaces this with the list passed in, without copying it; getItemCount and
     * onBindViewHolder read it directly.
     */
    ArrayList<CategoryDataListModel> list = new ArrayList<>();
    Context context;
    String type;

    /**
     * Starts at 0, so the first card is highlighted before any narration position is set.
     */
    int audioDisplayPosition=0;

    /**
     * Only the first three arguments are stored; context is used for Picasso, colours and starting
     * activities.
     */
    public CategoryBigAdapter(CategoriesBigScrrrenActivity categoriesBigScrrrenActivity, ArrayList<CategoryDataListModel> categoryDataListModels, String requests, CategoriesBigScrrrenActivity categoriesBigScrrrenActivity1) {
        this.list = categoryDataListModels;
        this.context = categoriesBigScrrrenActivity;
        this.type = requests;
    }

    ItemClickEvent onClickEvent;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the item view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_fieldslst, parent, false);

        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(CategoryBigAdapter.MyViewHolder holder, final int position) {
        // Final so the click listener below uses this card's model; the listener is replaced on
        // every bind, so a recycled card never keeps an earlier category's target.
        final CategoryDataListModel contactDataModel = list.get(position);
        String photo_url = contactDataModel.getImagePath();
        holder.title_catogires.setText(contactDataModel.getTitle());
        // A missing or empty image path clears the image view, so a recycled card shows no other
        // category's picture.
        if (!TextUtils.isEmpty(photo_url)) {

            Picasso.with(context)
                    .load(photo_url)
                    .into(holder.title_image);


        } else {
            Picasso.with(context).cancelRequest(holder.title_image);
            holder.title_image.setImageDrawable(null);
        }

        // Both branches set a colour, so a recycled card that was yellow is reset; with
        // audioDisplayPosition 2, card 2 is yellow and every other card black.
        if (position == audioDisplayPosition) {
            holder.germination.setCardBackgroundColor(context.getResources().getColor(R.color.yellow));
        } else {
            holder.germination.setCardBackgroundColor(context.getResources().getColor(R.color.black));
        }
        holder.germination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Case is ignored, so "My Crop" and "MY CROP" both open NotinField_Activity; each
                // dedicated screen receives the title under the "Tittle" key.
                if (contactDataModel.getTitle().equalsIgnoreCase("MY CROP")) {
                    Intent i = new Intent(context, NotinField_Activity.class);
                    i.putExtra("Tittle", contactDataModel.getTitle());
                    context.startActivity(i);
                } else if (contactDataModel.getTitle().equalsIgnoreCase("MY SOIL")) {
                    Intent i = new Intent(context, MySoilActivity.class);
                    i.putExtra("Tittle", contactDataModel.getTitle());
                    context.startActivity(i);
                } else if (contactDataModel.getTitle().equalsIgnoreCase("MARKET TODAY")) {
                    Intent i = new Intent(context, MandhiActivity.class);
                    i.putExtra("Tittle", contactDataModel.getTitle());
                    context.startActivity(i);
                } else if (contactDataModel.getTitle().equalsIgnoreCase("WEATHER")) {
                    Intent i = new Intent(context, WeatherActivity.class);
                    i.putExtra("Tittle", contactDataModel.getTitle());
                    context.startActivity(i);
                } else {
                    // Fallback for every other title; only this branch passes the category id,
                    // under "CategoryTypesId".
                    Intent intent = new Intent(context, CategoryTypesActivity.class);
                    intent.putExtra("CategoryTypesId", contactDataModel.getId());
                    intent.putExtra("Tittle", contactDataModel.getTitle());
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    /**
     * Only stores the position; the caller must refresh the adapter for the highlight to move.
     */
    public void setAudioDisplayPosition(int position) {
        audioDisplayPosition = position;
    }


    /**
     * Holds the looked-up card views so a bind does not search the layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView title_image;
        TextView title_catogires;
        Handler handler;
        CardView germination;

        public MyViewHolder(View itemView) {
            super(itemView);


            title_image = itemView.findViewById(R.id.gridleave_image);
            germination =  itemView.findViewById(R.id.cardview);
            title_catogires =  itemView.findViewById(R.id.title_catogires);

        }
    }

    public interface ItemClickEvent {
        void onItemClickEvent(int position);
    }
}
