/*
 * Lists subscription plan options in a RecyclerView, one row per Plan_option showing its name and
 * price. The adapter keeps the caller's list, so it reflects that list once the adapter is
 * notified.
 */
package com.lanleno.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanleno.lanleno.R;
import com.lanleno.model.Plan_option;
import com.lanleno.typeface.NexaFont;
import com.lanleno.typeface.RegularTextview;

import java.util.ArrayList;

public class Plan_choice_adapter extends RecyclerView.Adapter<Plan_choice_adapter.MyViewHolder> {

    ArrayList<Plan_option> plan_options;

    public Plan_choice_adapter(Context context, ArrayList<Plan_option> plan_options) {
        this.plan_options = plan_options;
    }

    /**
     * Holds the name and price views, looked up once per inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        NexaFont name;
        RegularTextview price;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = (NexaFont) itemView.findViewById(R.id.row_plan_name);
            price = (RegularTextview) itemView.findViewById(R.id.row_plan_price);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so that RecyclerView adds the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_plan_choice, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Name and price are both set on each bind, so a recycled row never shows the previous
        // plan's price.
        Plan_option plan_option = plan_options.get(position);
        holder.name.setText(plan_option.getPlan_name());
        holder.price.setText(plan_option.getPlan_price());
    }

    @Override
    public int getItemCount() {
        // The list's size; an empty list shows no rows.
        return plan_options.size();
    }
}
