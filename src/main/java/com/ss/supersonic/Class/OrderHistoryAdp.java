/*
 * Binds each map in the list to one order-history row: the product image through Picasso, then the
 * name, quantity, rate and sale date as text. The adapter reads the list by position and never
 * changes it, so whoever changes the list must notify the adapter.
 */
package com.ss.supersonic.Class;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.ss.supersonic.R;
import com.ss.supersonic.Utils.Const;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Order history rows: one sale line each, read from the sale-report rows whose keys the screen has
 * lower-cased.
 */
public class OrderHistoryAdp extends RecyclerView.Adapter<OrderHistoryAdp.RecyclerViewHolder> {
    Context context;
    ArrayList<HashMap<String, String>> Arraylist;

    public OrderHistoryAdp(Context context, ArrayList<HashMap<String, String>> arraylist) {
        this.context = context;
        this.Arraylist = arraylist;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_order_history, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // Rows are read by the lower-case keys image_link, product_name, qty, rate and sale_date.
        // Name and date are set as found, so a missing key leaves those views empty.
        HashMap<String, String> item = Arraylist.get(position);
        // A missing, blank or "null" link becomes the text null and is handed to Picasso as is.
        // The loading drawable shows until the load ends, and the no-image drawable shows if it
        // fails.
        Picasso.with(context).load(Const.notNullString(item.get("image_link"), "null"))
                .placeholder(R.drawable.ic_loading)
                .error(R.drawable.ic_no_image)
                .into(holder.imgPic);
        holder.tvName.setText(item.get("product_name"));
        // Quantity and rate fall back to 0 by the same rule, so a rate of "null" shows as ₹ 0.
        holder.tvQnty.setText("Qty : " + Const.notNullString(item.get("qty"), "0"));
        holder.tvRate.setText("₹ " + Const.notNullString(item.get("rate"), "0"));
        holder.tvDate.setText(item.get("sale_date"));
    }

    @Override
    public int getItemCount() {
        return Arraylist.size();
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        ImageView imgPic;
        TextView tvName, tvQnty, tvRate, tvDate;

        public RecyclerViewHolder(View view) {
            super(view);
            imgPic = view.findViewById(R.id.imgPic);
            tvName = view.findViewById(R.id.tvName);
            tvQnty = view.findViewById(R.id.tvQnty);
            tvRate = view.findViewById(R.id.tvRate);
            tvDate = view.findViewById(R.id.tvDate);
        }
    }
}
