/*
 * Lists residents of the user's apartment in a RecyclerView. Each row shows a MyApartmentModel's
 * name, email, flat and profile picture. The picture is loaded with Glide from the model's image
 * URL, and a default image is used when the URL is empty or the literal text "null". The context
 * passed in is kept for Glide.
 */
package com.lanleno.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.lanleno.lanleno.R;
import com.lanleno.model.MyApartmentModel;
import com.lanleno.typeface.NexaFont;
import com.lanleno.typeface.RegularTextview;
import com.lanleno.utils.Constant;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MyApartmentAdapter extends RecyclerView.Adapter<MyApartmentAdapter.MyViewHolder> {

    /**
     * Kept so Glide can tie image loads to it.
     */
    Context context;
    ArrayList<MyApartmentModel> myApartmentModels;

    public MyApartmentAdapter(Context context, ArrayList<MyApartmentModel> myApartmentModels) {
        this.context = context;
        this.myApartmentModels = myApartmentModels;
    }

    /**
     * Looks up the three text views and the round image view once per inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        NexaFont name;
        RegularTextview email, flat;
        CircleImageView image;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = (NexaFont) itemView.findViewById(R.id.row_my_apartment_name);
            email = (RegularTextview) itemView.findViewById(R.id.row_my_apartment_email);
            flat = (RegularTextview) itemView.findViewById(R.id.row_my_apartment_flat);
            image = (CircleImageView) itemView.findViewById(R.id.row_my_apartment_image);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated unattached, because RecyclerView attaches it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_my_apartment, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        MyApartmentModel myApartmentModel = myApartmentModels.get(position);
        // Text fields are reset on every bind because rows are reused.
        holder.name.setText(myApartmentModel.getName());
        holder.email.setText(myApartmentModel.getEmail());
        holder.flat.setText(myApartmentModel.getFlat_add());
        String url = myApartmentModel.getImage();
        // An empty string or the word "null" both mean no picture, so the default image URL is
        // used instead.
        if (url.equals("") || url.equals("null")) {
            url = Constant.no_user_pic;
        }
        // A load is started on every bind, so a recycled row's image is replaced even when this
        // resident has no picture.
        Glide.with(context).load(url).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return myApartmentModels.size();
    }
}
