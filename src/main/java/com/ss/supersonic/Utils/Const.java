/*
 * Static helpers shared by the app's screens. Server calls go through one lazily built Volley
 * queue and report back through VolleyCallback. The progress dialog is a single static instance,
 * so showProgress and dismissProgress pair up across calls. The static product fields carry data
 * from one screen to the next and live as long as the process. The input checks take EditText
 * fields and trim their text before testing it, and two of them return true for bad input.
 */
package com.ss.supersonic.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ss.supersonic.Class.VolleyCallback;
import com.ss.supersonic.Model.ApiDetSelect;
import com.ss.supersonic.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Shared values and helpers: preference key names, the shop server's address, the data handed
 * between screens, server calls, dialogs and input checks.
 */
public class Const {

    /**
     * Key names for values kept through Pref. Logging out clears isLogin and removes loginID,
     * loginName and cartListArray. The cart is stored under cartListArray as a JSON array.
     */
    public static final String isLogin = "isLogin";
    public static final String isGuestLogin = "isGuestLogin";
    public static final String loginID = "loginID";
    public static final String loginName = "loginName";
    public static final String loginAddress = "loginAddress";
    public static final String cartListArray = "cartListArray";
    public static final String saveAddress = "saveAddress";

    /**
     * The shop server's address, ending in "/": the system property shop.url, or the server in
     * stubs/ on its default port.
     */
    public static String BaseUrl = System.getProperty("shop.url", "http://127.0.0.1:8080/");

    /** The product that the details screen shows, put here by the screen that opens it. */
    public static HashMap<String, String> hmData = new HashMap<>();
    /** Every product, loaded by the home screen, for the search panel. */
    public static List<ApiDetSelect> arrayConstList = new ArrayList<>();
    /** The images that the full-screen pager shows. */
    public static ArrayList<String> imgArray = new ArrayList<>();

    private static final String TAG = "volly";
    private static RequestQueue requestQueue;
    private static Context queueContext;
    private static ProgressDialog progressDialog;

    public static RequestQueue getRequestQueue(Context context) {
        // The queue is built on first use, and again whenever the caller's application context is
        // a different object from the one it was built with. Otherwise every call shares the same
        // queue.
        if (requestQueue == null || queueContext != context.getApplicationContext()) {
            queueContext = context.getApplicationContext();
            requestQueue = Volley.newRequestQueue(queueContext);
        }
        return requestQueue;
    }

    /** Posts the map as form fields. */
    public static void callPostApi(Context context, String url, final Map<String, String> params, final VolleyCallback callback) {
        // Volley calls getParams when it builds the request body and sends the map as URL-encoded
        // form fields.
        StringRequest request = new StringRequest(Request.Method.POST, url, listener(callback), errorListener(callback)) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // Every request carries the same tag, so all of them can be cancelled together through the
        // queue's cancelAll.
        request.setTag(TAG);
        getRequestQueue(context).add(request);
    }

    public static void callGetApi(Context context, String url, final VolleyCallback callback) {
        StringRequest request = new StringRequest(Request.Method.GET, url, listener(callback), errorListener(callback));
        request.setTag(TAG);
        getRequestQueue(context).add(request);
    }

    private static Response.Listener<String> listener(final VolleyCallback callback) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley delivers responses on the main thread by default, so the callback may
                // update views directly.
                callback.onSuccessResponse(response);
            }
        };
    }

    private static Response.ErrorListener errorListener(final VolleyCallback callback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The text passed on is VolleyError.toString(), the error's class name and
                // message, not the server's response body.
                callback.onFailerResponse(error.toString());
            }
        };
    }

    public static void showProgress(Context context) {
        // Closing any earlier dialog first means only the newest one is referenced. It cannot be
        // cancelled with back, so it stays until dismissProgress is called.
        dismissProgress();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The reference is cleared even if the dialog had already closed, so isProgressShowing
        // then reports false.
        progressDialog = null;
    }

    public static boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public static void showErrorDialog(Context context, String message) {
        // OK has no listener and only closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    /** Tells that the server could not be reached; Retry runs the given request again. */
    public static void showErrorApiDialog(Context context, final Runnable runnable) {
        // The dialog is not cancellable, so Retry is the only way out. It closes before the
        // request runs again, and a new failure can open a new dialog.
        new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage("Could not connect. Please check your internet connection and try again.")
                .setCancelable(false)
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        runnable.run();
                    }
                })
                .show();
    }

    public static boolean isInternetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo gives null, so the result is false. A
        // network that is present but not yet connected also gives false.
        return info != null && info.isConnected();
    }

    public static void deleteCache(Context context) {
        deleteDir(context.getCacheDir());
    }

    private static void deleteDir(File file) {
        // listFiles returns null for a plain file, which ends the recursion. Each child's contents
        // go first, so a directory is empty by the time it is deleted. The cache directory itself
        // is kept.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
                child.delete();
            }
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isEmpty(EditText editText) {
        // Whitespace-only entries count as empty.
        return editText.getText().toString().trim().length() == 0;
    }

    /** True when the entry is NOT a 10-digit mobile number. */
    public static boolean isValidMobile(EditText editText) {
        // The whole trimmed entry must be exactly ten digits. An entry with a space inside, a
        // leading + or eleven digits returns true.
        return !editText.getText().toString().trim().matches("[0-9]{10}");
    }

    /** True when the entry is NOT an email address. */
    public static boolean isValidEmail(EditText editText) {
        // Uses Android's EMAIL_ADDRESS pattern on the trimmed text, so surrounding spaces do not
        // count against the entry.
        return !Patterns.EMAIL_ADDRESS.matcher(editText.getText().toString().trim()).matches();
    }

    /** False for null, blank and the text "null". */
    public static boolean isNotNull(String value) {
        // The text check ignores case and surrounding spaces, so " NULL " is treated as null.
        return value != null && value.trim().length() != 0 && !value.trim().equalsIgnoreCase("null");
    }

    public static String notNullString(String value, String defaultValue) {
        // A value that passes comes back untrimmed.
        return isNotNull(value) ? value : defaultValue;
    }

    public static GradientDrawable setBackgoundBorder(int strokeWidth, int radius, int fillColor, int strokeColor) {
        // Stroke width and corner radius are used as given, in pixels.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /** Sets the favourite flag of the product with this id in arrayConstList. */
    public static void updateValue(String productId, boolean isFav) {
        // Every entry with a matching id is updated, and an id not in the list changes nothing.
        // The change is made on the shared objects, so every screen holding the same items sees
        // it.
        for (ApiDetSelect det : arrayConstList) {
            if (det.getProductId().equals(productId)) {
                det.setIsFav(isFav);
            }
        }
    }

    /** True when the From date (dd-MM-yyyy) is not after the To date, or either is not a date. */
    public static boolean compareDate(String fromDate, String toDate) {
        try {
            // A new SimpleDateFormat is made on each call. Parsing is lenient by default, so an
            // out-of-range day or month rolls over instead of failing. Two equal dates give true.
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            return !format.parse(fromDate).after(format.parse(toDate));
        } catch (ParseException e) {
            return true;
        }
    }

    /** Milliseconds of a dd-MM-yyyy date; 0 when the text is not a date. */
    public static long timeTomss(String date) {
        try {
            // The date is read as midnight in the device's default time zone, so the result
            // depends on that zone.
            return new SimpleDateFormat("dd-MM-yyyy", Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
