/*
 * Home screen shown inside the drawer layout of BaseDrawerActivity. Six category tiles each open a
 * category screen with a type code, and a search field autocompletes product names. Each resume
 * reloads the product list from the Product_Select API through searchList, which fills two
 * parallel lists: product objects and their names. Picking a suggestion finds the matching
 * product, copies its fields into the shared map Const.hmData, and opens ProductDetailsActivity. A
 * global layout listener watches for the soft keyboard and scrolls the page so the search field
 * stays in view.
 */
package com.ss.supersonic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ss.supersonic.Class.VolleyCallback;
import com.ss.supersonic.Model.ApiDetSelect;
import com.ss.supersonic.Utils.Const;
import com.ss.supersonic.Utils.Pref;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseDrawerActivity {
    LinearLayout llTVAM, llLP, llIP, llHCP, llTMAP, llTM;
    /**
     * Names shown by the autocomplete adapter; index i holds the name of arrayList element i, and
     * searchList replaces both lists together.
     */
    ArrayList<String> arrayProductName = new ArrayList<>();
    /**
     * Product records from the last Product_Select response, searched by name in getProductID.
     */
    List<ApiDetSelect> arrayList = new ArrayList<>();
    AutoCompleteTextView etSearch;
    ImageView imgClear;
    /**
     * Captured once when the activity is created so the anonymous listeners below can use the
     * activity as a Context.
     */
    Context context = this;
    LinearLayout llSerach;
    ScrollView svScroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content goes into the drawer's frameLayout instead of through setContentView, so the
        // drawer around it is kept.
        getLayoutInflater().inflate(R.layout.home_activity, frameLayout);
        initView();
        // All six tiles get the same background from Const.setBackgoundBorder, built with
        // identical arguments for each tile.
        llTM.setBackground(Const.setBackgoundBorder(0, 15, getResources().getColor(R.color.colorPrimaryDark), getResources().getColor(R.color.colorPrimaryDark)));
        llTMAP.setBackground(Const.setBackgoundBorder(0, 15, getResources().getColor(R.color.colorPrimaryDark), getResources().getColor(R.color.colorPrimaryDark)));
        llHCP.setBackground(Const.setBackgoundBorder(0, 15, getResources().getColor(R.color.colorPrimaryDark), getResources().getColor(R.color.colorPrimaryDark)));
        llIP.setBackground(Const.setBackgoundBorder(0, 15, getResources().getColor(R.color.colorPrimaryDark), getResources().getColor(R.color.colorPrimaryDark)));
        llLP.setBackground(Const.setBackgoundBorder(0, 15, getResources().getColor(R.color.colorPrimaryDark), getResources().getColor(R.color.colorPrimaryDark)));
        llTVAM.setBackground(Const.setBackgoundBorder(0, 15, getResources().getColor(R.color.colorPrimaryDark), getResources().getColor(R.color.colorPrimaryDark)));
        // A tap on the field runs the etSearch case of onClickListener, which scrolls the page
        // down after a short delay.
        etSearch.setOnClickListener(onClickListener);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Leading spaces are refused by clearing the field; setText fires this callback
                // again with an empty string, which then hides the clear icon.
                if (charSequence.toString().startsWith(" ")) {
                    etSearch.setText("");
                } else {
                    if (charSequence.toString().equalsIgnoreCase("")) {
                        // INVISIBLE rather than GONE, so the icon keeps its space and the layout
                        // does not shift while typing.
                        imgClear.setVisibility(View.INVISIBLE);
                    } else {
                        imgClear.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        imgClear.setOnClickListener(onClickListener);
        etSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A fresh map for each selection, so no field from a previously opened product
                // stays behind.
                Const.hmData = new HashMap<>();
                // The field now holds the chosen suggestion, so its full text is the product name;
                // with duplicate names, the first match in arrayList is used.
                ApiDetSelect det = getProductID(etSearch.getText().toString());
                // The details screen opens only if at least one of image, description or PDF
                // passes Const.isNotNull; otherwise a dialog is shown instead.
                if (Const.isNotNull(det.getProductImage())
                        || Const.isNotNull(det.getProductDescription())
                        || Const.isNotNull(det.getProductPdf())) {
                    Const.hmData.put("id", det.getProductId());
                    Const.hmData.put("productname", det.getProduct_name());
                    Const.hmData.put("groupname", det.getGroup_name());
                    Const.hmData.put("brandname", det.getBrand_name());
                    Const.hmData.put("catename", det.getCate_name());
                    Const.hmData.put("image", det.getProductImage());
                    Const.hmData.put("type", det.getType());
                    Const.hmData.put("description", det.getProductDescription());
                    Const.hmData.put("pdf", det.getProductPdf());
                    Const.hmData.put("rate", det.getRate());
                    Const.hmData.put("unit", det.getUnit());
                    Const.hmData.put("customertype", det.getCustomerType());
                    // The favourite flag is stored as the string "true" or "false", because every
                    // value in hmData is a string.
                    Const.hmData.put("isfav", det.getIsFav().toString());
                    startActivity(new Intent(context, ProductDetailsActivity.class));
                    // Cleared so the suggestion text is gone when the user comes back; onResume
                    // clears it as well.
                    etSearch.setText("");
                } else {
                    Const.showErrorDialog(context, "Product is working in process");
                }
            }
        });
        llTM.setOnClickListener(onClickListener);
        llTMAP.setOnClickListener(onClickListener);
        llHCP.setOnClickListener(onClickListener);
        llIP.setOnClickListener(onClickListener);
        llLP.setOnClickListener(onClickListener);
        llTVAM.setOnClickListener(onClickListener);
        initKeyBoardListener();
    }

    private void initView() {
        llTVAM = findViewById(R.id.llTVAM);
        llLP = findViewById(R.id.llLP);
        llIP = findViewById(R.id.llIP);
        llHCP = findViewById(R.id.llHCP);
        llTMAP = findViewById(R.id.llTMAP);
        llTM = findViewById(R.id.llTM);
        llSerach = findViewById(R.id.llSerach);
        svScroll = findViewById(R.id.svScroll);
        etSearch = findViewById(R.id.etSearch);
        imgClear = findViewById(R.id.imgClear);
    }

    /**
     * Requests all products with every filter sent empty and only the stored login id filled. The
     * lists are replaced before the request is sent, and they are filled only when a response with
     * STATUS "1" arrives.
     */
    private void searchList() {
        arrayList = new ArrayList<>();
        arrayProductName = new ArrayList<>();
        Map<String, String> map = new HashMap<>();
        map.put("type", "");
        map.put("user_id", Pref.getStringValue(context, Const.loginID, ""));
        map.put("group_id", "");
        map.put("cate_id", "");
        map.put("product_name", "");
        Const.callPostApi(context, Const.BaseUrl + "Product_Select", map, new VolleyCallback() {
            @Override
            public void onSuccessResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // STATUS is read as a string and compared to "1", ignoring case; any other
                    // value shows the server's Message, or a generic text when that is null.
                    if (jsonObject.optString("STATUS").equalsIgnoreCase("1")) {
                        JSONArray jsonArray = jsonObject.optJSONArray("Data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.optJSONObject(i);
                            ApiDetSelect det = new ApiDetSelect();
                            det.setProductId(object.optString("product_id"));
                            det.setCate_name(object.optString("cate_name"));
                            // Only the group name is trimmed; all other fields are stored exactly
                            // as received.
                            det.setGroup_name(object.optString("group_name").trim());
                            det.setProduct_name(object.optString("Product_name"));
                            det.setBrand_name(object.optString("Brand_name"));
                            det.setType(object.optString("type"));
                            det.setProductDescription(object.optString("Description"));
                            det.setProductPdf(object.optString("PDF_link"));
                            det.setRate(object.optString("Rate"));
                            det.setUnit(object.optString("Unit"));
                            det.setCustomerType(object.optString("CustomerType"));
                            det.setProductImage(object.optString("image_link"));
                            // True only when IsFavourite equals "1", ignoring case; a missing or
                            // different value gives false.
                            det.setIsFav(object.optString("IsFavourite").equalsIgnoreCase("1"));
                            arrayList.add(det);
                            arrayProductName.add(object.optString("Product_name"));
                        }
                        // The adapter gets the filled name list, so suggestions follow the same
                        // order as arrayList.
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.layout_search_item, R.id.tvText, arrayProductName);
                        etSearch.setAdapter(adapter);
                        // The same list object is also exposed through Const.arrayConstList.
                        Const.arrayConstList = arrayList;
                    } else {
                        Const.showErrorDialog(context, Const.notNullString(jsonObject.optString("Message"), "Something went wrong."));
                    }
                } catch (JSONException e) {
                    Log.e("errror", e.toString());
                    Const.showErrorDialog(context, "Something went wrong.");
                }
            }

            @Override
            public void onFailerResponse(String errorMessage) {
                Const.dismissProgress();
                // Retry runs searchList again, which resets both lists and sends a new request.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        searchList();
                    }
                };
                Const.showErrorApiDialog(context, runnable);
            }
        });
    }

    /**
     * A single listener for the tiles, the clear icon and the search field, chosen by view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.llTM:
                    // Only the llTM tile opens CatGrpTMActivity; the other five open
                    // CatGrpActivity. Every tile passes its own itype code and the name
                    // "Category".
                    startActivity(new Intent(context, CatGrpTMActivity.class).putExtra("itype", "TM").putExtra("name", "Category"));
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case R.id.llTMAP:
                    startActivity(new Intent(context, CatGrpActivity.class).putExtra("itype", "TP").putExtra("name", "Category"));
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case R.id.llHCP:
                    startActivity(new Intent(context, CatGrpActivity.class).putExtra("itype", "HP").putExtra("name", "Category"));
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case R.id.llIP:
                    startActivity(new Intent(context, CatGrpActivity.class).putExtra("itype", "IP").putExtra("name", "Category"));
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case R.id.llLP:
                    startActivity(new Intent(context, CatGrpActivity.class).putExtra("itype", "LP").putExtra("name", "Category"));
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case R.id.llTVAM:
                    startActivity(new Intent(context, CatGrpActivity.class).putExtra("itype", "TV").putExtra("name", "Category"));
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case R.id.imgClear:
                    etSearch.setText("");
                    break;
                case R.id.etSearch:
                    // The 200 ms delay gives the keyboard and the layout time to settle before the
                    // page scrolls to y = 300.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            svScroll.smoothScrollTo(0, 300);
                        }
                    }, 200);
                    break;
            }
        }
    };


    // Detects the soft keyboard by changes in the visible window height
    private void initKeyBoardListener() {
        final View decorView = getWindow().getDecorView();
        // Compares each new visible height with the one from the previous layout pass. If the
        // height drops by more than 150 px, the keyboard is treated as shown. Example: going from
        // 1800 to 1000 gives 1800 > 1150, so the page scrolls. Going from 1000 back to 1800 gives
        // 1150 < 1800, so the keyboard counts as hidden and only a log line is written.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect windowVisibleDisplayFrame = new Rect();
            private int lastVisibleDecorViewHeight;

            @Override
            public void onGlobalLayout() {
                decorView.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame);
                final int visibleDecorViewHeight = windowVisibleDisplayFrame.height();
                // The first callback only records a height, because there is nothing yet to
                // compare it with.
                if (lastVisibleDecorViewHeight != 0) {
                    if (lastVisibleDecorViewHeight > visibleDecorViewHeight + 150) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                svScroll.smoothScrollTo(0, 300);
                            }
                        }, 200);
                    } else if (lastVisibleDecorViewHeight + 150 < visibleDecorViewHeight) {
                        Log.d("Pasha>>", "   HIDE");
                    }
                }
                // Updated on every pass, so only a jump of more than 150 px between two passes
                // triggers the scroll.
                lastVisibleDecorViewHeight = visibleDecorViewHeight;
            }
        });
    }

    /**
     * Linear search using case-sensitive String.equals; returns the first match, or null when no
     * name matches.
     */
    private ApiDetSelect getProductID(String productName) {
        for (ApiDetSelect e : arrayList)
            if (e.getProduct_name().equals(productName))
                return e;
        return null;
    }

    @Override
    protected void onResume() {
        // Clears the search on every resume. The product list is reloaded only when Const reports
        // that no progress dialog is showing.
        etSearch.setText("");
        if (!Const.isProgressShowing()) {
            Log.d("<><", "call");
            searchList();
        }
        super.onResume();
    }
}
