/*
 * Shows the products of one group, named by the "group_id" intent extra, as a searchable list with
 * pull-to-refresh and favourite toggles. getSubList posts to Product_Select, builds SubProduct
 * rows into arrayList, records each product's favourite flag in the static checkedMap and installs
 * a new SubProductAdp. The search box filters arrayList by product name and hands the result to
 * the adapter's setFilter. Tapping a heart flips checkedMap and the icon at once, then
 * AddRemoveFav posts the change and restores the map if the server refuses. Tapping a row copies
 * its fields into Const.hmData and opens ProductDetailsActivity.
 */
package com.ss.supersonic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.Picasso;
import com.ss.supersonic.Class.VolleyCallback;
import com.ss.supersonic.Model.SubProduct;
import com.ss.supersonic.Utils.Const;
import com.ss.supersonic.Utils.Pref;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubProductActivity extends BaseDrawerActivity {

    Context context = this;
    EditText etSearch;
    ImageView imgSearch, imgClear;
    RelativeLayout rlSearch;
    RecyclerView rvList;
    LinearLayout llNoData;
    SwipeRefreshLayout srl;
    /**
     * Full, unfiltered rows of the last non-empty load; filter always searches this list, never
     * the adapter's possibly narrowed copy.
     */
    List<SubProduct> arrayList = new ArrayList<>();
    SubProductAdp adb;
    /**
     * Favourite flag per product id. It is static, so every instance of this activity shares it
     * and it outlives any one of them; rows read it on each bind rather than keeping the flag in
     * SubProduct.
     */
    static HashMap<String, Boolean> checkedMap = new HashMap<String, Boolean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen's layout goes inside the drawer activity's frameLayout, so initView must run
        // after this inflate or findViewById finds nothing.
        getLayoutInflater().inflate(R.layout.sub_product_activity, frameLayout);
        initView();
        imgSearch.setVisibility(View.VISIBLE);
        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the search bar clears the text first, which fires the TextWatcher below
                // and so restores the full list and re-enables pull-to-refresh.
                if (rlSearch.getVisibility() == View.VISIBLE) {
                    etSearch.setText("");
                    rlSearch.setVisibility(View.GONE);
                    Const.hideSoftKeyboard(SubProductActivity.this);
                } else {
                    rlSearch.setVisibility(View.VISIBLE);
                    etSearch.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Forcing the keyboard open right after requestFocus lets the user type at
                    // once without tapping the field.
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }
        });

        rvList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list hides the keyboard; returning false leaves the event
                // unconsumed so scrolling and row clicks still work.
                Const.hideSoftKeyboard(SubProductActivity.this);
                return false;
            }
        });

        imgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setText("");
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While a query is typed, pull-to-refresh is disabled, because a reload installs a
                // new adapter holding the full list and would drop the filter on screen.
                if (!s.toString().equalsIgnoreCase("")) {
                    imgClear.setVisibility(View.VISIBLE);
                    srl.setEnabled(false);
                } else {
                    imgClear.setVisibility(View.GONE);
                    srl.setEnabled(true);
                }
                // Runs on every keystroke and also when the text is cleared; an empty query
                // matches every row, since each name contains "".
                List<SubProduct> temp = filter(arrayList, String.valueOf(s));
                // adb is null until the first successful load, so typing before then changes only
                // the clear icon and the refresh switch.
                if (adb != null) {
                    adb.setFilter(temp);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getSubList();
            }
        });
        // First load; later loads come from pull-to-refresh or the retry in the failure dialog.
        getSubList();
    }

    private void initView() {
        rvList = findViewById(R.id.rvList);
        imgSearch = findViewById(R.id.imgSearch);
        imgClear = findViewById(R.id.imgClear);
        rlSearch = findViewById(R.id.rlSearch);
        etSearch = findViewById(R.id.etSearch);
        llNoData = findViewById(R.id.llNoData);
        srl = findViewById(R.id.srl);
        rvList.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Case-insensitive substring match on product name; for example the query "Pump" becomes
     * "pump" and matches "Water PUMP 2HP". Besides returning the matches it shows llNoData when
     * there are none and hides it otherwise.
     */
    private List<SubProduct> filter(List<SubProduct> userList, String query) {
        query = query.toLowerCase();
        final List<SubProduct> filteredModelList = new ArrayList<>();
        for (SubProduct model : userList) {
            final String text = model.getProduct_name().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        if (filteredModelList.size() == 0) {
            llNoData.setVisibility(View.VISIBLE);
        } else {
            llNoData.setVisibility(View.GONE);
        }
        return filteredModelList;
    }

    private void getSubList() {
        // The spinner is turned off in both callbacks, so it stays on until the request succeeds
        // or fails.
        srl.setRefreshing(true);
        Map<String, String> map = new HashMap<>();
        // Only user and group narrow this request; type, category and product name are sent empty.
        map.put("type", "");
        // With no stored login id the request goes out with an empty user_id.
        map.put("user_id", Pref.getStringValue(context, Const.loginID, ""));
        map.put("group_id", getIntent().getStringExtra("group_id"));
        map.put("cate_id", "");
        map.put("product_name", "");

        Const.callPostApi(context, Const.BaseUrl + "Product_Select", map, new VolleyCallback() {
            @Override
            public void onSuccessResponse(String response) {
                srl.setRefreshing(false);
                try {
                    JSONObject obj = new JSONObject(response);
                    // Only a STATUS of "1" counts as success; any other value shows the server's
                    // Message and the empty-state view.
                    if (obj.optString("STATUS").equalsIgnoreCase("1")) {
                        JSONArray jaArray = obj.optJSONArray("Data");
                        // An empty Data array shows the empty-state view but leaves the previous
                        // list and adapter in place.
                        if (jaArray.length() != 0) {
                            // arrayList is replaced only together with the adapter below, so the
                            // search always filters the rows on screen.
                            arrayList = new ArrayList<>();
                            for (int i = 0; i < jaArray.length(); i++) {
                                JSONObject joObect = jaArray.optJSONObject(i);
                                SubProduct subProduct = new SubProduct();
                                subProduct.setProductId(joObect.optString("product_id"));
                                subProduct.setCate_name(joObect.optString("cate_name"));
                                subProduct.setGroup_name(joObect.optString("group_name").trim());
                                subProduct.setProduct_name(joObect.optString("Product_name"));
                                subProduct.setBrand_name(joObect.optString("Brand_name"));
                                subProduct.setProductDescription(joObect.optString("Description"));
                                subProduct.setProductPdf(joObect.optString("PDF_link"));
                                subProduct.setType(joObect.optString("type"));
                                subProduct.setRate(joObect.optString("Rate"));
                                subProduct.setUnit(joObect.optString("Unit"));
                                subProduct.setCustomerType(joObect.optString("CustomerType"));
                                subProduct.setProductImage(joObect.optString("image_link"));
                                // Only "1" in any letter case marks a favourite; anything else,
                                // including a missing key, stores false, so every loaded product
                                // id gets an entry.
                                if (joObect.optString("IsFavourite").equalsIgnoreCase("1")) {
                                    checkedMap.put(joObect.optString("product_id"), true);
                                } else {
                                    checkedMap.put(joObect.optString("product_id"), false);
                                }
                                arrayList.add(subProduct);
                            }
                            // A fresh adapter per load means any filter applied earlier is gone,
                            // which is why refresh is locked while a query is typed.
                            adb = new SubProductAdp(context, arrayList);
                            rvList.setAdapter(adb);
                            adb.notifyDataSetChanged();
                            llNoData.setVisibility(View.GONE);
                        } else {
                            llNoData.setVisibility(View.VISIBLE);
                        }
                    } else {
                        llNoData.setVisibility(View.VISIBLE);
                        Const.showErrorDialog(context, obj.optString("Message"));
                    }
                } catch (JSONException e) {
                    // A malformed response leaves the old rows on screen and shows a generic error
                    // dialog.
                    Log.e("error", e.toString());
                    Const.showErrorDialog(context, "Something went wrong.");
                }
            }

            @Override
            public void onFailerResponse(String error) {
                srl.setRefreshing(false);
                // The error dialog gets a runnable that repeats the whole load with the same
                // parameters.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        getSubList();
                    }
                };
                Const.showErrorApiDialog(context, runnable);
            }
        });
    }

    /**
     * Sends a favourite change for one product. The click handler has already flipped checkedMap
     * and the icon, so a refusal puts the map back to its prior value and rebinds rows, while a
     * success passes the new state to Const.updateValue. actionType is "INSERT" or "DELETE"; any
     * value other than "INSERT" is treated as a removal here.
     */
    private void AddRemoveFav(final String pID, final String actionType) {
        Map<String, String> map = new HashMap<>();
        map.put("product_id", pID);
        map.put("user_id", Pref.getStringValue(context, Const.loginID, ""));
        map.put("action_type", actionType);

        Const.callPostApi(context, Const.BaseUrl + "UserFavourite", map, new VolleyCallback() {
            @Override
            public void onSuccessResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.optString("STATUS").equalsIgnoreCase("1")) {
                        if (actionType.equalsIgnoreCase("INSERT")) {
                            Const.updateValue(pID, true);
                        } else {
                            Const.updateValue(pID, false);
                        }
                    } else {
                        Const.showErrorDialog(context, obj.optString("Message"));
                        // Undoes the optimistic flip: a refused INSERT means the product was not a
                        // favourite, a refused DELETE means it still is.
                        if (actionType.equalsIgnoreCase("INSERT")) {
                            checkedMap.put(pID, false);
                        } else {
                            checkedMap.put(pID, true);
                        }
                        adb.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    Log.e("error", e.toString());
                    Const.showErrorDialog(context, "Something went wrong.");
                    // On an unreadable response the product is set to not-favourite whatever the
                    // action was.
                    checkedMap.put(pID, false);
                    adb.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailerResponse(String error) {
                // Retry resends the same product and action; checkedMap keeps its optimistic value
                // while the dialog is open.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        AddRemoveFav(pID, actionType);
                    }
                };
                Const.showErrorApiDialog(context, runnable);
            }
        });
    }

    @Override
    protected void onRestart() {
        // Rebinds every row when the activity comes back to the front, so each heart is read again
        // from checkedMap.
        if (adb != null) {
            adb.notifyDataSetChanged();
        }
        super.onRestart();
    }

    @Override
    public void onBackPressed() {
        // Drops pending requests tagged "volly" from the shared queue so no callback runs against
        // this screen after it closes.
        Const.getRequestQueue(context).cancelAll("volly");
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Binds SubProduct rows and favourite hearts, reading favourite state from the outer
     * checkedMap and calling the outer AddRemoveFav and startActivity.
     */
    private class SubProductAdp extends RecyclerView.Adapter<SubProductAdp.RecyclerViewHolder> {
        Context context;
        /**
         * Starts as the same list object as the outer arrayList; setFilter swaps it for a new list
         * so filtering never changes arrayList.
         */
        List<SubProduct> Arraylist;

        public SubProductAdp(Context context, List<SubProduct> arraylist) {
            this.Arraylist = arraylist;
            this.context = context;
        }

        @NonNull
        @Override
        public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_sub_list, parent, false);
            return new RecyclerViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerViewHolder holder, final int position) {

            // A product counts as ready when it has at least one of image, description or PDF;
            // otherwise the "in process" label shows and the heart is disabled.
            if (Const.isNotNull(Arraylist.get(position).getProductImage()) || Const.isNotNull(Arraylist.get(position).getProductDescription()) || Const.isNotNull(Arraylist.get(position).getProductPdf())) {
                holder.tvInProcess.setVisibility(View.GONE);
                holder.imgFav.setEnabled(true);
            } else {
                holder.tvInProcess.setVisibility(View.VISIBLE);
                holder.imgFav.setEnabled(false);
            }

            // While the image loads the placeholder shows, and the no-image drawable shows if
            // loading fails.
            Picasso.with(context)
                    .load(Const.notNullString(Arraylist.get(position).getProductImage(), "null"))
                    .placeholder(R.drawable.ic_loading)
                    .error(R.drawable.ic_no_image)
                    .into(holder.imgPic);

            holder.tvName.setText(Arraylist.get(position).getProduct_name());
            // Newlines and tabs are removed so the description reads as one run of text in the
            // row.
            holder.tvDescription.setText(Const.notNullString(Arraylist.get(position).getProductDescription().replaceAll("\n", "").replaceAll("\t", ""), ""));

            // The price appears only when the product has a non-empty customer type, shown as the
            // rupee sign and the rate, with "0" when the rate is null.
            if (!Const.notNullString(Arraylist.get(position).getCustomerType(), "").equalsIgnoreCase("")) {
                holder.tvRate.setText("₹ " + Const.notNullString(Arraylist.get(position).getRate(), "0"));
                holder.tvRate.setVisibility(View.VISIBLE);
            } else {
                holder.tvRate.setVisibility(View.GONE);
            }

            holder.rlImage.setBackgroundDrawable(Const.setBackgoundBorder(2, 10, Color.TRANSPARENT, getResources().getColor(R.color.colorPrimary)));

            try {
                // A product id with no entry makes get return null, the unboxing throws, and the
                // catch shows the empty heart.
                if (checkedMap.get(Arraylist.get(position).getProductId()) == true) {
                    holder.imgFav.setImageResource(R.drawable.ic_fav);
                } else {
                    holder.imgFav.setImageResource(R.drawable.ic_unfav);
                }
            } catch (Exception e) {
                holder.imgFav.setImageResource(R.drawable.ic_unfav);
            }

            holder.imgFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Favourites need a logged-in user; otherwise only a toast is shown and
                    // nothing changes.
                    if (Pref.getBooleanValue(context, Const.isLogin, false)) {
                        try {
                            // The map and icon are flipped before the request so the tap responds
                            // at once; AddRemoveFav reverts the map if the server refuses. An id
                            // missing from the map throws here and the tap is silently ignored.
                            if (checkedMap.get(Arraylist.get(position).getProductId()) == true) {
                                holder.imgFav.startAnimation(AnimationUtils.loadAnimation(SubProductAdp.this.context, R.anim.image_press));
                                holder.imgFav.setImageResource(R.drawable.ic_unfav);
                                checkedMap.put(Arraylist.get(position).getProductId(), false);
                                AddRemoveFav(Arraylist.get(position).getProductId(), "DELETE");
                            } else {
                                holder.imgFav.startAnimation(AnimationUtils.loadAnimation(SubProductAdp.this.context, R.anim.image_press));
                                holder.imgFav.setImageResource(R.drawable.ic_fav);
                                checkedMap.put(Arraylist.get(position).getProductId(), true);
                                AddRemoveFav(Arraylist.get(position).getProductId(), "INSERT");
                            }
                        } catch (Exception e) {

                        }
                    } else {
                        Toast.makeText(context, "Login Required", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            holder.rlClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Details travel to ProductDetailsActivity through the static Const.hmData
                    // rather than intent extras; a new map per tap keeps no keys from an earlier
                    // product.
                    Const.hmData = new HashMap<>();
                    if (!Const.isNotNull(Arraylist.get(position).getProductImage()) && !Const.isNotNull(Arraylist.get(position).getProductDescription()) && !Const.isNotNull(Arraylist.get(position).getProductPdf())) {
                        Const.showErrorDialog(context, "Product is working in process");
                    } else {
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
                        // Passes the favourite state as the text "true" or "false".
                        Const.hmData.put("isfav", checkedMap.get(Arraylist.get(position).getProductId()).toString());
                        Const.hmData.put("customertype", Arraylist.get(position).getCustomerType());
                        startActivity(new Intent(context, ProductDetailsActivity.class));
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return Arraylist.size();
        }

        public class RecyclerViewHolder extends RecyclerView.ViewHolder {
            ImageView imgFav, imgPic;
            TextView tvName;
            RelativeLayout rlClick;
            TextView tvRate;
            RelativeLayout rlImage;
            TextView tvInProcess;
            TextView tvDescription;

            public RecyclerViewHolder(View view) {
                super(view);
                imgFav = view.findViewById(R.id.imgFav);
                imgPic = view.findViewById(R.id.imgPic);
                tvName = view.findViewById(R.id.tvName);
                rlClick = view.findViewById(R.id.rlClick);
                tvRate = view.findViewById(R.id.tvRate);
                rlImage = view.findViewById(R.id.rlImage);
                tvInProcess = view.findViewById(R.id.tvInProcess);
                tvDescription = view.findViewById(R.id.tvDescription);
            }
        }

        /**
         * Copies the given rows into a new list and redraws, leaving the caller's list and the
         * outer arrayList untouched.
         */
        public void setFilter(List<SubProduct> filteredList) {
            Arraylist = new ArrayList<>();
            Arraylist.addAll(filteredList);
            notifyDataSetChanged();
        }
    }
}
