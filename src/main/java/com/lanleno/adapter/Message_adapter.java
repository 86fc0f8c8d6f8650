/*
 * Lists messages in a RecyclerView. Each row shows a Message_model's sender, text and date. The
 * adapter keeps the caller's list, so updates appear after the caller notifies it.
 */
package com.lanleno.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanleno.lanleno.R;
import com.lanleno.model.Message_model;
import com.lanleno.typeface.NexaFont;
import com.lanleno.typeface.RegularTextview;

import java.util.ArrayList;

public class Message_adapter extends RecyclerView.Adapter<Message_adapter.MyViewHolder> {

    ArrayList<Message_model> message_models;

    public Message_adapter(Context context, ArrayList<Message_model> message_models) {
        this.message_models = message_models;
    }

    /**
     * Holds the three row views, looked up once when the row is inflated.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        NexaFont sender;
        RegularTextview text, date;

        public MyViewHolder(View itemView) {
            super(itemView);
            sender = (NexaFont) itemView.findViewById(R.id.row_message_sender);
            text = (RegularTextview) itemView.findViewById(R.id.row_message_text);
            date = (RegularTextview) itemView.findViewById(R.id.row_message_date);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so that RecyclerView controls when the row is added.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_message, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Sender, text and date are all reset on every bind, so a reused row never shows part of
        // an earlier message.
        Message_model message_model = message_models.get(position);
        holder.sender.setText(message_model.getSender());
        holder.text.setText(message_model.getText());
        holder.date.setText(message_model.getDate());
    }

    @Override
    public int getItemCount() {
        // Row count equals the list size; zero messages give an empty list.
        return message_models.size();
    }
}
