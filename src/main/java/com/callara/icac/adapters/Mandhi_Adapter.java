/*
 * Shows market price records in a RecyclerView, one mandi_adapter row per record. Each row sets
 * seven text fields (state, district, market, max and min price, arrival date and variety), each
 * with ": " in front. Rows have no click handling, so the list is for display only.
 */
package com.callara.icac.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callara.icac.Activitys.MandhiActivity;
import com.callara.icac.R;
import com.callara.icac.datamodels.CategoryDataListModel;

import java.util.ArrayList;

public class Mandhi_Adapter extends RecyclerView.Adapter<Mandhi_Adapter.MyViewHolder> {

    ArrayList<CategoryDataListModel> list = new ArrayList<>();
    Context context;
    String type;
    CategoryAdapter.ItemClickEvent onClickEvent;
    int audioDisplayPosition = 0;


    public Mandhi_Adapter(Context context, ArrayList<CategoryDataListModel> list,
                          String type, MandhiActivity languageActivity) {
        // Keeps the caller's list by reference, so the rows follow that list's contents when they
        // are rebound.
        this.list = list;
        this.context = context;
        this.type = type;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mandi_adapter, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        // All seven values come from the same model at this position and are bound as strings,
        // with no formatting or number conversion.
        String District = list.get(position).getDistrict();
        String State = list.get(position).getState();
        String Market = list.get(position).getMarket();
        String Max = list.get(position).getMax_price();
        String Min = list.get(position).getMin_price();
        String Arrival = list.get(position).getArrival_date();
        String Variety = list.get(position).getVariety();

        // The ": " prefix sits after a label in the layout, so each value reads as a label-value
        // pair. String concatenation turns a null into the text "null", so a missing max price
        // shows ": null", while "2500" shows ": 2500".
        holder.State.setText(":"+" "+State);
        holder.District.setText(":"+" "+District);
        holder.Market.setText(":"+" "+Market);
        holder.Max.setText(":"+" "+Max);
        holder.Min.setText(":"+" "+Min);
        holder.Arrival.setText(":"+" "+Arrival);
        holder.Variety.setText(":"+" "+Variety);
    }

    public interface ItemClickEvent {
        void onItemClickEvent(int position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Only stores the index; it does not redraw any row.
     */
    public void setAudioDisplayPosition(int audioDisplayPosition) {
        this.audioDisplayPosition = audioDisplayPosition;
    }

    /**
     * The fields match the layout ids with the same names and are looked up once per inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView Variety;
        TextView State;
        TextView Arrival;
        TextView Min;
        TextView Max;
        TextView Market;
        TextView District;

        public MyViewHolder(View itemView) {
            super(itemView);


            State = (TextView) itemView.findViewById(R.id.State);
            District = (TextView) itemView.findViewById(R.id.District);
            Market = (TextView) itemView.findViewById(R.id.Market);
            Max = (TextView) itemView.findViewById(R.id.Max);
            Min = (TextView) itemView.findViewById(R.id.Min);
            Arrival = (TextView) itemView.findViewById(R.id.Arrival);
            Variety = (TextView) itemView.findViewById(R.id.Variety);

        }
    }

}
