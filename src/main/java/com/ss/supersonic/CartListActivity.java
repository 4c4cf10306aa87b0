/*
 * Shows the shopping cart kept in preferences as a JSON array, lets the user change item
 * quantities or remove items, and passes the product ids and quantities on to
 * DeliveryAddressActivity. Each time the screen appears, onResume rebuilds three things from the
 * stored string: the item list, a map from product name to quantity, and the running total. The
 * inner adapter edits that same list and map, and onStop writes the list back with Gson. Quantity
 * edits therefore reach preferences only when onStop runs, either through the lifecycle or through
 * onBackPressed.
 */
package com.ss.supersonic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.ss.supersonic.Model.CartModel;
import com.ss.supersonic.Utils.Const;
import com.ss.supersonic.Utils.Pref;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartListActivity extends BaseDrawerActivity {

    RecyclerView rvList;
    LinearLayout llNoData, llbutom;
    TextView tvTotalCount, tvTotalRate;
    Button btnPlaceOrder;
    CartListAdp adb;
    /**
     * Sum of each item's rate, added once per item; quantity does not enter it.
     */
    Double totalRate = 0.0;
    List<CartModel> arrayCart = new ArrayList<>();
    /**
     * Quantities keyed by product name, so two cart entries with the same name share one value.
     */
    HashMap<String, String> hashMap = new HashMap<>();
    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.cart_list_activity, frameLayout);

        initView();

        // An "id" extra marks a screen opened from elsewhere: the drawer stays locked shut and the
        // menu icon becomes a back button.
        if (getIntent().hasExtra("id")) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            imgMenu.setImageResource(R.drawable.ic_back);
            imgMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        // Hides the keyboard on any touch in the list; returning false leaves the touch for the
        // list's own scrolling.
        rvList.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Const.hideSoftKeyboard(CartListActivity.this);
                return false;
            }
        });

        btnPlaceOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty cart does nothing on this button.
                if (arrayCart.size() != 0) {
                    ArrayList<String> strID = new ArrayList<>();
                    ArrayList<String> strQnty = new ArrayList<>();
                    for (int i = 0; i < arrayCart.size(); i++) {
                        strID.add(arrayCart.get(i).getCartProductId());
                        // An item with no stored quantity is sent as "1".
                        strQnty.add(Const.notNullString(arrayCart.get(i).getCartQnty(), "1"));
                    }
                    Intent intent = new Intent(context, DeliveryAddressActivity.class);
                    // ArrayList.toString gives "[12, 15]", and stripping brackets and spaces
                    // leaves "12,15". The quantity list below is built the same way, so both
                    // extras stay in the same order.
                    intent.putExtra("id", strID.toString().replace("[", "").replace("]", "").replace(" ", "").trim());
                    intent.putExtra("qnt", strQnty.toString().replace("[", "").replace("]", "").replace(" ", "").trim());
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        });

    }

    private void initView() {
        rvList = findViewById(R.id.rvList);
        llbutom = findViewById(R.id.llbutom);
        tvTotalCount = findViewById(R.id.tvTotalCount);
        tvTotalRate = findViewById(R.id.tvTotalRate);
        btnPlaceOrder = findViewById(R.id.btnPlaceOrder);
        llNoData = findViewById(R.id.llNoData);
        rvList.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    protected void onResume() {
        // Starts from fresh state so that returning to the screen does not append items to the old
        // list or add to the old total.
        arrayCart = new ArrayList<>();
        hashMap = new HashMap<>();
        totalRate = 0.0;
        String strCheck = Pref.getStringValue(context, Const.cartListArray, "");
        // A string that is not a JSON array throws JSONException, which is caught below; the list
        // then keeps whatever it held before the failure and shows the no-data view if that is
        // nothing.
        if (strCheck != null) {
            try {
                JSONArray array = new JSONArray(strCheck);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.optJSONObject(i);
                    CartModel model = new CartModel();
                    model.setCartProductId(jsonObject.optString("cartProductId"));
                    model.setCartProductName(jsonObject.optString("cartProductName"));
                    model.setCartCateName(jsonObject.optString("cartCateName"));
                    model.setCartGroupName(jsonObject.optString("cartGroupName"));
                    model.setCartType(jsonObject.optString("cartType"));
                    model.setCartUnits(jsonObject.optString("cartUnits"));
                    model.setCartRate(jsonObject.optString("cartRate"));
                    model.setCartProductImage(jsonObject.optString("cartProductImage"));
                    model.setCartQnty(jsonObject.optString("cartQnty"));

                    // Missing rates count as "0". For example, rates "120" and "80.5" give a total
                    // of 200.5.
                    totalRate = totalRate + Double.parseDouble(Const.notNullString(jsonObject.optString("cartRate"), "0"));
                    hashMap.put(jsonObject.optString("cartProductName"), jsonObject.optString("cartQnty"));
                    arrayCart.add(model);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A new adapter wraps the rebuilt list, so the adapter and arrayCart share one list
        // object.
        adb = new CartListAdp(context, arrayCart);
        rvList.setAdapter(adb);
        adb.notifyDataSetChanged();

        // With no items, only the no-data view shows; otherwise the list and the bottom bar with
        // the total and the order button show.
        if (arrayCart.size() == 0) {
            llNoData.setVisibility(View.VISIBLE);
            rvList.setVisibility(View.GONE);
            llbutom.setVisibility(View.GONE);
        } else {
            llNoData.setVisibility(View.GONE);
            rvList.setVisibility(View.VISIBLE);
            llbutom.setVisibility(View.VISIBLE);
        }
        tvTotalCount.setText("ITEMS(" + arrayCart.size() + ")");
        tvTotalRate.setText("TOTAL : ₹ " + totalRate);
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Calls onStop directly so the cart is written to preferences before the activity
        // finishes.
        onStop();
        finish();
        // The fade transition is used only when the screen was not opened with an "id" extra.
        if (!getIntent().hasExtra("id"))
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Binds the cart items to rows and handles quantity edits and removals, writing through to the
     * activity's list, map, total and views.
     */
    private class CartListAdp extends RecyclerView.Adapter<CartListAdp.RecyclerViewHolder> {

        /**
         * The same list object as arrayCart, so removals here change what onStop saves.
         */
        List<CartModel> Arraylist;
        Context context;

        public CartListAdp(Context context, List<CartModel> recyclerArraylist) {
            this.Arraylist = recyclerArraylist;
            this.context = context;
        }

        public class RecyclerViewHolder extends RecyclerView.ViewHolder {
            ImageView imgDelete, imgPic, imgPlus, imgMinus;
            RelativeLayout rlImage;
            EditText etQnty;
            TextView tvName, tvRate;

            public RecyclerViewHolder(View view) {
                super(view);
                imgDelete = view.findViewById(R.id.imgDelete);
                imgPic = view.findViewById(R.id.imgPic);
                rlImage = view.findViewById(R.id.rlImage);
                etQnty = view.findViewById(R.id.etQnty);
                imgPlus = view.findViewById(R.id.imgPlus);
                imgMinus = view.findViewById(R.id.imgMinus);
                tvName = view.findViewById(R.id.tvName);
                tvRate = view.findViewById(R.id.tvRate);

                // The listener is attached once per holder, and holders are recycled across rows.
                // getAdapterPosition therefore picks whichever item the holder shows at the time
                // of the edit.
                etQnty.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // A leading space clears the field and a leading "0" becomes "1". Either
                        // setText call re-enters this listener, which stores the new text, so this
                        // call then stores nothing more.
                        if (charSequence.toString().startsWith(" ")) {
                            etQnty.setText("");
                            return;
                        } else if (charSequence.toString().startsWith("0")) {
                            etQnty.setText("1");
                            return;
                        }
                        // Records the typed quantity under the product name, then copies it into
                        // the matching CartModel so that onStop saves it.
                        hashMap.put(Arraylist.get(getAdapterPosition()).getCartProductName(), charSequence.toString());
                        // Keeps the cursor at the end after the text changes.
                        etQnty.setSelection(etQnty.getText().length());
                        updateQnty(Arraylist.get(getAdapterPosition()).getCartProductId(), charSequence.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
            }
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cart_list, parent, false);
            return new RecyclerViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
            // A missing image path is passed as "null"; Picasso shows ic_loading while loading and
            // ic_no_image on failure.
            Picasso.with(context).load(Const.notNullString(Arraylist.get(position).getCartProductImage(), "null"))
                    .placeholder(R.drawable.ic_loading).error(R.drawable.ic_no_image).into(holder.imgPic);
            holder.rlImage.setBackgroundDrawable(Const.setBackgoundBorder(2, 10, Color.TRANSPARENT, getResources().getColor(R.color.colorPrimary)));

            holder.tvName.setText(Arraylist.get(position).getCartProductName());
            holder.tvRate.setText("₹ " + Const.notNullString(Arraylist.get(position).getCartRate(), "0"));
            // This setText fires the holder's TextWatcher, so binding writes the shown quantity
            // back into the map and the model. A row with no stored quantity starts at "1".
            holder.etQnty.setText(!Const.isNotNull(hashMap.get(Arraylist.get(position).getCartProductName())) ? "1" :
                    hashMap.get(Arraylist.get(position).getCartProductName()));

            holder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the position captured at bind time; after a removal,
                    // notifyItemRangeChanged rebinds later rows so their captured positions move
                    // down by one.
                    RemoveCart(position);
                }
            });

            holder.imgMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty field becomes "1". Otherwise the minus button lowers the quantity
                    // but stops at 1: "3" becomes "2", and "1" stays "1".
                    if (holder.etQnty.getText().toString().equalsIgnoreCase("")) {
                        holder.etQnty.setText("1");
                    } else {
                        // The field's text is parsed as an int; the watcher has already turned any
                        // leading "0" into "1".
                        int qnt = Integer.parseInt(holder.etQnty.getText().toString());
                        if (qnt != 1) {
                            qnt = qnt - 1;
                            holder.etQnty.setText("" + qnt);
                        }
                    }
                    holder.etQnty.setSelection(holder.etQnty.getText().length());
                }
            });

            holder.imgPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.etQnty.getText().toString().equalsIgnoreCase("")) {
                        holder.etQnty.setText("1");
                    } else {
                        int qnt = Integer.parseInt(holder.etQnty.getText().toString());
                        // For example, "5" becomes "6", and "99" becomes 100, which is shown as
                        // "1".
                        qnt = qnt + 1;
                        // quantity wraps back to 1 after 99
                        holder.etQnty.setText(qnt == 100 ? "1" : "" + qnt);
                    }
                    holder.etQnty.setSelection(holder.etQnty.getText().length());
                }
            });
        }

        private void RemoveCart(final int position) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.app_name);
            builder.setMessage("Are you sure you want to remove this product from cart ?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    // Only a position still inside the list is removed, and only then is the
                    // adapter notified.
                    if (removeItem(position)) {
                        notifyItemRemoved(position);
                        // Rebinds every row from the removed position to the end, so the delete
                        // listeners' captured positions match the shortened list.
                        notifyItemRangeChanged(position, getItemCount());
                    }
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            final AlertDialog ad = builder.create();
            ad.show();
        }

        private boolean removeItem(int position) {
            // Equivalent to position < size.
            if (Arraylist.size() >= position + 1) {
                hashMap.remove(Arraylist.get(position).getCartProductName());
                // Takes the removed item's rate off the total: with a total of 200.5, removing an
                // item rated "80.5" leaves 120.0.
                totalRate = totalRate - Double.parseDouble(Const.notNullString(Arraylist.get(position).getCartRate(), "0"));
                tvTotalRate.setText("TOTAL : ₹ " + totalRate);
                Arraylist.remove(position);
                tvTotalCount.setText("ITEMS(" + Arraylist.size() + ")");
                // Only the empty case needs a view switch, because removal cannot turn an empty
                // cart into a full one.
                if (Arraylist.size() == 0) {
                    llNoData.setVisibility(View.VISIBLE);
                    rvList.setVisibility(View.GONE);
                    llbutom.setVisibility(View.GONE);
                }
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
         * Sets the quantity on the first item with this id and stops there.
         */
        private void updateQnty(String id, String qnt) {
            for (CartModel cart : Arraylist) {
                if (cart.getCartProductId().equals(id)) {
                    cart.setCartQnty(qnt);
                    break;
                }
            }
        }
    }

    // persists the current cart back to preferences
    @Override
    protected void onStop() {
        // onResume reads this string back by keys such as "cartProductId" and "cartQnty", so those
        // keys must match the names Gson writes for CartModel's fields.
        JsonArray array = (JsonArray) new Gson().toJsonTree(arrayCart, new TypeToken<List<CartModel>>() {
        }.getType());
        Pref.setStringValue(context, Const.cartListArray, array.toString());
        super.onStop();
    }
}
