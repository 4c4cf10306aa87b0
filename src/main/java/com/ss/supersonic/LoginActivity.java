/*
 * Login screen with two ways in. A credential login posts to CheckLogin and saves the login flag,
 * user id, name and address in Pref. A guest login, entered in a bottom dialog, posts to
 * GuestMasInsert and saves only the guest flag. On success, both paths start HomeActivity and call
 * finishAffinity so Back does not return to this screen. On a network failure, both paths show a
 * retry dialog that repeats the same request.
 */
package com.ss.supersonic;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ss.supersonic.Class.VolleyCallback;
import com.ss.supersonic.Utils.Const;
import com.ss.supersonic.Utils.Pref;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    TextView tvSignup, tvSkipLogin;
    ImageView img;
    EditText etUserName, etPassword;
    Button btnLogin;
    /**
     * Captured at creation so the anonymous listeners and callbacks can use the activity as a
     * Context.
     */
    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        initView();
        // Html.fromHtml gives the two parts of the text different colours, with the link part in
        // bold.
        tvSignup.setText(Html.fromHtml("<font color='#000000'>Don't have an account? </font><font color='#0c5ce8'><b>Register now</b></font>"));
        tvSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, SignUpActivity.class));
            }
        });
        // The underline flag is ORed into the existing paint flags, so the flags already set are
        // kept.
        tvSkipLogin.setPaintFlags(tvSkipLogin.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvSkipLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new dialog with new fields, so nothing typed earlier carries
                // over.
                View guestView = View.inflate(context, R.layout.layout_guest_login, null);
                final Dialog sheetDialog = new Dialog(context, R.style.Theme_Dialog);
                sheetDialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
                //set dialog should be create at bottom of screen

                Window window = sheetDialog.getWindow();
                // The window is placed at the bottom of the screen, and the dim flag is cleared so
                // the login screen behind it is not darkened.
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.gravity = Gravity.BOTTOM;
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(wlp);

                // Android requires a window feature to be requested before setContentView adds the
                // content.
                sheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                sheetDialog.setContentView(guestView);
                // A transparent window background lets the shape of the guest layout show instead
                // of the default dialog frame.
                sheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                ImageView tvClose = sheetDialog.findViewById(R.id.tvClose);
                EditText etGuestName = sheetDialog.findViewById(R.id.etGuestName);
                EditText etMobile = sheetDialog.findViewById(R.id.etMobile);
                Button btnGuestLogin = sheetDialog.findViewById(R.id.btnGuestLogin);
                btnGuestLogin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The name is checked first, then the mobile number through
                        // Const.isValidMobile; the request is sent with trimmed values only after
                        // both checks pass.
                        if (Const.isEmpty(etGuestName)) {
                            Toast.makeText(context, "Please enter Your Name", Toast.LENGTH_SHORT).show();
                        } else if (Const.isValidMobile(etMobile)) {
                            Toast.makeText(context, "Please enter valid Mobile number", Toast.LENGTH_SHORT).show();
                        } else {
                            Guestlogin(sheetDialog, etMobile.getText().toString().trim(), etGuestName.getText().toString().trim());
                        }
                    }
                });
                // View.setBackground exists only from API 16, which is why it is behind this
                // check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    tvClose.setBackground(Const.setBackgoundBorder(2, 40, Color.TRANSPARENT, Color.WHITE));
                }
                tvClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sheetDialog.dismiss();
                    }
                });
                sheetDialog.show();
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields must pass Const.isEmpty before login is called; the username is
                // checked first, so only one error shows at a time.
                if (Const.isEmpty(etUserName)) {
                    Const.showErrorDialog(context, "Please enter Username");
                } else if (Const.isEmpty(etPassword)) {
                    Const.showErrorDialog(context, "Please enter valid Password");
                } else {
                    login();
                }
            }
        });
    }

    private void initView() {
        tvSignup = findViewById(R.id.tvSignup);
        tvSkipLogin = findViewById(R.id.tvSkipLogin);

        etUserName = findViewById(R.id.etUserName);
        etPassword = findViewById(R.id.etPassword);

        btnLogin = findViewById(R.id.btnLogin);
        img = findViewById(R.id.img);
    }

    private void login() {
        // Every response path below calls dismissProgress, so the progress dialog does not stay on
        // screen.
        Const.showProgress(context);
        Map<String, String> map = new HashMap<>();
        // Values are read from the fields each time login runs, so a retry sends whatever the user
        // has typed by then.
        map.put("UserName", etUserName.getText().toString().trim());
        map.put("Password", etPassword.getText().toString().trim());
        map.put("Source", "ANDROID");
        Const.callPostApi(context, Const.BaseUrl + "CheckLogin", map, new VolleyCallback() {
            @Override
            public void onSuccessResponse(String response) {
                Const.dismissProgress();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optString("STATUS").equalsIgnoreCase("1")) {
                        Pref.setBooleanValue(context, Const.isLogin, true);
                        // The user id, name and address all come from the first object in the Data
                        // array.
                        Pref.setStringValue(context, Const.loginID, jsonObject.optJSONArray("Data").optJSONObject(0).optString("UserId"));
                        Pref.setStringValue(context, Const.loginName, jsonObject.optJSONArray("Data").optJSONObject(0).optString("UserName"));
                        Pref.setStringValue(context, Const.loginAddress, jsonObject.optJSONArray("Data").optJSONObject(0).optString("Address"));
                        startActivity(new Intent(context, HomeActivity.class));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            // finishAffinity closes this activity and the ones below it in the
                            // task, so Back from home exits rather than returning to login. It
                            // exists only from API 16, hence the check.
                            finishAffinity();
                        }
                    } else {
                        Const.showErrorDialog(context, jsonObject.optString("Message"));
                    }
                } catch (JSONException e) {
                    Log.e("error", e.toString());
                    Const.showErrorDialog(context, "Something went wrong.");
                }
            }

            @Override
            public void onFailerResponse(String errorMessage) {
                Const.dismissProgress();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        login();
                    }
                };
                Const.showErrorApiDialog(context, runnable);
            }
        });
    }

    /**
     * The dialog is passed in so it can be closed only on success; if the request fails, it stays
     * open with the user's input.
     */
    private void Guestlogin(Dialog dialog, String MobileNo, String GuestName) {
        Const.showProgress(context);
        Map<String, String> map = new HashMap<>();
        map.put("MobileNo", MobileNo);
        map.put("GuestName", GuestName);
        Const.callPostApi(context, Const.BaseUrl + "GuestMasInsert", map, new VolleyCallback() {
            @Override
            public void onSuccessResponse(String response) {
                Const.dismissProgress();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optString("STATUS").equalsIgnoreCase("1")) {
                        // Only the guest flag is stored; no user id, name or address is saved on
                        // this path.
                        Pref.setBooleanValue(context, Const.isGuestLogin, true);
                        dialog.dismiss();
                        startActivity(new Intent(context, HomeActivity.class));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            finishAffinity();
                        }
                    } else {
                        Const.showErrorDialog(context, jsonObject.optString("Message"));
                    }
                } catch (JSONException e) {
                    Log.e("error", e.toString());
                    Const.showErrorDialog(context, "Something went wrong.");
                }
            }

            @Override
            public void onFailerResponse(String errorMessage) {
                Const.dismissProgress();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // The retry sends the mobile number and name captured at the first
                        // attempt, not what the dialog fields contain now.
                        Guestlogin(dialog, MobileNo, GuestName);
                    }
                };
                Const.showErrorApiDialog(context, runnable);
            }
        });
    }
}
