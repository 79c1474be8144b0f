/*
 * Shows category cards in a RecyclerView, each with a title and an optional picture loaded by
 * Picasso. Tapping a card opens a screen chosen by its title. Four fixed titles go to their own
 * activities, and any other title opens the category-types screen with the item's id. One row, set
 * through setAudioDisplayPosition, is painted yellow and all others black. The highlight is read
 * only when a row is bound, so it changes on screen only after those rows are rebound.
 */
package com.callara.icac.adapters;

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
import com.callara.icac.Category.CategoryTypesActivity;
import com.callara.icac.R;
import com.callara.icac.datamodels.CategoryDataListModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.logging.Handler;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {

    ArrayList<CategoryDataListModel> list = new ArrayList<>();
    Context context;
    String type;
    ItemClickEvent onClickEvent;
    /**
     * Index of the highlighted row. It starts at 0, so the first row is yellow until another index
     * is set.
     */
    int audioDisplayPosition = 0;

    public CategoryAdapter(Context context, ArrayList<CategoryDataListModel> list,
                           String type, ItemClickEvent onClickEvent) {
        // The caller's list object is kept as is, not copied, so later changes to it show once the
        // adapter is told to rebind.
        this.list = list;
        this.context = context;
        this.type = type;

        this.onClickEvent = onClickEvent;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_biglist, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

       // The position always lies between 0 and getItemCount() - 1, because getItemCount returns
       // this same list's size.
       final CategoryDataListModel contactDataModel = list.get(position);
        String imagePath = contactDataModel.getImagePath();
        holder.title_catogires.setText(contactDataModel.getTitle());
        // A missing or empty path clears the image, so a reused holder shows no picture from the
        // item it last displayed.
        if (!TextUtils.isEmpty(imagePath)) {
            Picasso.with(context).load(imagePath).into(holder.title_image);
        } else {
            Picasso.with(context).cancelRequest(holder.title_image);
            holder.title_image.setImageDrawable(null);
        }


        // Both branches set a colour, so a holder reused from the highlighted row does not stay
        // yellow. For example, with audioDisplayPosition 2, row 2 is yellow and rows 0, 1 and 3
        // are black.
        if (position == audioDisplayPosition) {
            holder.germination.setCardBackgroundColor(context.getResources().getColor(R.color.yellow));
        } else {
            holder.germination.setCardBackgroundColor(context.getResources().getColor(R.color.black));

        }

        // The listener captures this bind's model, and each rebind replaces it, so a recycled card
        // always opens its current item.
        holder.germination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Titles match regardless of case, so "My Crop" also lands here. A null title
                // throws a NullPointerException when the card is tapped.
                if (contactDataModel.getTitle().equalsIgnoreCase("MY CROP")) {
                    Intent i = new Intent(context, NotinField_Activity.class);
                    i.putExtra("Tittle", contactDataModel.getTitle());
                    context.startActivity(i);
                } else if(contactDataModel.getTitle().equalsIgnoreCase("MY SOIL")) {
                    Intent i = new Intent(context, MySoilActivity.class);
                    i.putExtra("Tittle", contactDataModel.getTitle());
                    context.startActivity(i);
                }else if(contactDataModel.getTitle().equalsIgnoreCase("MARKET TODAY")){
                    Intent i = new Intent(context, MandhiActivity.class);
                    i.putExtra("Tittle", contactDataModel.getTitle());
                    context.startActivity(i);
                }else if(contactDataModel.getTitle().equalsIgnoreCase("WEATHER")){
                    Intent i = new Intent(context, WeatherActivity.class);
                    i.putExtra("Tittle", contactDataModel.getTitle());
                    context.startActivity(i);
                }else {
                    // Any title not matched above falls through to here. This branch is the only
                    // one that also passes the item's id, under "CategoryTypesId".
                    Intent i = new Intent(context, CategoryTypesActivity.class);
                    i.putExtra("CategoryTypesId", contactDataModel.getId());
                    i.putExtra("Tittle", contactDataModel.getTitle());
                    context.startActivity(i);
                }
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

    /**
     * Only stores the index; nothing is redrawn until rows are bound again.
     */
    public void setAudioDisplayPosition(int audioDisplayPosition) {
        this.audioDisplayPosition = audioDisplayPosition;
    }

    /**
     * Looks up the card, image and title views once per inflated row, so binding does not search
     * the layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView title_image;
        CardView germination;
        TextView title_catogires;
        Handler handler;

        public MyViewHolder(View itemView) {
            super(itemView);

            title_image = (ImageView) itemView.findViewById(R.id.gridleave_image);
            germination = (CardView) itemView.findViewById(R.id.cardview);
            title_catogires = (TextView) itemView.findViewById(R.id.title_catogires);
        }
    }

}
