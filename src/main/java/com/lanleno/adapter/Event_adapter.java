/*
 * Lists events in a RecyclerView, one row per Event_model showing its text and date. The adapter
 * reads the caller's list directly, so it reflects that list's contents after a notify call.
 */
package com.lanleno.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanleno.lanleno.R;
import com.lanleno.model.Event_model;
import com.lanleno.typeface.NexaFont;
import com.lanleno.typeface.RegularTextview;

import java.util.ArrayList;

public class Event_adapter extends RecyclerView.Adapter<Event_adapter.MyViewHolder> {

    ArrayList<Event_model> event_models;

    public Event_adapter(Context context, ArrayList<Event_model> event_models) {
        this.event_models = event_models;
    }

    /**
     * Finds the text and date views once per inflated row, so binding can reuse them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        NexaFont text;
        RegularTextview date;

        public MyViewHolder(View itemView) {
            super(itemView);
            text = (NexaFont) itemView.findViewById(R.id.row_event_text);
            date = (RegularTextview) itemView.findViewById(R.id.row_event_date);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without attaching, because RecyclerView places it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_event, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Both fields are rewritten on each bind because a recycled row still holds the previous
        // event's text.
        Event_model event_model = event_models.get(position);
        holder.text.setText(event_model.getEvent_text());
        holder.date.setText(event_model.getEvent_date());
    }

    @Override
    public int getItemCount() {
        // Row count is the list size; an empty list shows nothing.
        return event_models.size();
    }
}
