/*
 * Binds leaf-category items to grid cards that show only a picture, with no title text. The card
 * at audioDisplayPosition is painted button_yellow. A tap first stops any sound playing in
 * MediaPlayerService. It then opens VideoPlayActivity when the item is flagged for video and has
 * an animation path, and otherwise opens Leafspots_frame27 to list the item's children.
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

import com.callara.icac.Category.Leafspots_frame27;
import com.callara.icac.R;
import com.callara.icac.backend.MediaPlayerService;
import com.callara.icac.backend.VideoPlayActivity;
import com.callara.icac.datamodels.CategoryLeaveDataListModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CategoryLeaveAdapter extends RecyclerView.Adapter<CategoryLeaveAdapter.MyViewHolder> {

    ArrayList<CategoryLeaveDataListModel> list;
    Context context;
    String type;
    ItemClickEvent onClickEvent;
    /**
     * Row to highlight, starting at the first row. It is read only in onBindViewHolder, so a new
     * value shows only on rows that are rebound.
     */
    int audioDisplayPosition = 0;
    String sdpdf;

    public CategoryLeaveAdapter(Context context, ArrayList<CategoryLeaveDataListModel> list,
                                String type, ItemClickEvent onClickEvent) {
        this.list = list;
        this.context = context;
        this.type = type;

        this.onClickEvent = onClickEvent;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_adaptergrid, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Every bind sets a colour, so a recycled card never keeps the highlight from its earlier
        // position.
        if (position == audioDisplayPosition) {
            holder.germination.setCardBackgroundColor(context.getResources().getColor(R.color.button_yellow));
        } else {
            holder.germination.setCardBackgroundColor(context.getResources().getColor(R.color.black));
        }

        final CategoryLeaveDataListModel contactDataModel = list.get(position);
        String imagePath = contactDataModel.getImagePath();
        // TextUtils.isEmpty covers both null and "", so items without a picture skip loading. The
        // view is then cleared, so it shows no image from before.
        if (!TextUtils.isEmpty(imagePath)) {
            Picasso.with(context).load(imagePath).into(holder.title_image);
        } else {
            Picasso.with(context).cancelRequest(holder.title_image);
            holder.title_image.setImageDrawable(null);
        }


        holder.germination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stopping playback before starting the next activity keeps the current sound from
                // going on under the new screen.
                MediaPlayerService.getInstance(context).stopSound();
                // Both conditions are needed: an item flagged for video but with a null animation
                // path goes to the child list instead. The video screen receives the video, PDF
                // path, title and id.
                if (contactDataModel.isPlayVedio() && contactDataModel.getAnimationpath()!= null) {
                    Intent i = new Intent(context, VideoPlayActivity.class);
                    i.putExtra("video_name", contactDataModel.getAnimationpath());
                    i.putExtra("pdf_name", contactDataModel.getPDFPath());
                    i.putExtra("Tittle", contactDataModel.getTitle());
                    i.putExtra("id", contactDataModel.getId());
                    context.startActivity(i);
                } else {
                    Intent i = new Intent(context, Leafspots_frame27.class);
                    // The item's id is sent as "ParentId", so the next screen shows this item's
                    // children.
                    i.putExtra("ParentId", contactDataModel.getId());
                    i.putExtra("Tittle", contactDataModel.getTitle());
                    context.startActivity(i);
                }
            }
        });
    }

    /**
     * Only stores the index; rows pick it up at their next bind.
     */
    public void setAudioDisplayPosition(int audioDisplayPosition) {
        this.audioDisplayPosition = audioDisplayPosition;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds only the image and card, because the title is not shown in this grid.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView title_image;
        CardView germination;

        public MyViewHolder(View itemView) {
            super(itemView);

            title_image = (ImageView) itemView.findViewById(R.id.gridleave_image);
            germination = (CardView) itemView.findViewById(R.id.cardview);

        }
    }

    public interface ItemClickEvent {
        void onItemClickEvent(int position);
    }

}
