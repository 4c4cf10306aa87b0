/*
 * Shows product categories as an expandable list whose children are the groups in each category,
 * with a search box that filters groups by name. Loading is two chained POST calls:
 * getCategoryList fills catArray with category names in server order, and only when that succeeded
 * does getGroupList fill grpListArray, grpNameArray and grpArray and attach a CatGrpAdapter. The
 * search watcher and the child click handler both read these shared collections, so they rely on
 * both calls having finished. Tapping a group opens SubProductActivity with that group's group_id.
 */
package com.ss.supersonic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.supersonic.Class.VolleyCallback;
import com.ss.supersonic.Utils.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatGrpActivity extends BaseDrawerActivity {

    LinearLayout llNoData;
    EditText etSearch;
    RelativeLayout rlSearch;
    ImageView imgClear;
    ExpandableListView elView;
    CatGrpAdapter adp;
    /**
     * Running cate_code used while grouping rows in getGroupList; it starts empty and keeps the
     * last grouped row's cate_code after that method ends.
     */
    String catCode = "";

    /**
     * Category names (cate_name) in the order the category call returned them; these become the
     * list headers.
     */
    List<String> catArray;
    /**
     * Maps a cate_name to the group names in that category, built by getGroupList; a header with
     * no entry here shows no children.
     */
    HashMap<String, List<String>> grpArray;

    /**
     * grpListArray keeps every raw group row with lower-cased keys. grpNameArray holds each row's
     * group_name at the same index, so a name found in grpNameArray gives the matching row here.
     */
    ArrayList<HashMap<String, String>> grpListArray;
    /**
     * Raw category rows with lower-cased keys and trimmed values; the search watcher does nothing
     * while this list is empty.
     */
    ArrayList<HashMap<String, String>> catListArray;
    List<String> grpNameArray;

    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen layout goes into frameLayout from BaseDrawerActivity, so the drawer frame
        // stays around it.
        getLayoutInflater().inflate(R.layout.cat_grp_activity, frameLayout);

        initView();
        imgSearch.setVisibility(View.VISIBLE);

        imgSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Closing the bar clears the text first, which fires the watcher and restores the
                // full, unfiltered list.
                if (rlSearch.getVisibility() == View.VISIBLE) {
                    etSearch.setText("");
                    rlSearch.setVisibility(View.GONE);
                    Const.hideSoftKeyboard(CatGrpActivity.this);
                } else {
                    rlSearch.setVisibility(View.VISIBLE);
                    etSearch.requestFocus();
                    InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // SHOW_FORCED asks the keyboard to stay open until it is hidden explicitly,
                    // which the close branch does.
                    mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }
        });
        // Starts the category call, which chains into the group call on success.
        getCategoryList();


        // Outside a search only one category may be open at a time.
        elView.setOnGroupExpandListener(expandListener);

        imgClear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                etSearch.setText("");
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {

            List<String> catMain = new ArrayList<>();
            List<String> cat = new ArrayList<>();
            HashMap<String, List<String>> grp = new HashMap<>();

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // catListArray is created empty in getCategoryList and filled only on success, so
                // typing before categories arrive, or after an empty response, changes nothing.
                if (catListArray.size() != 0) {

                    // A blank or whitespace-only query shows the full list; any other query is
                    // matched with its spaces kept, case-insensitively, as a substring of each
                    // group name.
                    if (!etSearch.getText().toString().trim().equalsIgnoreCase("")) {
                        imgClear.setVisibility(View.VISIBLE);
                        catMain = new ArrayList<>();
                        cat = new ArrayList<>();
                        grp = new HashMap<>();

                        // Builds a filtered copy: for each category in server order, keep the
                        // group names containing the query, and keep the category only if at least
                        // one matched. Example: query "pi" with A→[Pipe, Rod] and B→[Bolt] gives
                        // catMain [A] and grp {A→[Pipe]}.
                        for (int i = 0; i < catArray.size(); i++) {
                            cat = new ArrayList<>();
                            List<String> categoryData = grpArray.get(catArray.get(i));
                            // A category without group rows has no list in grpArray.
                            if (categoryData != null && categoryData.size() != 0) {
                                for (int j = 0; j < categoryData.size(); j++) {
                                    if (categoryData.get(j).toLowerCase().contains(etSearch.getText().toString().toLowerCase())) {
                                        cat.add(categoryData.get(j));
                                    }
                                }
                            }

                            if (cat.size() != 0) {
                                grp.put(catArray.get(i), cat);
                                catMain.add(catArray.get(i));
                            }
                        }

                        if (catMain.size() != 0) {
                            adp = new CatGrpAdapter(context
                                    , catMain
                                    , grp);
                            elView.setAdapter(adp);
                            // The one-open listener is removed before expanding, so every matching
                            // category can stay open at once.
                            elView.setOnGroupExpandListener(null);
                            adp.notifyDataSetChanged();

                            // Opens all matching categories so each hit is visible without a tap.
                            for (int i = 0; i < adp.getGroupCount(); i++)
                                elView.expandGroup(i);
                            elView.setVisibility(View.VISIBLE);
                            llNoData.setVisibility(View.GONE);
                        } else {
                            // No group name in any category contained the query.
                            elView.setVisibility(View.GONE);
                            llNoData.setVisibility(View.VISIBLE);
                        }
                    } else {

                        elView.setVisibility(View.VISIBLE);
                        llNoData.setVisibility(View.GONE);
                        imgClear.setVisibility(View.GONE);

                        adp = new CatGrpAdapter(context
                                , catArray
                                , grpArray);
                        elView.setAdapter(adp);
                        adp.notifyDataSetChanged();
                        // Putting the listener back restores the one-open rule for the full list.
                        elView.setOnGroupExpandListener(expandListener);
                    }
                }
            }
        });
    }

    private void initView() {
        llNoData = findViewById(R.id.llNoData);
        etSearch = findViewById(R.id.etSearch);
        rlSearch = findViewById(R.id.rlSearch);
        imgClear = findViewById(R.id.imgClear);
        elView = findViewById(R.id.elView);

        //calculate arrow indicator position
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        // Places the expand arrow at the right edge, in the span from 50dp to 10dp left of the
        // screen's right side.
        elView.setIndicatorBounds(width - GetPixelFromDips(50), width - GetPixelFromDips(10));
    }

    /**
     * Rounds to the nearest whole pixel: at density 0.75, 10dp gives 7.5 + 0.5 = 8.0, so 8 px.
     */
    private int GetPixelFromDips(float pixels) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (pixels * scale + 0.5f);
    }

    private void getCategoryList() {
        // On success this progress stays up through getGroupList and is dismissed there.
        Const.showProgress(context);
        catArray = new ArrayList<>();
        catListArray = new ArrayList<>();

        Map<String, String> params = new HashMap<>();
        params.put("CateCode", "");
        // TypeName comes from the itype extra of the starting intent; CateCode and Status are sent
        // empty.
        params.put("TypeName", getIntent().getStringExtra("itype"));
        params.put("Status", "");

        Const.callPostApi(this, Const.BaseUrl + "GetCategoryList", params, new VolleyCallback() {
            @Override
            public void onSuccessResponse(String result) {
                try {

                    HashMap<String, String> hashMap;
                    JSONObject jobjRes = new JSONObject(result);
                    // Only a STATUS of "1" counts as success; anything else shows the server
                    // Message or a default text.
                    if (jobjRes.optString("STATUS").equalsIgnoreCase("1")) {

                        JSONArray jArr = jobjRes.optJSONArray("Data");
                        if (jArr.length() != 0) {
                            for (int i = 0; i < jArr.length(); i++) {
                                JSONObject obj = jArr.optJSONObject(i);
                                Iterator<String> titleKeys = obj.keys();

                                // Each row is copied with keys lower-cased and values trimmed, so
                                // later lookups use names such as cate_name whatever key case the
                                // server sent.
                                hashMap = new HashMap<>();
                                while (titleKeys.hasNext()) {
                                    String key = titleKeys.next();
                                    hashMap.put(key.toLowerCase(), obj.optString(key).trim());
                                }
                                catListArray.add(hashMap);
                            }

                            // Headers take each row's cate_name in response order.
                            for (int i = 0; i < catListArray.size(); i++) {
                                catArray.add(catListArray.get(i).get("cate_name"));
                            }
                        } else
                            llNoData.setVisibility(View.VISIBLE);
                    } else {
                        llNoData.setVisibility(View.VISIBLE);
                        Const.showErrorDialog(context, Const.notNullString(jobjRes.optString("Message"), "Something want wrong !"));
                    }

                } catch (JSONException e) {
                    llNoData.setVisibility(View.VISIBLE);
                    Const.showErrorDialog(context, "Something want wrong");
                }

                // llNoData doubles as the success flag: the group call runs only when no branch
                // above made it visible; otherwise the progress is closed here.
                if (llNoData.getVisibility() != View.VISIBLE)
                    getGroupList();
                else
                    Const.dismissProgress();
            }

            @Override
            public void onFailerResponse(String msg) {
                Const.dismissProgress();
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        // Retry reruns the whole category call, which shows the progress again.
                        getCategoryList();
                    }
                };
                Const.showErrorApiDialog(context, r);
            }
        });
    }

    private void getGroupList() {
        // All three group collections are recreated, so a retry does not append to earlier rows.
        grpNameArray = new ArrayList<>();
        grpListArray = new ArrayList<>();
        grpArray = new HashMap<>();

        Map<String, String> params = new HashMap<>();
        params.put("GroupID", "");
        params.put("CateCode", "");
        params.put("Status", "");

        Const.callPostApi(this, Const.BaseUrl + "GetGroupList", params, new VolleyCallback() {
            @Override
            public void onSuccessResponse(String result) {
                // Closes the progress opened in getCategoryList or by a retry.
                Const.dismissProgress();
                try {

                    List<String> list;
                    HashMap<String, String> hashMap;
                    JSONObject jobjRes = new JSONObject(result);
                    if (jobjRes.optString("STATUS").equalsIgnoreCase("1")) {

                        JSONArray jArr = jobjRes.optJSONArray("Data");
                        if (jArr.length() != 0) {
                            for (int i = 0; i < jArr.length(); i++) {
                                JSONObject obj = jArr.optJSONObject(i);
                                Iterator<String> titleKeys = obj.keys();

                                hashMap = new HashMap<>();
                                while (titleKeys.hasNext()) {
                                    String key = titleKeys.next();
                                    hashMap.put(key.toLowerCase(), obj.optString(key).trim());
                                }

                                // This list stays parallel to grpListArray.
                                grpNameArray.add(hashMap.get("group_name"));
                                grpListArray.add(hashMap);
                            }

                            // Walks rows in order: a row with the same cate_code as the running
                            // one joins the current list, and a change of cate_code switches to
                            // the list already stored under that row's cate_name, or to a new one.
                            // Example with (cate_code, cate_name, group_name) rows (1,X,g1),
                            // (1,X,g2), (2,Y,g3), (1,X,g4): result is X→[g1,g2,g4] and Y→[g3].
                            list = new ArrayList<>();
                            for (int i = 0; i < grpListArray.size(); i++) {
                                // While catCode is empty, this row seeds it and starts the current
                                // list.
                                if (catCode.equalsIgnoreCase("")) {
                                    catCode = grpListArray.get(i).get("cate_code");
                                    list.add(grpListArray.get(i).get("group_name"));
                                } else {
                                    if (catCode.equalsIgnoreCase(grpListArray.get(i).get("cate_code"))) {
                                        list.add(grpListArray.get(i).get("group_name"));
                                    } else {

                                        list = new ArrayList<>();
                                        if (grpArray.containsKey(grpListArray.get(i).get("cate_name"))) {
                                            list = grpArray.get(grpListArray.get(i).get("cate_name"));
                                            catCode = grpListArray.get(i).get("cate_code");
                                            list.add(grpListArray.get(i).get("group_name"));
                                        } else {

                                            catCode = grpListArray.get(i).get("cate_code");
                                            list.add(grpListArray.get(i).get("group_name"));
                                        }
                                    }
                                }
                                // Runs for every row, storing the current list under this row's
                                // cate_name; for later rows of the same run it stores the same
                                // list again.
                                grpArray.put(grpListArray.get(i).get("cate_name"), list);
                            }

                            // Headers come from catArray, so a category with no group rows still
                            // shows with no children, and a cate_name that is not in catArray is
                            // not shown.
                            adp = new CatGrpAdapter(context
                                    , catArray
                                    , grpArray);
                            elView.setAdapter(adp);
                        }
                    }
                } catch (JSONException e) {
                    Const.showErrorDialog(context, "Something want wrong");
                }
            }

            @Override
            public void onFailerResponse(String msg) {
                Const.dismissProgress();
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        // getGroupList does not open the progress itself, unlike getCategoryList,
                        // so the retry opens it first.
                        Const.showProgress(context);
                        getGroupList();
                    }
                };
                Const.showErrorApiDialog(context, r);
            }
        });
    }

    // keeps only one group expanded at a time
    private ExpandableListView.OnGroupExpandListener expandListener = new ExpandableListView.OnGroupExpandListener() {
        // Position of the last expanded category, -1 before the first expand; the value persists
        // across adapter swaps, since the same listener object is reused.
        int previousGroup = -1;

        @Override
        public void onGroupExpand(int groupPosition) {
            if (groupPosition != previousGroup)
                elView.collapseGroup(previousGroup);
            previousGroup = groupPosition;
        }
    };

    @Override
    public void onBackPressed() {
        // Finishes at once with a fade instead of the default back handling.
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Headers are expandableListTitle in order, and children are the list stored under each title
     * in expandableListDetail. A title with no list in the map has no children.
     */
    public class CatGrpAdapter extends BaseExpandableListAdapter {

        private Context context;
        private List<String> expandableListTitle;
        private HashMap<String, List<String>> expandableListDetail;

        public CatGrpAdapter(Context context, List<String> expandableListTitle,
                             HashMap<String, List<String>> expandableListDetail) {
            this.context = context;
            this.expandableListTitle = expandableListTitle;
            this.expandableListDetail = expandableListDetail;
        }

        @Override
        public Object getChild(int listPosition, int expandedListPosition) {
            // Expects the title to have a list in the map; getChildrenCount reports zero children
            // for titles without one, so the list view does not ask for them.
            return this.expandableListDetail.get(this.expandableListTitle.get(listPosition))
                    .get(expandedListPosition);
        }

        @Override
        public long getChildId(int listPosition, int expandedListPosition) {
            // Child ids are just positions inside a group, in line with hasStableIds returning
            // false.
            return expandedListPosition;
        }

        @Override
        public View getChildView(final int listPosition, final int expandedListPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            final String expandedListText = (String) getChild(listPosition, expandedListPosition);
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Rows are inflated without a parent and reused through convertView.
                convertView = layoutInflater.inflate(R.layout.layout_group, null);
            }

            TextView tvGroup = convertView.findViewById(R.id.tvGroup);
            tvGroup.setText(expandedListText);
            // The listener is set on every bind, so a reused row opens the group it now shows.
            tvGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Maps the tapped name back to its row in the tapped category to read
                    // group_id, so a name that repeats across categories opens its own group.
                    int ind = 0;
                    // Searches the full arrays, so it also works in the filtered adapter, whose
                    // headers and names come from the same data. Example: if "Pipe" is at index 0
                    // under A and at index 3 under B, a tap under B skips index 0 because its
                    // cate_name is A and stops at 3.
                    while (!TextUtils.equals(grpNameArray.get(ind), expandedListText)
                            || !getGroup(listPosition).equals(grpListArray.get(ind).get("cate_name")))
                        ind++;
                    String groupId = grpListArray.get(ind).get("group_id");
                    startActivity(new Intent(context, SubProductActivity.class)
                            .putExtra("group_id", groupId)
                            .putExtra("name", "Sub Products"));
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            });

            return convertView;
        }

        @Override
        public int getChildrenCount(int listPosition) {
            List<String> children = this.expandableListDetail.get(this.expandableListTitle.get(listPosition));
            return children == null ? 0 : children.size();
        }

        @Override
        public Object getGroup(int listPosition) {
            return this.expandableListTitle.get(listPosition);
        }

        @Override
        public int getGroupCount() {
            return this.expandableListTitle.size();
        }

        @Override
        public long getGroupId(int listPosition) {
            return listPosition;
        }

        @Override
        public View getGroupView(int listPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            String listTitle = (String) getGroup(listPosition);
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) this.context.
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Headers use the category row layout with the cate_name as text.
                convertView = layoutInflater.inflate(R.layout.layout_category, null);
            }
            TextView tvCategory = convertView
                    .findViewById(R.id.tvCategory);
            tvCategory.setText(listTitle);
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int listPosition, int expandedListPosition) {
            // Child rows report as selectable, while navigation is handled by the click listener
            // on tvGroup.
            return true;
        }
    }
}
