/*
 * Lists bills in a RecyclerView. Each row shows a Bill_model's title, id, amount, date and status.
 * The adapter reads the caller's list directly, so row count and content follow that list after a
 * notify call.
 */
package com.lanleno.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanleno.lanleno.R;
import com.lanleno.model.Bill_model;
import com.lanleno.typeface.NexaFont;
import com.lanleno.typeface.RegularTextview;

import java.util.ArrayList;

public class Bill_adapter extends RecyclerView.Adapter<Bill_adapter.MyViewHolder> {

    ArrayList<Bill_model> bill_models;

    public Bill_adapter(Context context, ArrayList<Bill_model> bill_models) {
        this.bill_models = bill_models;
    }

    /**
     * Caches the five row views once per inflated row, so rebinding a recycled row only sets text.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        NexaFont title;
        RegularTextview id, amount, date, status;

        public MyViewHolder(View itemView) {
            super(itemView);
            title = (NexaFont) itemView.findViewById(R.id.row_bill_title);
            id = (RegularTextview) itemView.findViewById(R.id.row_bill_id);
            amount = (RegularTextview) itemView.findViewById(R.id.row_bill_amount);
            date = (RegularTextview) itemView.findViewById(R.id.row_bill_date);
            status = (RegularTextview) itemView.findViewById(R.id.row_bill_status);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_bill, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // All five fields are set on every bind because holders are reused. A field left unset
        // would keep the value from the bill shown there before.
        Bill_model bill_model = bill_models.get(position);
        holder.title.setText(bill_model.getBill_title());
        holder.id.setText(bill_model.getBill_id());
        holder.amount.setText(bill_model.getBill_amount());
        holder.date.setText(bill_model.getBill_date());
        holder.status.setText(bill_model.getBill_status());
    }

    @Override
    public int getItemCount() {
        // Zero for an empty list, so an empty list shows no rows.
        return bill_models.size();
    }
}
