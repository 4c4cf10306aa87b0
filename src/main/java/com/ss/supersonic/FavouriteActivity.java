/*
 * Shows the signed-in user's favourite products in a pull-to-refresh list and lets the user remove
 * one or open its details. getFavouriteList posts the stored login id to the UserFavourite
 * endpoint, turns the returned Data array into FavouriteModel objects and binds them through the
 * inner FavouriteAdp adapter. The adapter's heart icon drops the row locally and sends a DELETE
 * request for that product to the same endpoint. A row tap copies the product's fields into the
 * shared static Const.hmData map before starting ProductDetailsActivity, since no Intent extras
 * are attached.
 */
package com.ss.supersonic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.Picasso;
import com.ss.supersonic.Class.VolleyCallback;
import com.ss.supersonic.Model.FavouriteModel;
import com.ss.supersonic.Utils.Const;
import com.ss.supersonic.Utils.Pref;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteActivity extends BaseDrawerActivity {

    /**
     * Replaced by a fresh list on every fetch, so each adapter built in a response owns the list
     * that was current when the request started.
     */
    List<FavouriteModel> list = new ArrayList<>();
    Context context = this;
    RecyclerView rvList;
    SwipeRefreshLayout srl;
    FavouriteAdp adb;
    LinearLayout llNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen layout goes into the drawer base class's frameLayout instead of
        // setContentView, so the drawer chrome stays around it.
        getLayoutInflater().inflate(R.layout.favourite_activity, frameLayout);
        initView();

        // A swipe re-runs the same fetch as the first load, and that fetch clears the list before
        // requesting.
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getFavouriteList();
            }
        });
        getFavouriteList();
    }

    private void initView() {
        rvList = findViewById(R.id.rvList);
        srl = findViewById(R.id.srl);
        llNoData = findViewById(R.id.llNoData);
        rvList.setLayoutManager(new LinearLayoutManager(context));
    }


    /**
     * The blank product_id and action_type mark a list request; a non-empty product_id with
     * "DELETE" removes a favourite, as in AddRemoveFav.
     */
    private void getFavouriteList() {

        // The spinner is switched on here for the first load too, and every success or failure
        // path below switches it off.
        srl.setRefreshing(true);

        list = new ArrayList<>();
        Map<String, String> param = new HashMap<>();
        param.put("product_id", "");
        param.put("user_id", Pref.getStringValue(context, Const.loginID, ""));
        param.put("action_type", "");

        Const.callPostApi(context, Const.BaseUrl + "UserFavourite", param, new VolleyCallback() {
            @Override
            public void onSuccessResponse(String result) {
                srl.setRefreshing(false);

                try {
                    JSONObject jObj = new JSONObject(result);
                    String STATUS = jObj.optString("STATUS");

                    // STATUS is compared as text, ignoring case, so only the string "1" counts as
                    // success.
                    if (STATUS.equalsIgnoreCase("1")) {
                        if (jObj.optJSONArray("Data").length() != 0) {

                            JSONArray jFav = jObj.optJSONArray("Data");

                            for (int j = 0; j < jFav.length(); j++) {
                                JSONObject jOfav = jFav.optJSONObject(j);
                                FavouriteModel fom = new FavouriteModel();
                                fom.setProductId(jOfav.optString("product_id"));
                                fom.setCate_name(jOfav.optString("cate_name"));
                                // Only the group name is trimmed; the other fields are stored
                                // exactly as the server sent them.
                                fom.setGroup_name(jOfav.optString("group_name").trim());
                                fom.setProduct_name(jOfav.optString("Product_name"));
                                fom.setBrand_name(jOfav.optString("Brand_name"));
                                fom.setType(jOfav.optString("type"));
                                fom.setProductDescription(jOfav.optString("Description"));
                                fom.setProductPdf(jOfav.optString("PDF_link"));
                                fom.setRate(jOfav.optString("Rate"));
                                fom.setUnit(jOfav.optString("Unit"));
                                fom.setProductImage(jOfav.optString("image_link"));
                                list.add(fom);
                            }

                            // A new adapter is set on every successful fetch instead of reusing
                            // adb, so the rows always match the list built for this response.
                            adb = new FavouriteAdp(context, list);
                            rvList.setAdapter(adb);
                            adb.notifyDataSetChanged();
                            llNoData.setVisibility(View.GONE);
                        } else {
                            // The list was emptied when the request started, so this adapter has
                            // no rows and only the no-data panel is visible.
                            rvList.setAdapter(new FavouriteAdp(context, list));
                            llNoData.setVisibility(View.VISIBLE);
                        }
                    } else {
                        rvList.setAdapter(new FavouriteAdp(context, list));
                        llNoData.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    Log.e("error", e.toString());
                    Const.showErrorDialog(context, "Something went wrong.");
                }

            }

            @Override
            public void onFailerResponse(String msg) {
                srl.setRefreshing(false);
                // The dialog gets a Runnable that runs the whole fetch again if the user chooses
                // to retry.
                Runnable method = new Runnable() {
                    @Override
                    public void run() {
                        getFavouriteList();
                    }
                };
                Const.showErrorApiDialog(context, method);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Cancels every request in the shared queue that carries the tag "volly" before closing,
        // so their callbacks do not reach this finished screen.
        Const.getRequestQueue(context).cancelAll("volly");
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    //-------------------------------------  Favourite list Adapter  ----------------------------------//

    private class FavouriteAdp extends RecyclerView.Adapter<FavouriteAdp.RecyclerViewHolder> {

        List<FavouriteModel> Arraylist;
        Context context;

        public FavouriteAdp(Context context, List<FavouriteModel> list) {
            Arraylist = list;
            this.context = context;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_sub_list, viewGroup, false);
            return new RecyclerViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {

            // Const.notNullString gets "null" as its fallback, and Picasso shows ic_no_image when
            // the load fails.
            Picasso.with(context).load(Const.notNullString(Arraylist.get(position).getProductImage(), "null"))
                    .placeholder(R.drawable.ic_loading)
                    .error(R.drawable.ic_no_image)
                    .into(holder.imgPic);
            holder.rlImage.setBackgroundDrawable(Const.setBackgoundBorder(2, 10, Color.TRANSPARENT, getResources().getColor(R.color.colorPrimary)));
            holder.tvName.setText(Arraylist.get(position).getProduct_name());
            // Newlines and tabs are removed from the description before it is handed to
            // Const.notNullString.
            holder.tvDescription.setText(Const.notNullString(Arraylist.get(position).getProductDescription().replaceAll("\n", "").replaceAll("\t", ""),""));
            holder.tvRate.setText("\u20B9 " + Const.notNullString(Arraylist.get(position).getRate(), "0"));
            holder.imgFav.setImageResource(R.drawable.ic_fav);

            // The position is captured when the row is bound, so the listener relies on rows being
            // re-bound after each removal.
            holder.imgFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (removeItem(position)) {
                        notifyItemRemoved(position);
                        // Re-binds the rows from the removed position onward so that their
                        // listeners capture their new indexes. For example, after removing row 1
                        // of 4, the old rows 2 and 3 are re-bound as 1 and 2.
                        notifyItemRangeChanged(position, getItemCount());
                        if (Arraylist.size() == 0) {
                            llNoData.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

            holder.rlClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new map is created on each tap, so no field from a previously opened
                    // product is left in it; "isfav" is always "true" because every row here is a
                    // favourite.
                    Const.hmData = new HashMap<>();
                    Const.hmData.put("id", Arraylist.get(position).getProductId());
                    Const.hmData.put("productname", Arraylist.get(position).getProduct_name());
                    Const.hmData.put("groupname", Arraylist.get(position).getGroup_name());
                    Const.hmData.put("brandname", Arraylist.get(position).getBrand_name());
                    Const.hmData.put("catename", Arraylist.get(position).getCate_name());
                    Const.hmData.put("image", Arraylist.get(position).getProductImage());
                    Const.hmData.put("type", Arraylist.get(position).getType());
                    Const.hmData.put("description", Arraylist.get(position).getProductDescription());
                    Const.hmData.put("pdf", Arraylist.get(position).getProductPdf());
                    Const.hmData.put("rate", Arraylist.get(position).getRate());
                    Const.hmData.put("unit", Arraylist.get(position).getUnit());
                    Const.hmData.put("isfav", "true");
                    startActivity(new Intent(context, ProductDetailsActivity.class));
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            });

        }

        /**
         * The check is the same as position < size: with 3 rows, position 3 returns false and
         * nothing is sent. The DELETE request goes out before the local removal, and the row is
         * removed without waiting for the server's answer.
         */
        private boolean removeItem(int position) {
            if (Arraylist.size() >= position + 1) {
                AddRemoveFav(Arraylist.get(position).getProductId(), "DELETE");
                Arraylist.remove(position);
                return true;
            } else {
                return false;
            }
        }

        @Override
        public int getItemCount() {
            return Arraylist.size();
        }

        /**
         * Uses the same UserFavourite endpoint as the list fetch, with the product id and action
         * type filled in.
         */
        private void AddRemoveFav(final String pID, final String actionType) {
            Map<String, String> param = new HashMap<>();
            param.put("product_id", pID);
            param.put("user_id", Pref.getStringValue(context, Const.loginID, ""));
            param.put("action_type", actionType);

            Const.callPostApi(context, Const.BaseUrl + "UserFavourite", param, new VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    try {
                        JSONObject jObj = new JSONObject(result);
                        String STATUS = jObj.optString("STATUS");

                        if (STATUS.equalsIgnoreCase("1")) {
                            // On success, passes the product id and false to Const.updateValue; on
                            // a non-"1" status, the row is already gone locally and only the
                            // server's Message is shown.
                            Const.updateValue(pID, false);
                        } else {
                            Const.showErrorDialog(context, jObj.optString("Message"));
                        }

                    } catch (JSONException e) {
                        Log.e("error", e.toString());
                        Const.showErrorDialog(context, "Something went wrong.");
                    }

                }

                @Override
                public void onFailerResponse(String msg) {
                    // Retrying repeats the call with the same product id and action. The row was
                    // already removed, so it does not return.
                    Runnable method = new Runnable() {
                        @Override
                        public void run() {
                            AddRemoveFav(pID, actionType);
                        }
                    };
                    Const.showErrorApiDialog(context, method);
                }
            });
        }

        //View Holder class
        public class RecyclerViewHolder extends RecyclerView.ViewHolder {

            ImageView imgFav, imgPic;
            TextView tvName, tvRate, tvDescription;
            RelativeLayout rlClick, rlImage;

            public RecyclerViewHolder(View itemView) {
                super(itemView);
                imgFav = itemView.findViewById(R.id.imgFav);
                imgPic = itemView.findViewById(R.id.imgPic);
                tvName = itemView.findViewById(R.id.tvName);
                tvRate = itemView.findViewById(R.id.tvRate);
                tvDescription = itemView.findViewById(R.id.tvDescription);
                rlClick = itemView.findViewById(R.id.rlClick);
                rlImage = itemView.findViewById(R.id.rlImage);
            }
        }
    }
}
