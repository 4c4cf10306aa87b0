/*
 * Lists the groups of the category sent as CateCode "1" in a flat RecyclerView with a live name
 * filter, and opens SubProductActivity for a tapped group. getGroupList loads the rows into
 * arrayList, which stays the full list. Each text change runs filter over it and passes the result
 * to the adapter's setFilter, which keeps its own copy. filter also switches the no-data view, so
 * the empty state follows the current query.
 */
package com.ss.supersonic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.supersonic.Class.VolleyCallback;
import com.ss.supersonic.Model.CatGrpTM;
import com.ss.supersonic.Utils.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatGrpTMActivity extends BaseDrawerActivity {

    RecyclerView rvList;
    ImageView imgSearch,imgClear;
    RelativeLayout rlSearch;
    EditText etSearch;
    LinearLayout llNoData;

    /**
     * Full group list from the last load; searches read it but do not change it.
     */
    List<CatGrpTM> arrayList;
    /**
     * Null until the first non-empty response, which is why the watcher checks it.
     */
    CatGrpTMAdp adp;

    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_cat_grp_tm, frameLayout);
        initView();
        imgSearch.setVisibility(View.VISIBLE);

        imgSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (rlSearch.getVisibility() == View.VISIBLE) {
                    etSearch.setText("");
                    rlSearch.setVisibility(View.GONE);
                    Const.hideSoftKeyboard(CatGrpTMActivity.this);
                } else {
                    rlSearch.setVisibility(View.VISIBLE);
                    etSearch.requestFocus();
                    InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }
        });

        // Any touch on the list hides the keyboard; returning false lets the list still scroll and
        // handle taps.
        rvList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Const.hideSoftKeyboard(CatGrpTMActivity.this);
                return false;
            }
        });

        imgClear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                etSearch.setText("");
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows for any non-empty text, spaces included.
                if (!s.toString().equalsIgnoreCase("")){
                    imgClear.setVisibility(View.VISIBLE);
                } else {
                    imgClear.setVisibility(View.GONE);
                }

                // filter your list from your input
                List<CatGrpTM> filterdNames = filter(arrayList, String.valueOf(s));

                // Before the first load arrayList is empty, so filter returns nothing and shows
                // the no-data view while the adapter update is skipped.
                if(adp != null) {
                    //change your adapter
                    adp.setFilter(filterdNames);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        getGroupList();
    }

    private void initView() {
        rvList = findViewById(R.id.rvList);
        imgSearch = findViewById(R.id.imgSearch);
        imgClear = findViewById(R.id.imgClear);
        rlSearch = findViewById(R.id.rlSearch);
        etSearch = findViewById(R.id.etSearch);
        llNoData = findViewById(R.id.llNoData);

        rvList.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Case-insensitive substring match on group_name with the query untrimmed: an empty query
     * matches every row, and "PI" finds "Pipe". As a side effect, llNoData is made visible when
     * nothing matched and hidden otherwise.
     */
    private List<CatGrpTM> filter(List<CatGrpTM> pl, String query) {
        query = query.toLowerCase();
        List<CatGrpTM> filteredModeList = new ArrayList<>();

        for (CatGrpTM model : pl) {
            final String text = model.getGroup_name().toLowerCase();
            if (text.contains(query)) {
                filteredModeList.add(model);
            }
        }

        if(filteredModeList.size() == 0)
            llNoData.setVisibility(View.VISIBLE);
        else
            llNoData.setVisibility(View.GONE);

        return filteredModeList;
    }

    /*
    * API call for get GroupList
    * */
    private void getGroupList(){
        Const.showProgress(context);
        // arrayList is replaced before the call, so a retry starts from an empty list.
        arrayList = new ArrayList<>();

        Map<String, String> params = new HashMap<>();
        params.put("GroupID", "");
        // CateCode is fixed at "1", so this screen asks for that one category's groups.
        params.put("CateCode", "1");
        params.put("Status", "");

        Const.callPostApi(this, Const.BaseUrl + "GetGroupList", params, new VolleyCallback() {
            @Override
            public void onSuccessResponse(String result) {
                Const.dismissProgress();

                try {
                    JSONObject jObj = new JSONObject(result);

                    if (jObj.optString("STATUS").equalsIgnoreCase("1")) {

                        JSONArray jArr = jObj.optJSONArray("Data");
                        if (jArr.length() != 0) {
                            for (int i = 0; i < jArr.length(); i++) {
                                JSONObject obj = jArr.optJSONObject(i);

                                CatGrpTM category = new CatGrpTM();
                                category.setGroupId(obj.optString("group_id"));
                                // Names are trimmed; group_id is stored as received and passed on
                                // to SubProductActivity.
                                category.setGroup_name(obj.optString("group_name").trim());
                                arrayList.add(category);
                            }

                            // The first adapter shows arrayList itself; after a search, setFilter
                            // gives it a separate copy.
                            adp = new CatGrpTMAdp(context, arrayList);
                            rvList.setAdapter(adp);
                            adp.notifyDataSetChanged();
                            llNoData.setVisibility(View.GONE);
                        } else {
                            // An empty Data array sets no adapter, so adp stays null.
                            llNoData.setVisibility(View.VISIBLE);
                        }
                    } else {
                        llNoData.setVisibility(View.VISIBLE);
                        // The server Message is shown as given, with no fallback text.
                        Const.showErrorDialog(context, jObj.optString("Message"));
                    }
                } catch (JSONException e) {
                    Log.e("error", e.toString());
                    Const.showErrorDialog(context, "Something went wrong.");
                }
            }

            @Override
            public void onFailerResponse(String msg) {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        // Retry reruns getGroupList, which opens the progress again.
                        getGroupList();
                    }
                };
                Const.showErrorApiDialog(context, r);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishes at once with a fade instead of the default back handling.
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Shows each CatGrpTM as one row with its group name; Arraylist holds whatever is shown now,
     * either the loaded list or the last filter result.
     */
    private class CatGrpTMAdp extends RecyclerView.Adapter<CatGrpTMAdp.RecyclerViewHolder>{

        List<CatGrpTM> Arraylist;
        Context context;

        public CatGrpTMAdp(Context ctx, List<CatGrpTM> arraylist) {
            this.Arraylist = arraylist;
            this.context = ctx;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            // Rows reuse the category row layout, with the group name in tvCategory.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_category,parent,false);
            return new RecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {
            holder.tvCategory.setText(Arraylist.get(position).getGroup_name());
            holder.tvCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the adapter's current list at click time, using the position from when
                    // the row was bound; setFilter calls notifyDataSetChanged, which rebinds the
                    // shown rows against the new list.
                    String groupId = Arraylist.get(position).getGroupId();
                    startActivity(new Intent(context, SubProductActivity.class)
                            .putExtra("group_id",groupId)
                            .putExtra("name","Sub Products"));
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            });
        }

        @Override
        public int getItemCount() {
            return Arraylist.size();
        }

        public class RecyclerViewHolder extends RecyclerView.ViewHolder {
            TextView tvCategory;
            public RecyclerViewHolder(View itemView) {
                super(itemView);
                tvCategory = itemView.findViewById(R.id.tvCategory);
            }
        }

        public void setFilter(List<CatGrpTM> listitem) {
            // Copies the filtered items into a fresh list, so after setFilter the adapter holds
            // its own list, apart from arrayList.
            Arraylist = new ArrayList<>();
            Arraylist.addAll(listitem);
            notifyDataSetChanged();
        }
    }
}
