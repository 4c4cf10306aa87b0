/*
 * Shows a live product search over the shared product list Const.arrayConstList and opens a
 * product's details when a result is tapped. onCreateView wires the views, forces the keyboard up
 * and registers a text watcher, and every keystroke runs filter, which also toggles the "no data"
 * panel, then pushes the matches into the inner adapter. A tapped row either shows an error dialog
 * or copies the product into the shared map Const.hmData, then starts ProductDetailsActivity and
 * finishes the host activity.
 */
package com.ss.supersonic.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.supersonic.Model.ApiDetSelect;
import com.ss.supersonic.ProductDetailsActivity;
import com.ss.supersonic.R;
import com.ss.supersonic.Utils.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchFragment extends Fragment {
    EditText etSearch;
    RecyclerView rvList;
    LinearLayout llNoData;
    LinearLayoutManager lm;
    /**
     * Assigned only at the end of onCreateView, after the text watcher is registered, so the
     * watcher checks it for null.
     */
    AllProductAdp adp;

    ImageView imgClear;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_fragment, container, false);
        rvList = view.findViewById(R.id.rvList);
        etSearch = view.findViewById(R.id.etSearch);
        llNoData = view.findViewById(R.id.llNoData);
        imgClear = view.findViewById(R.id.imgClear);
        lm = new LinearLayoutManager(getActivity());
        rvList.setLayoutManager(lm);

        // Focus plus SHOW_FORCED opens the soft keyboard as soon as the screen appears, so the
        // user can type at once.
        etSearch.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        imgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with an empty sequence, which hides both
                // the list and this clear icon.
                etSearch.setText("");
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The list and the clear icon show only while the box holds text; an empty box
                // hides both.
                if (!charSequence.toString().equalsIgnoreCase("")) {
                    rvList.setVisibility(View.VISIBLE);
                    imgClear.setVisibility(View.VISIBLE);
                } else {
                    rvList.setVisibility(View.GONE);
                    imgClear.setVisibility(View.GONE);
                }
                // Runs even for empty text; every name contains "", so an empty query returns the
                // whole list.
                List<ApiDetSelect> filteredList = filter(Const.arrayConstList, String.valueOf(charSequence));
                if (adp != null)
                    adp.setFilter(filteredList);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Divider orientation is taken from the layout manager, so it matches the vertical list.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvList.getContext(),
                lm.getOrientation());
        rvList.addItemDecoration(dividerItemDecoration);
        // The adapter starts out holding the shared list itself; setFilter later swaps in copies
        // and leaves the shared list untouched.
        adp = new AllProductAdp(getActivity(), Const.arrayConstList);
        rvList.setAdapter(adp);
        // Hidden until the first character is typed, even though the adapter already holds every
        // product.
        rvList.setVisibility(View.GONE);
        return view;
    }


    /**
     * Returns, in original order, the products whose name contains query, ignoring case, and as a
     * side effect shows llNoData when nothing matches.
     */
    private List<ApiDetSelect> filter(List<ApiDetSelect> pl, String query) {
        // Both sides are lower-cased, so the query "PU" matches the name "Pump A", because "pump
        // a" contains "pu".
        query = query.toLowerCase();
        final List<ApiDetSelect> filteredModelList = new ArrayList<>();
        for (ApiDetSelect model : pl) {
            if (model.getProduct_name().toLowerCase().contains(query)) {
                filteredModelList.add(model);
            }
        }

        // With an empty query this panel follows the shared list's size, even though the list
        // itself is hidden.
        if (filteredModelList.size() == 0)
            llNoData.setVisibility(View.VISIBLE);
        else
            llNoData.setVisibility(View.GONE);
        return filteredModelList;
    }


    /**
     * Binds the current product list to single-line rows, one product name per row.
     */
    private class AllProductAdp extends RecyclerView.Adapter<AllProductAdp.RecyclerViewHolder> {
        List<ApiDetSelect> Arraylist;
        Context context;

        public class RecyclerViewHolder extends RecyclerView.ViewHolder {

            TextView tvName;

            public RecyclerViewHolder(View v) {
                super(v);
                // text1 is the only TextView in the simple_list_item_1 layout inflated below.
                tvName = v.findViewById(android.R.id.text1);
            }

        }

        public AllProductAdp(Context context, List<ApiDetSelect> Arraylist) {
            this.Arraylist = Arraylist;
            this.context = context;
        }

        @Override
        public AllProductAdp.RecyclerViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            return new AllProductAdp.RecyclerViewHolder(v);
        }


        @Override
        public void onBindViewHolder(final AllProductAdp.RecyclerViewHolder holder, final int position) {

            holder.tvName.setText(Arraylist.get(position).getProduct_name());
            holder.tvName.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A fresh map on every tap, so no key from an earlier product carries over.
                    Const.hmData = new HashMap<>();

                    // Details open only when at least one of image, description and PDF passes
                    // Const.isNotNull; otherwise an error dialog shows and nothing starts.
                    if (!Const.isNotNull(Arraylist.get(position).getProductImage())
                            && !Const.isNotNull(Arraylist.get(position).getProductDescription()) &&
                            !Const.isNotNull(Arraylist.get(position).getProductPdf())) {
                        Const.showErrorDialog(getActivity(), "Product is working in process");
                    } else {
                        // The product reaches ProductDetailsActivity through these keys in the
                        // shared map, because the Intent below carries no extras.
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
                        // Favourite state is stored as the Boolean's text form, "true" or "false".
                        Const.hmData.put("isfav", Arraylist.get(position).getIsFav().toString());
                        startActivity(new Intent(context, ProductDetailsActivity.class));
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        // Finishing the host activity takes it off the back stack, so it is not
                        // returned to with the Back button.
                        getActivity().finish();
                    }
                }
            });


        }

        @Override
        public int getItemCount() {
            return Arraylist.size();
        }

        /**
         * Copies the matches into a new list and redraws every row, so the rows always reflect the
         * latest query.
         */
        public void setFilter(List<ApiDetSelect> filteredList) {
            Arraylist = new ArrayList<>();
            Arraylist.addAll(filteredList);
            notifyDataSetChanged();
        }
    }


}
