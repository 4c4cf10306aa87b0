/*
 * Shows the sale history for the user id stored under Const.loginID, optionally narrowed by From
 * and To dates picked in dialogs. A swiped row can be copied into the cart, which is kept as JSON
 * in Pref. In onCreate, the search button, pull-to-refresh and the first load all call
 * getOrderHistory. That method posts the id and both date strings to GetSaleReport and rebuilds
 * the adapter and arrayHmOrderHis from the reply. The swipe button reads that list and merges the
 * chosen row into the stored cart. The swipe handler and onResume both set the inherited cart
 * badge from the stored cart.
 */
package com.ss.supersonic;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.ss.supersonic.Class.OrderHistoryAdp;
import com.ss.supersonic.Class.RecyclerItemTouchHelper;
import com.ss.supersonic.Class.VolleyCallback;
import com.ss.supersonic.Model.CartModel;
import com.ss.supersonic.Utils.Const;
import com.ss.supersonic.Utils.Pref;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The toolbar, cart badge and content frame are inherited from BaseDrawerActivity; this activity
 * only inflates its own layout into that frame.
 */
public class OrderHistoryActivity extends BaseDrawerActivity {

    RecyclerView rvList;
    OrderHistoryAdp adp;
    LinearLayout llNoData;
    SwipeRefreshLayout srl;
    Button btnSearch;
    EditText etTo, etFrom;
    /**
     * Rows of the latest non-empty load, one map per order line, with keys lower-cased and values
     * trimmed. It stays null until such a load succeeds.
     */
    ArrayList<HashMap<String, String>> arrayHmOrderHis;
    /**
     * Working buffer for the swipe handler. It is rebuilt from the stored cart on each click and
     * reset to a new empty list after each save.
     */
    List<CartModel> arrayCart = new ArrayList<>();
    /**
     * Set during a swipe click when the stored cart already holds the row's product id, and
     * cleared again after the save.
     */
    boolean isEnter = false;
    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates this screen's layout into the inherited frame. It must run before initView, or
        // the findViewById calls there return null.
        getLayoutInflater().inflate(R.layout.order_history_activity, frameLayout);

        initView();
        // Shows the cart badge and makes a tap on it open CartListActivity with a fade instead of
        // the default transition.
        rlCartCount.setVisibility(View.VISIBLE);
        rlCartCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, CartListActivity.class).putExtra("name", "My Cart"));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        tvCartCount.setBackground(Const.setBackgoundBorder(1, 30, Color.WHITE, Color.WHITE));


        // Both date fields open a picker instead of taking typed text. Each opens on a click and
        // again whenever it gains focus.
        etFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFromDatePickerDialog();
            }
        });
        etTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openToDatePickerDialog();
            }
        });
        etFrom.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // performClick reuses the click listener, so moving focus into the field, for
                    // example from the keyboard, still opens the picker.
                    etFrom.performClick();
                }
            }
        });
        etTo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etTo.performClick();
                }
            }
        });
        // Tapping the clear icon empties the field and removes the icon. The icon is the right
        // compound drawable, index 2 of getCompoundDrawables. Only ACTION_UP events are tested,
        // and the tap must fall where the field's right edge minus the icon width begins.
        // Returning true consumes that touch so no picker opens. Any other touch returns false and
        // falls through to the click listener.
        etFrom.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (etFrom.getCompoundDrawables()[2] != null) {
                        if (event.getRawX() >= (etFrom.getRight() - etFrom.getCompoundDrawables()[2].getBounds().width())) {
                            etFrom.setText("");
                            etFrom.setCompoundDrawables(null, null, null, null);
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        etTo.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (etTo.getCompoundDrawables()[2] != null) {
                        if (event.getRawX() >= (etTo.getRight() - etTo.getCompoundDrawables()[2].getBounds().width())) {
                            etTo.setText("");
                            etTo.setCompoundDrawables(null, null, null, null);
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        // The search button, a pull-to-refresh and the first load all reuse getOrderHistory, which
        // reads whatever dates the two fields hold at that moment.
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getOrderHistory();
            }
        });
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getOrderHistory();
            }
        });

        // Starts the first load at once. The request is asynchronous, so the swipe helper below is
        // attached before any rows arrive.
        getOrderHistory();

        // Gives each row one "Add to Buy" underlay button. Its click merges that row's product
        // into the stored cart.
        RecyclerItemTouchHelper swipeHelper = new RecyclerItemTouchHelper(this, rvList) {
            @Override
            public void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons) {
                underlayButtons.add(new UnderlayButton(context, "Add to Buy", R.drawable.ic_cart, Color.parseColor("#cfdaab4a"),
                        new UnderlayButtonClickListener() {
                            @Override
                            public void onClick(int pos) {
                                // pos indexes arrayHmOrderHis, the same list the current adapter
                                // was built from. Only a load that builds a new adapter replaces
                                // that list, so both stay in step.
                                final HashMap<String, String> item = arrayHmOrderHis.get(pos);

                                // A row whose rate reads "0" (ignoring case), as returned by
                                // Const.notNullString for the row's rate, is refused with a toast
                                // and the cart is left unchanged.
                                if (!Const.notNullString(item.get("rate"), "0").equalsIgnoreCase("0")) {

                                    // Rebuilds arrayCart from the stored cart JSON, one CartModel
                                    // per stored object, and flags isEnter if any stored product
                                    // id equals the row's product_id (ignoring case). With no
                                    // stored cart the default "" fails to parse as a JSON array.
                                    // That exception is caught, so arrayCart stays empty and the
                                    // cart becomes just this product.
                                    String cart = Pref.getStringValue(context, Const.cartListArray, "");
                                    if (cart != null) {
                                        try {
                                            JSONArray jsonArray = new JSONArray(cart);
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject objCart = jsonArray.optJSONObject(i);
                                                CartModel cartModel = new CartModel();
                                                cartModel.setCartProductId(objCart.optString("cartProductId"));
                                                cartModel.setCartProductName(objCart.optString("cartProductName"));
                                                cartModel.setCartCateName(objCart.optString("cartCateName"));
                                                cartModel.setCartGroupName(objCart.optString("cartGroupName"));
                                                cartModel.setCartType(objCart.optString("cartType"));
                                                cartModel.setCartUnits(objCart.optString("cartUnits"));
                                                cartModel.setCartRate(objCart.optString("cartRate"));
                                                cartModel.setCartProductImage(objCart.optString("cartProductImage"));
                                                cartModel.setCartQnty(objCart.optString("cartQnty"));
                                                arrayCart.add(cartModel);
                                                if (objCart.optString("cartProductId").equalsIgnoreCase(item.get("product_id"))) {
                                                    isEnter = true;
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // A product already in the cart is not added again and its
                                    // quantity is left as stored. A new product is appended with
                                    // quantity "1" and the row's rate.
                                    if (!isEnter) {
                                        CartModel cartModel = new CartModel();
                                        cartModel.setCartProductName(item.get("product_name"));
                                        cartModel.setCartProductId(item.get("product_id"));
                                        cartModel.setCartCateName(item.get("cate_name"));
                                        cartModel.setCartGroupName(item.get("group_name"));
                                        cartModel.setCartType(item.get("type"));
                                        cartModel.setCartUnits(item.get("unit"));
                                        cartModel.setCartRate(Const.notNullString(item.get("rate"), "0"));
                                        cartModel.setCartProductImage(item.get("image_link"));
                                        cartModel.setCartQnty("1");
                                        arrayCart.add(cartModel);
                                    }

                                    // The badge shows the number of distinct products. For
                                    // example, a stored cart of 2 items plus one new product gives
                                    // 3. A product that was already there keeps it at 2, yet the
                                    // whole list is still written back and the same success toast
                                    // is shown.
                                    tvCartCount.setText(arrayCart.size() + "");
                                    JsonElement element = new Gson().toJsonTree(arrayCart,
                                            new TypeToken<List<CartModel>>() {
                                            }.getType());
                                    JsonArray jsonArray = element.getAsJsonArray();
                                    Pref.setStringValue(context, Const.cartListArray, jsonArray.toString());
                                    // Resetting the buffer and the flag makes the next click start
                                    // again from the stored cart. Without it, items would be
                                    // counted twice and a new product could be taken as already
                                    // present.
                                    arrayCart = new ArrayList<>();
                                    isEnter=false;
                                    Toast.makeText(context, "Product added in cart", Toast.LENGTH_SHORT).show();

                                } else
                                    Toast.makeText(OrderHistoryActivity.this, "You can't add this product for buy.", Toast.LENGTH_SHORT).show();

                            }
                        }
                ));
            }
        };
        // Attaching the helper is what makes the rows swipeable and shows the underlay button.
        ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeHelper);
        itemTouchhelper.attachToRecyclerView(rvList);
    }

    /**
     * Looks up the views used by the listeners, so it must run before any of them are set. The
     * list gets a vertical LinearLayoutManager.
     */
    private void initView() {
        llNoData = findViewById(R.id.llNoData);
        srl = findViewById(R.id.srl);
        btnSearch = findViewById(R.id.btnSearch);
        etTo = findViewById(R.id.etTo);
        etFrom = findViewById(R.id.etFrom);

        rvList = findViewById(R.id.rvList);
        rvList.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Opens the picker at the From field's current date, or at today when the field is empty. The
     * text is read as day-month-year split on "-", and the month is lowered by one because
     * Calendar and DatePicker months start at 0.
     */
    private void openFromDatePickerDialog() {

        int dayi, monthi, yeari;

        if (Const.isEmpty(etFrom)) {
            dayi = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            monthi = Calendar.getInstance().get(Calendar.MONTH);
            yeari = Calendar.getInstance().get(Calendar.YEAR);
        } else {
            String[] date = etFrom.getText().toString().trim().split("-");
            dayi = Integer.parseInt(date[0]);
            monthi = Integer.parseInt(date[1]) - 1;
            yeari = Integer.parseInt(date[2]);
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(context, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // Day and month are zero-padded to two digits. For example, day 5 and month index
                // 2 become "05-03-" followed by the year, the same layout the parser above reads
                // back.
                String day = view.getDayOfMonth() + "";
                day = day.length() == 1 ? "0" + day : day;
                String m = (view.getMonth() + 1) + "";
                m = m.length() == 1 ? "0" + m : m;
                String y = view.getYear() + "";
                etFrom.setText(day + "-" + m + "-" + y);
                // A black-tinted clear icon is shown at the right end once a date is set; the
                // touch listener uses it to wipe the field.
                Drawable wrapDrawable = DrawableCompat.wrap(AppCompatResources.getDrawable(context, R.drawable.ic_clear_edit));
                DrawableCompat.setTint(wrapDrawable, Color.BLACK);
                etFrom.setCompoundDrawablesWithIntrinsicBounds(null, null, wrapDrawable, null);

                // When Const.compareDate returns false for the new From date and the current To
                // text, and a To date is present, the To field is moved to the new From date. This
                // keeps the pair usable as a range.
                if (!Const.compareDate(etFrom.getText().toString(), etTo.getText().toString()))
                    if (!Const.isEmpty(etTo))
                        etTo.setText(day + "-" + m + "-" + y);

            }

        }, yeari, monthi, dayi);
        // Dates after today cannot be picked.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * Works like the From picker but writes the To field. It does not adjust the From field.
     */
    private void openToDatePickerDialog() {

        int dayi, monthi, yeari;

        if (Const.isEmpty(etTo)) {
            dayi = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            monthi = Calendar.getInstance().get(Calendar.MONTH);
            yeari = Calendar.getInstance().get(Calendar.YEAR);
        } else {
            String[] date = etTo.getText().toString().trim().split("-");
            dayi = Integer.parseInt(date[0]);
            monthi = Integer.parseInt(date[1]) - 1;
            yeari = Integer.parseInt(date[2]);
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(context, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                String day = view.getDayOfMonth() + "";
                day = day.length() == 1 ? "0" + day : day;
                String m = (view.getMonth() + 1) + "";
                m = m.length() == 1 ? "0" + m : m;
                String y = view.getYear() + "";
                etTo.setText(day + "-" + m + "-" + y);
                Drawable wrapDrawable = DrawableCompat.wrap(AppCompatResources.getDrawable(context, R.drawable.ic_clear_edit));
                DrawableCompat.setTint(wrapDrawable, Color.BLACK);
                etTo.setCompoundDrawablesWithIntrinsicBounds(null, null, wrapDrawable, null);

            }

        }, yeari, monthi, dayi);

        // The earliest pickable To date comes from the From text via Const.timeTomss, and the
        // latest is today. The From picker moving To forward covers the other direction.
        datePickerDialog.getDatePicker().setMinDate(Const.timeTomss(etFrom.getText().toString()));
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * The spinner is shown before the call, and each success and failure path hides it again.
     */
    private void getOrderHistory() {
        srl.setRefreshing(true);
        // Empty date fields are sent as empty strings.
        Map<String, String> vollyparms = new HashMap<>();
        vollyparms.put("user_id", Pref.getStringValue(context, Const.loginID, ""));
        vollyparms.put("FromSaleDate", etFrom.getText().toString());
        vollyparms.put("ToSaleDate", etTo.getText().toString());

        Const.callPostApi(context, Const.BaseUrl + "GetSaleReport", vollyparms, new VolleyCallback() {
            @Override
            public void onSuccessResponse(String result) {
                srl.setRefreshing(false);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only a STATUS of "1" with a non-empty Data array fills the list. An empty
                    // array clears the list, shows the empty view and shows the server's Message.
                    // Any other status clears the list and shows the empty view with no dialog.
                    if (jsonObject.optString("STATUS").equalsIgnoreCase("1")) {
                        JSONArray jsonArray = jsonObject.optJSONArray("Data");
                        if (jsonArray.length() != 0) {
                            // The list is replaced only together with the adapter below, so the
                            // rows on screen keep their list while a refresh runs or fails.
                            arrayHmOrderHis = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.optJSONObject(i);
                                // Every key is lower-cased and every value trimmed. This is why
                                // the swipe handler can read fields such as "rate", "product_id"
                                // and "image_link" whatever case the server uses.
                                Iterator<String> iterator = object.keys();
                                HashMap<String, String> hmOrderHis = new HashMap<>();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    hmOrderHis.put(key.toLowerCase(), object.optString(key).trim());
                                }
                                arrayHmOrderHis.add(hmOrderHis);
                            }
                            adp = new OrderHistoryAdp(context, arrayHmOrderHis);
                            rvList.setAdapter(adp);
                            // The adapter is new and already set, so this notify is not needed for
                            // the first draw; the rows come from setAdapter itself.
                            adp.notifyDataSetChanged();
                            llNoData.setVisibility(View.GONE);
                        } else {
                            rvList.setAdapter(null);
                            llNoData.setVisibility(View.VISIBLE);
                            Const.showErrorDialog(context, jsonObject.optString("Message"));
                        }
                    } else {
                        rvList.setAdapter(null);
                        llNoData.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON clears the list and shows a generic error,
                    // but leaves the empty view as it was.
                    rvList.setAdapter(null);
                    Const.showErrorDialog(context, "Something want wrong");
                }
            }

            @Override
            public void onFailerResponse(String result) {
                srl.setRefreshing(false);
                // The error dialog gets a runnable that repeats the whole request with the dates
                // the fields hold when it runs.
                Runnable tryAgainRunnable = new Runnable() {
                    @Override
                    public void run() {
                        getOrderHistory();
                    }
                };
                Const.showErrorApiDialog(context, tryAgainRunnable);
            }
        });

    }

    @Override
    protected void onResume() {
        // The badge is re-read one second after resume, so changes made on the cart screen show up
        // on return. A missing cart defaults to "[]" and shows 0, and a stored value that does not
        // parse also shows "0".
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray jsonArray = new JSONArray(Pref.getStringValue(context, Const.cartListArray, "[]"));
                    tvCartCount.setText(jsonArray.length() + "");
                } catch (JSONException e) {
                    tvCartCount.setText("0");
                }
            }
        }, 1000);
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Cancels requests in the shared queue tagged "volly" before finishing, so a late reply
        // does not run callbacks against this closing screen.
        Const.getRequestQueue(context).cancelAll("volly");
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
