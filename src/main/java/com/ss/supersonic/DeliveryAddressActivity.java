/*
 * Lets the user choose a delivery address and place an order. The address choices are the login
 * address, shown as a default radio row, plus a user-managed list stored in Pref under
 * Const.saveAddress as a JSON array string of objects with an "address" key. The array field is
 * the working copy: refreshData reloads it and builds the adapter, adding and removing write it
 * back, and onStop saves it again. The selected index and the selectedAddress text are shared
 * between the activity's listeners and the adapter's binding. Placing an order asks for
 * confirmation, then sends the intent's product and quantity with selectedAddress to the SalePDF
 * endpoint.
 */
package com.ss.supersonic;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.supersonic.Class.RecyclerItemTouchHelper;
import com.ss.supersonic.Class.VolleyCallback;
import com.ss.supersonic.Utils.Const;
import com.ss.supersonic.Utils.Pref;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryAddressActivity extends AppCompatActivity {
    LinearLayoutManager lm;
    Toolbar toolBar;
    TextView tvAddOther, tvDefault;
    Button btnPlaceOrder, btnDone;
    RadioButton rbDefault;
    RecyclerView rvList;
    LinearLayout llAddNew;
    ImageView imgPlusMinus;
    EditText etAddNew;
    /**
     * Working copy of the saved addresses. It is replaced by refreshData and the Done handler,
     * edited in place by swipe removal, and written back in onStop.
     */
    JSONArray array;
    AddressListAdp adb;
    /**
     * Index of the chosen saved address in array, or -1 when the default address is chosen;
     * onBindViewHolder compares each row position against it.
     */
    int selected = -1;
    /**
     * Address text sent with the order. It changes whenever the default radio is checked or a
     * saved row is bound as selected.
     */
    String selectedAddress = "";
    Context context = DeliveryAddressActivity.this;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivery_address_activity);
        initView();
        setSupportActionBar(toolBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Starts with the login address, the same text initView puts on the default row.
        selectedAddress = Pref.getStringValue(context, Const.loginAddress, "");
        etAddNew.setImeOptions(EditorInfo.IME_ACTION_DONE);
        etAddNew.setRawInputType(InputType.TYPE_CLASS_TEXT);

        btnPlaceOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertPlaceOrder();
            }
        });

        rbDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the default row sets selected to -1, so the rebind finds no matching
                // position and unchecks every saved row.
                if (isChecked) {
                    selectedAddress = tvDefault.getText().toString();
                    selected = -1;
                    adb.notifyDataSetChanged();
                }
            }
        });

        llAddNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done's visibility tells whether the add panel is open, so this single handler
                // both opens and closes the panel.
                if (btnDone.getVisibility() == View.VISIBLE) {
                    Const.hideSoftKeyboard(DeliveryAddressActivity.this);
                    // The collapse runs 300 ms after the keyboard is asked to hide, rather than in
                    // the same frame.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            btnDone.setVisibility(View.GONE);
                            etAddNew.setVisibility(View.GONE);
                            imgPlusMinus.setImageDrawable(getResources().getDrawable(R.drawable.ic_plus));
                        }
                    }, 300);

                } else {
                    btnDone.setVisibility(View.VISIBLE);
                    etAddNew.setVisibility(View.VISIBLE);
                    etAddNew.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // SHOW_FORCED opens the keyboard for the field that was just focused.
                    inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    imgPlusMinus.setImageDrawable(getResources().getDrawable(R.drawable.ic_minus));
                }
            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Const.isEmpty(etAddNew)) {
                    Const.showErrorDialog(context, "Please enter Address");
                } else {
                    try {
                        // The list is re-read from prefs and the new object is appended at its
                        // end. If parsing fails, the exception is only logged, and array keeps its
                        // previous contents, which are then saved.
                        array = new JSONArray(Pref.getStringValue(context, Const.saveAddress, "[]"));
                        JSONObject object = new JSONObject();
                        object.put("address", etAddNew.getText().toString().trim());
                        array.put(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Pref.setStringValue(context, Const.saveAddress, array.toString());
                    // The new address becomes the selection. For example, with two saved entries
                    // it lands at index 2, selected becomes 2, and the rebind checks that row and
                    // copies its text into selectedAddress.
                    selected = array.length() - 1;
                    refreshData();
                    lm.scrollToPosition(array.length() - 1);
                    etAddNew.setText("");
                    // Simulates a header click. Done is visible at this point, so the collapse
                    // branch runs.
                    llAddNew.performClick();
                }
            }
        });

        refreshData();


        // Swiping a row reveals a Remove button. Its listener gets the row position and deletes
        // that entry from array directly.
        RecyclerItemTouchHelper swipeHelper = new RecyclerItemTouchHelper(this, rvList) {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButton) {
                underlayButton.add(new UnderlayButton(context, "Remove", R.drawable.ic_logo, Color.parseColor("#FFC4585A"), new UnderlayButtonClickListener() {
                    @Override
                    public void onClick(int pos) {
                        // JSONArray.remove exists only from API 19 (KITKAT), so on older devices
                        // the button does nothing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            array.remove(pos);
                            // Removal falls back to the default address: selected becomes -1, and
                            // checking rbDefault makes its listener set selectedAddress to the
                            // default text.
                            selected = -1;
                            adb.notifyDataSetChanged();
                            Pref.setStringValue(context, Const.saveAddress, array.toString());
                            rbDefault.setChecked(true);
                            // When the list empties, only the heading is hidden. The adapter stays
                            // attached and reports zero rows.
                            if (array.length() == 0) {
                                tvAddOther.setVisibility(View.GONE);
                            }
                        }
                    }
                }));
            }
        };
        new ItemTouchHelper(swipeHelper).attachToRecyclerView(rvList);
    }

    private void alertPlaceOrder() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.app_name);
        builder.setMessage("Are you sure you want to purchase this products ?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Product id and quantity come from the launching intent's "id" and "qnt" extras
                // and go to callPlaceOrder unchanged.
                callPlaceOrder(getIntent().getStringExtra("id"), getIntent().getStringExtra("qnt"), selectedAddress);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    private void callPlaceOrder(final String prod, final String qnty, final String address) {
        Const.showProgress(context);
        // Each parameter is URL-encoded with Uri.encode, so spaces or ampersands in an address
        // stay inside their value. A null address becomes an empty string before encoding.
        Const.callGetApi(context, Const.BaseUrl + "SalePDF?user_id=" + Uri.encode(Pref.getStringValue(context, Const.loginID, "")) + "&product_id=" + Uri.encode(Const.notNullString(prod, ""))
                + "&Qty=" + Uri.encode(Const.notNullString(qnty, "")) + "&Address=" + Uri.encode(address == null ? "" : address), new VolleyCallback() {
            @Override
            public void onSuccessResponse(String result) {
                Const.dismissProgress();
                try {
                    JSONObject object = new JSONObject(result);
                    // Only a STATUS of "1", compared ignoring case, counts as success. optString
                    // gives an empty string when the key is absent, which leads to the error
                    // branch.
                    if (object.optString("STATUS").equalsIgnoreCase("1")) {
                        // On success the stored cart is removed, and the OK button of the
                        // non-cancelable dialog leaves the screen through onBackPressed.
                        Pref.removeValue(context, Const.cartListArray);
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(R.string.app_name);
                        builder.setMessage("Products purchase successfully !!");
                        builder.setCancelable(false);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onBackPressed();
                            }
                        });

                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        Const.showErrorDialog(context, "Something want to wrong. \nPlease try again later !!");
                    }
                } catch (JSONException e) {
                    Const.showErrorDialog(context, "Something want to wrong !!");
                }
            }

            @Override
            public void onFailerResponse(String result) {
                Const.dismissProgress();
                // The runnable captures the same product, quantity and address, so running it
                // repeats the identical request.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        callPlaceOrder(prod, qnty, address);
                    }
                };
                Const.showErrorApiDialog(context, runnable);
            }
        });
    }

    /**
     * Re-reads the saved list, using "[]" as the fallback. A fresh adapter is made only when the
     * list has entries, and it wraps this same array object, so later in-place edits show up
     * through notifyDataSetChanged. When the list is empty, no new adapter is made and the heading
     * is hidden.
     */
    private void refreshData() {
        try {
            array = new JSONArray(Pref.getStringValue(context, Const.saveAddress, "[]"));
            if (array.length() != 0) {
                adb = new AddressListAdp(context, array);
                rvList.setAdapter(adb);
                tvAddOther.setVisibility(View.VISIBLE);
            } else {
                tvAddOther.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        toolBar = findViewById(R.id.toolBar);
        tvAddOther = findViewById(R.id.tvAddOther);
        btnPlaceOrder = findViewById(R.id.btnPlaceOrder);
        rbDefault = findViewById(R.id.rbDefault);
        tvDefault = findViewById(R.id.tvDefault);
        btnDone = findViewById(R.id.btnDone);
        llAddNew = findViewById(R.id.llAddNew);
        imgPlusMinus = findViewById(R.id.imgPlusMinus);
        rvList = findViewById(R.id.rvList);
        etAddNew = findViewById(R.id.etAddNew);
        lm = new LinearLayoutManager(context);
        rvList.setLayoutManager(lm);
        // Shows the login address as the default choice.
        tvDefault.setText(Pref.getStringValue(context, Const.loginAddress, ""));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onStop() {
        // Persists the in-memory list each time the activity stops.
        Pref.setStringValue(context, Const.saveAddress, array.toString());
        super.onStop();
    }

    /**
     * Binds each object of the shared array to a row. It reads and writes the activity's selected
     * and selectedAddress, which keeps saved-row selection and the default radio mutually
     * exclusive.
     */
    private class AddressListAdp extends RecyclerView.Adapter<AddressListAdp.RecyclerViewHolder> {
        JSONArray Arraylist;
        Context context;

        public AddressListAdp(Context context, JSONArray Arraylist) {
            this.Arraylist = Arraylist;
            this.context = context;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_address, parent, false);
            return new RecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
            final JSONObject object = Arraylist.optJSONObject(position);
            holder.tvAddress.setText(object.optString("address"));

            holder.rbButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the position captured at bind time. The rebind is deferred by 250 ms
                    // on the main looper instead of running inside the click.
                    selected = position;
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    }, 250);
                }
            });

            // Binding enforces a single selection: every other row is unchecked. Binding the
            // selected row also unchecks the default radio and copies its text into
            // selectedAddress, which is what the order sends.
            if (selected != position) {
                holder.rbButton.setChecked(false);
            } else {
                selectedAddress = object.optString("address");
                rbDefault.setChecked(false);
                holder.rbButton.setChecked(true);
            }

        }

        @Override
        public int getItemCount() {
            // The count follows the live array, so in-place removals are reflected once the
            // adapter is notified.
            return Arraylist.length();
        }

        public class RecyclerViewHolder extends RecyclerView.ViewHolder {
            RadioButton rbButton;
            TextView tvAddress;

            public RecyclerViewHolder(View itemView) {
                super(itemView);
                rbButton = itemView.findViewById(R.id.rbButton);
                tvAddress = itemView.findViewById(R.id.tvAddress);
            }
        }
    }

}
