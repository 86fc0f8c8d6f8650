/*
 * Turns a list of visitor records into list rows. onCreateViewHolder inflates a row layout,
 * MyViewHolder finds its six views once, and onBindViewHolder copies one record's fields into
 * them. While binding it maps the approval code to a word and loads the photo with Glide. The
 * adapter keeps the caller's list itself, so later changes to that list show once the caller
 * notifies the adapter.
 */
package com.lanleno.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.lanleno.lanleno.R;
import com.lanleno.model.VisitorsModel;
import com.lanleno.typeface.NexaFont;
import com.lanleno.typeface.RegularTextview;
import com.lanleno.utils.Constant;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class VisitorsAdapter extends RecyclerView.Adapter<VisitorsAdapter.MyViewHolder> {

    Context context;
    List<VisitorsModel> visitorsModels;

    public VisitorsAdapter(Context context, List<VisitorsModel> visitorsModels) {
        this.context = context;
        this.visitorsModels = visitorsModels;
    }

    /**
     * Looks up each view a single time per inflated row, so binding a recycled row doesn't search
     * the layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        NexaFont name, status;
        RegularTextview mobile, date, time;
        CircleImageView image;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = (NexaFont) itemView.findViewById(R.id.row_visitor_name);
            mobile = (RegularTextview) itemView.findViewById(R.id.row_visitor_mobile);
            date = (RegularTextview) itemView.findViewById(R.id.row_visitor_date);
            time = (RegularTextview) itemView.findViewById(R.id.row_visitor_time);
            status = (NexaFont) itemView.findViewById(R.id.row_visitor_status);
            image = (CircleImageView) itemView.findViewById(R.id.row_visitor_image);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself while
        // still applying the parent's layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_visitor, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        VisitorsModel visitorsModel = visitorsModels.get(position);
        holder.name.setText(visitorsModel.getName());
        holder.mobile.setText(visitorsModel.getMobile());
        holder.date.setText(visitorsModel.getDate());
        holder.time.setText(visitorsModel.getTiming_in());
        // Only the exact strings "1" and "0" count as decided; any other value, such as "2" or an
        // empty string, shows as Pending.
        if (visitorsModel.getApprovation().equals("1")) {
            holder.status.setText("Allowed");
        } else if (visitorsModel.getApprovation().equals("0")) {
            holder.status.setText("Rejected");
        } else {
            holder.status.setText("Pending");
        }
        String url = visitorsModel.getImage();
        // An empty image field or the literal text "null" falls back to the placeholder picture
        // URL in Constant.
        if (url.equals("") || url.equals("null")) {
            url = Constant.no_user_pic;
        }
        Glide.with(context).load(url).into(holder.image);
    }

    @Override
    public int getItemCount() {
        // The row count follows the shared list directly, so it changes as soon as that list does.
        return visitorsModels.size();
    }
}
