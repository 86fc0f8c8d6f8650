/*
 * Lists notices in a RecyclerView, one row per NoticeModel showing its title, description and
 * date. The adapter keeps the list it was given, so the rows follow that list once the adapter is
 * notified of changes.
 */
package com.lanleno.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanleno.lanleno.R;
import com.lanleno.model.NoticeModel;
import com.lanleno.typeface.NexaFont;
import com.lanleno.typeface.RegularTextview;

import java.util.ArrayList;

public class Notice_Adapter extends RecyclerView.Adapter<Notice_Adapter.MyViewHolder> {

    ArrayList<NoticeModel> noticeModels;

    public Notice_Adapter(Context context, ArrayList<NoticeModel> noticeModels) {
        this.noticeModels = noticeModels;
    }

    /**
     * Holds the title, description and date views, looked up once per inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        NexaFont title;
        RegularTextview desc, date;

        public MyViewHolder(View itemView) {
            super(itemView);
            title = (NexaFont) itemView.findViewById(R.id.row_notice_title);
            desc = (RegularTextview) itemView.findViewById(R.id.row_notice_desc);
            date = (RegularTextview) itemView.findViewById(R.id.row_notice_date);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated unattached, because RecyclerView attaches it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notice, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Title, description and date are set on every bind because rows are recycled between
        // notices.
        NoticeModel noticeModel = noticeModels.get(position);
        holder.title.setText(noticeModel.getNotice_title());
        holder.desc.setText(noticeModel.getDesc());
        holder.date.setText(noticeModel.getDate());
    }

    @Override
    public int getItemCount() {
        // Row count equals the list size; zero notices give an empty list.
        return noticeModels.size();
    }
}
