/*
 * Shows apartment options in a RecyclerView, one row per Apartment_option showing only its name.
 * The adapter holds the list passed to it, not a copy, so the caller's later changes appear once
 * the adapter is notified.
 */
package com.lanleno.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanleno.lanleno.R;
import com.lanleno.model.Apartment_option;
import com.lanleno.typeface.NexaFont;

import java.util.ArrayList;

public class Apartment_choice_adapter extends RecyclerView.Adapter<Apartment_choice_adapter.MyViewHolder> {

    ArrayList<Apartment_option> apartment_options;

    public Apartment_choice_adapter(Context context, ArrayList<Apartment_option> apartment_options) {
        this.apartment_options = apartment_options;
    }

    /**
     * Finds the row's name view once per inflated row, so binding does not search the view tree
     * again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        NexaFont name;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = (NexaFont) itemView.findViewById(R.id.row_apartment_name);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_apartment_choice, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // position runs from 0 to getItemCount() - 1, which matches the list's indices.
        Apartment_option apartment_option = apartment_options.get(position);
        holder.name.setText(apartment_option.getApt_name());
    }

    @Override
    public int getItemCount() {
        return apartment_options.size();
    }
}
