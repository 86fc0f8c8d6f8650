/*
 * Lists raised tickets in a RecyclerView. Each row shows a Ticket_model's title, id, category,
 * description, author, flat number, apartment id, date and comments, plus an optional image. The
 * image view is hidden when the ticket has no image URL, and otherwise Glide loads the image using
 * the context given to the constructor. The adapter reads the caller's list directly, so it
 * reflects that list after a notify call.
 */
package com.lanleno.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanleno.lanleno.R;
import com.lanleno.model.Ticket_model;
import com.lanleno.typeface.NexaFont;
import com.lanleno.typeface.RegularTextview;

import java.util.ArrayList;

public class Ticket_adapter extends RecyclerView.Adapter<Ticket_adapter.MyViewHolder> {

    /**
     * Kept so Glide can tie image loads to it.
     */
    Context context;
    ArrayList<Ticket_model> ticket_models;

    public Ticket_adapter(Context context, ArrayList<Ticket_model> ticket_models) {
        this.context = context;
        this.ticket_models = ticket_models;
    }

    /**
     * Caches all nine text views and the image view once per inflated row, so binding only sets
     * values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        NexaFont title;
        RegularTextview id, category, desc, by, flat_no, aptid, date, comments;
        ImageView ticket_img;

        public MyViewHolder(View itemView) {
            super(itemView);
            title = (NexaFont) itemView.findViewById(R.id.row_ticket_title);
            id = (RegularTextview) itemView.findViewById(R.id.row_ticket_id);
            category = (RegularTextview) itemView.findViewById(R.id.row_ticket_category);
            desc = (RegularTextview) itemView.findViewById(R.id.row_ticket_desc);
            by = (RegularTextview) itemView.findViewById(R.id.row_ticket_by);
            flat_no = (RegularTextview) itemView.findViewById(R.id.row_ticket_flat_no);
            aptid = (RegularTextview) itemView.findViewById(R.id.row_ticket_aptid);
            date = (RegularTextview) itemView.findViewById(R.id.row_ticket_date);
            comments = (RegularTextview) itemView.findViewById(R.id.row_ticket_comments);
            ticket_img = (ImageView) itemView.findViewById(R.id.row_ticket_img);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated unattached, because RecyclerView attaches it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_ticket, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Ticket_model ticket_model = ticket_models.get(position);
        // Every text field is set on each bind because holders are reused. A field left out would
        // show the value from whichever ticket used the row before.
        holder.title.setText(ticket_model.getTicket_title());
        holder.id.setText(ticket_model.getTicket_id());
        holder.category.setText(ticket_model.getTicket_category());
        holder.desc.setText(ticket_model.getTicket_desc());
        holder.by.setText(ticket_model.getTicket_by());
        holder.flat_no.setText(ticket_model.getFlat_no());
        holder.aptid.setText(ticket_model.getAptid());
        holder.date.setText(ticket_model.getDates());
        holder.comments.setText(ticket_model.getComments());
        String url = ticket_model.getTicket_img();
        // An empty string or the literal text "null" both mean the ticket has no image, so the
        // view is removed from the layout with GONE instead of being left blank.
        if (url.equals("") || url.equals("null")) {
            holder.ticket_img.setVisibility(View.GONE);
        } else {
            // Visibility is set back to VISIBLE here because the recycled row may have been hidden
            // for an earlier ticket without an image.
            holder.ticket_img.setVisibility(View.VISIBLE);
            Glide.with(context).load(url).into(holder.ticket_img);
        }
    }

    @Override
    public int getItemCount() {
        // Row count is the list size; zero tickets give an empty list.
        return ticket_models.size();
    }
}
