/*
 * Runs the sign-up screen: it fetches the state list when the screen opens and fetches that
 * state's cities each time a real state is picked. It checks the form when the button is tapped
 * and posts the form to the UserMasInsert endpoint. On success it stores the returned user id in
 * preferences and opens HomeActivity. arrayState and arrayStateCode are parallel lists that the
 * state spinner's adapter and the selection listener share. arrayCity and the city adapter are
 * replaced on every state change. Each network failure shows a dialog whose retry re-runs the same
 * request.
 */
package com.ss.supersonic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ss.supersonic.Class.VolleyCallback;
import com.ss.supersonic.Utils.Const;
import com.ss.supersonic.Utils.Pref;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends AppCompatActivity {
    /**
     * The activity itself, used as the context for dialogs, intents, preferences and adapters,
     * including inside the anonymous callbacks.
     */
    Context context = this;
    Toolbar toolBar;
    Button btnSignup;
    EditText etUserName, etMobile, etEmail, etCompany, etAddress, etPassword, etCmfmPassword;
    ScrollView svScroll;
    Spinner spCity, spState;
    /**
     * Holds only the "Select City" placeholder until a state is chosen, and getCityList swaps in a
     * new list for each state.
     */
    ArrayList<String> arrayCity = new ArrayList<>();
    /**
     * Index i here matches index i in arrayStateCode, with the placeholder at 0 paired to an empty
     * code; for example, names ["Select State","A","B"] go with codes ["","01","02"].
     */
    ArrayList<String> arrayState = new ArrayList<>();
    ArrayList<String> arrayStateCode = new ArrayList<>();
    /**
     * Kept as a field because getCityList reassigns it to a fresh adapter over each new city list.
     */
    ArrayAdapter<String> city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_up_activity);
        initView();
        toolBar.setTitle("");
        setSupportActionBar(toolBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Position 0 is the placeholder, so the sign-up check on spCity position 0 fails until a
        // real city is picked.
        arrayCity.add("Select City");
        city = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, arrayCity) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Both branches set a colour because the dropdown may hand back a recycled view
                // that still has the other row's colour.
                View mView = super.getDropDownView(position, convertView, parent);
                TextView mTextView = (TextView) mView;
                if (position == 0) {
                    mTextView.setTextColor(Color.GRAY);
                } else {
                    mTextView.setTextColor(Color.BLACK);
                }
                return mView;
            }

            // the first entry is a placeholder and cannot be picked
            @Override
            public boolean isEnabled(int position) {
                return position != 0;
            }
        };
        city.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCity.setAdapter(city);

        btnSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run top to bottom, and the first one that fails shows its single
                // dialog; signUp runs only when every check passes. The mobile and email branches
                // fire when Const.isValidMobile or Const.isValidEmail returns true.
                if (Const.isEmpty(etUserName)) {
                    Const.showErrorDialog(context, "Please enter Username");
                } else if (Const.isValidMobile(etMobile)) {
                    Const.showErrorDialog(context, "Please enter valid Mobile number");
                } else if (Const.isValidEmail(etEmail)) {
                    Const.showErrorDialog(context, "Please enter valid Email");
                } else if (Const.isEmpty(etCompany)) {
                    Const.showErrorDialog(context, "Please enter Company");
                } else if (spState.getSelectedItemPosition() == 0) {
                    Const.showErrorDialog(context, "Please select State");
                } else if (spCity.getSelectedItemPosition() == 0) {
                    Const.showErrorDialog(context, "Please select City");
                } else if (Const.isEmpty(etAddress)) {
                    Const.showErrorDialog(context, "Please enter Address");
                } else if (Const.isEmpty(etPassword)) {
                    Const.showErrorDialog(context, "Please enter Password");
                } else if (etPassword.getText().toString().length() < 4) {
                    Const.showErrorDialog(context, "Please enter minimum 4 characters Password");
                } else if (!etCmfmPassword.getText().toString().trim().equals(etPassword.getText().toString().trim())) {
                    Const.showErrorDialog(context, "Please enter valid Confirm password");
                } else {
                    signUp();
                }
            }
        });
        spState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Setting a new adapter selects position 0 and fires this listener, and this guard
                // keeps the placeholder from starting a city request.
                if (spState.getSelectedItemPosition() != 0) {
                    // The code is found by the name's index in the parallel list; with the lists
                    // above, picking "B" gives index 2 and code "02". If two states share a name,
                    // indexOf returns the first one's code.
                    int index = arrayState.indexOf(spState.getSelectedItem().toString());
                    getCityList(arrayStateCode.get(index));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Called after the listener is attached, so the adapter set in the response is already
        // observed.
        getStateList();
    }

    private void initView() {
        toolBar = findViewById(R.id.toolBar);
        btnSignup = findViewById(R.id.btnSignup);
        svScroll = findViewById(R.id.svScroll);
        spCity = findViewById(R.id.spCity);
        spState = findViewById(R.id.spState);


        etUserName = findViewById(R.id.etUserName);
        etMobile = findViewById(R.id.etMobile);
        etEmail = findViewById(R.id.etEmail);
        etCompany = findViewById(R.id.etCompany);
        etAddress = findViewById(R.id.etAddress);
        etPassword = findViewById(R.id.etPassword);
        etCmfmPassword = findViewById(R.id.etCmfmPassword);
    }

    /**
     * Reads the fields each time it runs, so a retry sends whatever the form holds at that moment.
     * State and City are sent as the visible spinner texts, not as codes.
     */
    private void signUp() {
        Const.showProgress(context);
        Map<String, String> params = new HashMap<>();
        params.put("UserName", etUserName.getText().toString().trim());
        params.put("Password", etPassword.getText().toString().trim());
        params.put("CompanyName", etCompany.getText().toString().trim());
        params.put("Address", etAddress.getText().toString().trim());
        // Validation has already ruled out position 0, so this is a real state name.
        params.put("State", spState.getSelectedItem().toString());
        params.put("City", spCity.getSelectedItem().toString());
        params.put("MobileNo", etMobile.getText().toString().trim());
        params.put("Email", etEmail.getText().toString().trim());

        Const.callPostApi(context, Const.BaseUrl + "UserMasInsert", params, new VolleyCallback() {
            @Override
            public void onSuccessResponse(String result) {
                Const.dismissProgress();
                try {
                    JSONObject response = new JSONObject(result);
                    // STATUS is compared as the string "1", ignoring case, and any other value
                    // shows the server's Message.
                    if (response.optString("STATUS").equalsIgnoreCase("1")) {
                        // The id is read as iId from the first element of Data and saved under
                        // Const.loginID.
                        Pref.setStringValue(context, Const.loginID, response.optJSONArray("Data").optJSONObject(0).optString("iId"));
                        startActivity(new Intent(context, HomeActivity.class));
                        // finishAffinity closes this screen and the activities below it in the
                        // task, so Back from Home cannot return here; below API 16 this screen
                        // stays on the back stack.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            finishAffinity();
                        }
                    } else {
                        Const.showErrorDialog(context, response.optString("Message"));
                    }
                } catch (JSONException e) {
                    // An unparseable body is only logged and reported with a generic dialog, and
                    // the user stays on the form.
                    Log.e("error", e.toString());
                    Const.showErrorDialog(context, "Something went wrong.");
                }
            }

            @Override
            public void onFailerResponse(String result) {
                Const.dismissProgress();
                // The retry calls signUp again, which shows the progress dialog and rebuilds the
                // parameters.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        signUp();
                    }
                };
                Const.showErrorApiDialog(context, runnable);
            }
        });
    }

    /**
     * Resets both parallel lists to just their placeholders before each request, so a retry after
     * a failure does not duplicate entries.
     */
    private void getStateList() {
        Const.showProgress(context);
        arrayStateCode.clear();
        arrayState.clear();
        arrayStateCode.add("");
        arrayState.add("Select State");
        Map<String, String> params = new HashMap<>();
        params.put("StateName", "");

        Const.callPostApi(context, Const.BaseUrl + "StateMas_Select", params, new VolleyCallback() {
            @Override
            public void onSuccessResponse(String result) {
                Const.dismissProgress();
                try {
                    JSONObject response = new JSONObject(result);
                    if (response.optString("STATUS").equalsIgnoreCase("1")) {
                        // An empty Data array leaves the lists holding only placeholders and no
                        // new adapter is set.
                        if (response.optJSONArray("Data").length() != 0) {
                            JSONArray bodyArray = response.optJSONArray("Data");
                            // Each element adds its code and name at the same index, which keeps
                            // the two lists aligned for the lookup in the selection listener.
                            for (int a = 0; a < bodyArray.length(); a++) {
                                JSONObject jObj = bodyArray.optJSONObject(a);
                                arrayStateCode.add(jObj.optString("state_code"));
                                arrayState.add(jObj.optString("state_name"));
                            }
                            // Wraps arrayState itself, so the spinner shows exactly the list the
                            // selection listener indexes into.
                            ArrayAdapter<String> state = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, arrayState) {
                                @Override
                                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                    View mView = super.getDropDownView(position, convertView, parent);
                                    TextView mTextView = (TextView) mView;
                                    if (position == 0) {
                                        mTextView.setTextColor(Color.GRAY);
                                    } else {
                                        mTextView.setTextColor(Color.BLACK);
                                    }
                                    return mView;
                                }

                                @Override
                                public boolean isEnabled(int position) {
                                    // Blocks the "Select State" row in the dropdown, as the city
                                    // adapter does for its placeholder.
                                    return position != 0;
                                }
                            };
                            state.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            // Setting the adapter selects position 0, which the listener skips.
                            spState.setAdapter(state);
                        } else {
                            Const.showErrorDialog(context, "State not found");
                        }
                    } else {
                        Const.showErrorDialog(context, response.optString("Message"));
                    }
                } catch (JSONException e) {
                    Log.e("error", e.toString());
                    Const.showErrorDialog(context, "Something went wrong.");
                }
            }

            @Override
            public void onFailerResponse(String result) {
                Const.dismissProgress();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        getStateList();
                    }
                };
                Const.showErrorApiDialog(context, runnable);
            }
        });
    }

    /**
     * Unlike the other two requests, this one shows no progress dialog, so the user can keep using
     * the form while cities load.
     */
    private void getCityList(final String stateCode) {
        // A new list rather than clear(): the adapter still on screen keeps the previous state's
        // cities until it is replaced, but no longer a city picked for that state.
        spCity.setSelection(0);
        arrayCity = new ArrayList<>();
        // The placeholder goes back to index 0 of the new list so position 0 keeps its meaning.
        arrayCity.add("Select City");
        Map<String, String> params = new HashMap<>();
        params.put("CityName", "");
        params.put("StateCode", stateCode);

        // The state code captured here is reused by the retry runnable below.
        Const.callPostApi(context, Const.BaseUrl + "CityMas_Select", params, new VolleyCallback() {
            @Override
            public void onSuccessResponse(String result) {
                try {
                    JSONObject response = new JSONObject(result);
                    if (response.optString("STATUS").equalsIgnoreCase("1")) {
                        if (response.optJSONArray("Data").length() != 0) {
                            JSONArray bodyArray = response.optJSONArray("Data");
                            for (int a = 0; a < bodyArray.length(); a++) {
                                JSONObject jObj = bodyArray.optJSONObject(a);
                                // Only names are kept, because signUp sends the city's name.
                                arrayCity.add(jObj.optString("city_name"));
                            }
                            // A new adapter is needed because arrayCity now refers to a different
                            // list object than the one the old adapter wraps.
                            city = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, arrayCity) {
                                @Override
                                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                    View mView = super.getDropDownView(position, convertView, parent);
                                    TextView mTextView = (TextView) mView;
                                    if (position == 0) {
                                        mTextView.setTextColor(Color.GRAY);
                                    } else {
                                        mTextView.setTextColor(Color.BLACK);
                                    }
                                    return mView;
                                }

                                @Override
                                public boolean isEnabled(int position) {
                                    return position != 0;
                                }
                            };
                            city.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            // Setting the adapter puts the spinner back on the placeholder, so a
                            // city has to be picked again.
                            spCity.setAdapter(city);
                        } else {
                            Const.showErrorDialog(context, "City not found");
                            // With no cities, an adapter over just the placeholder still replaces
                            // the previous state's cities, so "Please select City" blocks sign-up.
                            city = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, arrayCity) {
                                @Override
                                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                    View mView = super.getDropDownView(position, convertView, parent);
                                    TextView mTextView = (TextView) mView;
                                    if (position == 0) {
                                        mTextView.setTextColor(Color.GRAY);
                                    } else {
                                        mTextView.setTextColor(Color.BLACK);
                                    }
                                    return mView;
                                }

                                @Override
                                public boolean isEnabled(int position) {
                                    return position != 0;
                                }
                            };
                            city.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spCity.setAdapter(city);
                        }
                    } else {
                        // A non-"1" status leaves the previous state's cities on screen, though
                        // the spinner already shows the placeholder.
                        Const.showErrorDialog(context, response.optString("Message"));
                    }
                } catch (JSONException e) {
                    Log.e("error", e.toString());
                    Const.showErrorDialog(context, "Something went wrong.");
                }
            }

            @Override
            public void onFailerResponse(String result) {
                // No progress dismissal here because none was shown, and the retry reuses the same
                // stateCode.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        getCityList(stateCode);
                    }
                };
                Const.showErrorApiDialog(context, runnable);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves exactly like the Back button.
        onBackPressed();
        return true;
    }

}
