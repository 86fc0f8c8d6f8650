/*
 * Lists the user's added family members in a RecyclerView. Each row shows a My_member_model's
 * name, id, gender, relation and mobile number. The adapter accepts any List and keeps the
 * caller's instance, so it reflects that list after a notify call.
 */
package com.lanleno.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanleno.lanleno.R;
import com.lanleno.model.My_member_model;
import com.lanleno.typeface.NexaFont;
import com.lanleno.typeface.RegularTextview;

import java.util.List;

public class My_member_adapter extends RecyclerView.Adapter<My_member_adapter.MyViewHolder> {

    List<My_member_model> my_member_models;

    public My_member_adapter(Context context, List<My_member_model> my_member_models) {
        this.my_member_models = my_member_models;
    }

    /**
     * Holds the five row views, looked up once per inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        NexaFont name;
        RegularTextview id, gender, relation, mobile;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = (NexaFont) itemView.findViewById(R.id.row_member_name);
            id = (RegularTextview) itemView.findViewById(R.id.row_member_id);
            gender = (RegularTextview) itemView.findViewById(R.id.row_member_gender);
            relation = (RegularTextview) itemView.findViewById(R.id.row_member_relation);
            mobile = (RegularTextview) itemView.findViewById(R.id.row_member_mobile);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so that RecyclerView places the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_member, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // All five fields are set on each bind, so a reused row never keeps details from the
        // member shown there before.
        My_member_model my_member_model = my_member_models.get(position);
        holder.name.setText(my_member_model.getName());
        holder.id.setText(my_member_model.getId());
        holder.gender.setText(my_member_model.getGender());
        holder.relation.setText(my_member_model.getRelation());
        holder.mobile.setText(my_member_model.getMobile_no());
    }

    @Override
    public int getItemCount() {
        // The list's size; an empty list shows no rows.
        return my_member_models.size();
    }
}
