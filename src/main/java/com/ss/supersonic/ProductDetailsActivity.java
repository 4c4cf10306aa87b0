/*
 * Shows one product whose fields come from the shared string map Const.hmData, and sets up the
 * text views and the visibility of the rate, PDF and share controls when the screen is created. A
 * single click listener routes each tap to one of these actions: favourite toggling, the inquiry
 * dialog, PDF download or share, adding to a cart kept as a JSON array string in Pref, the search
 * panel, or the cart screen. Slider images come from a POST to Image_Select and are shown through
 * the inner ViewPagerAdapter, with one dot per page. Network calls go through Const.callPostApi,
 * and each failure offers a retry dialog that reruns the same call. The PDF download reports back
 * through a broadcast receiver that is matched on the stored download id.
 */
package com.ss.supersonic;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.ss.supersonic.Class.TouchImageView;
import com.ss.supersonic.Class.VolleyCallback;
import com.ss.supersonic.Fragment.SearchFragment;
import com.ss.supersonic.Model.CartModel;
import com.ss.supersonic.Utils.Const;
import com.ss.supersonic.Utils.Pref;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailsActivity extends BaseDrawerActivity {

    /**
     * The activity itself, kept so that listeners and network callbacks have a Context to use.
     */
    Context context;
    LinearLayout llSliderDots;
    ViewPager vpSlider;
    /**
     * One indicator per slider page; the array is created only after the image list arrives, and
     * onPageSelected indexes it by page position.
     */
    ImageView[] dots;
    ImageView imgNoSlider;
    /**
     * ischeck mirrors whether the product is a favourite and flips only after the server confirms;
     * isEnter is a scratch flag set while scanning the stored cart and reset after each add.
     */
    boolean ischeck = false, isEnter = false;
    /**
     * Number of slider pages; it stays 0 until the images load, so the dot loop in onPageSelected
     * has nothing to do before then.
     */
    int slideCount = 0;
    TextView tvRate, tvDescription, tvProdName, tvBrandName, tvSendInquiry;
    Button btnPDF, btnShare;
    FloatingActionButton fabFav;
    FrameLayout flSearch;
    Button btnInquiry, btnAddToCart;
    Dialog dialog;
    ViewPagerAdapter sliderAdb;
    /**
     * Id returned by DownloadManager.enqueue, compared with the id carried by each completion
     * broadcast.
     */
    long downID = 0;
    DownloadManager downloadManager;
    ProgressDialog pd;
    /**
     * Working list rebuilt from the stored cart on each add-to-cart tap and replaced by a new
     * empty list once saved.
     */
    List<CartModel> arrayCart = new ArrayList<>();
    /**
     * Image URLs for the slider; a single URL is appended to this list, while a comma-separated
     * value replaces it.
     */
    ArrayList<String> arrayListSlider = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates this screen into frameLayout, the content area taken from BaseDrawerActivity,
        // so the drawer layout stays around it.
        getLayoutInflater().inflate(R.layout.product_details_activity, frameLayout);

        context = this;

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        initView();

        imgSearch.setVisibility(View.VISIBLE);
        imgSearch.setOnClickListener(onClickListener);

        rlCartCount.setVisibility(View.VISIBLE);
        rlCartCount.setOnClickListener(onClickListener);

        ///////////// favourite ////////////
        if (Const.hmData.get("isfav").equalsIgnoreCase("true")) {
            // A stored "isfav" of "true", in any case, shows the filled icon and starts ischeck as
            // true, so the first tap sends DELETE.
            fabFav.setImageResource(R.drawable.ic_fav);
            ischeck = true;
        }

        // The PDF and share buttons appear only when the product has a non-empty pdf value,
        // because both actions need that URL.
        if (!Const.notNullString(Const.hmData.get("pdf"), "").equalsIgnoreCase("")) {
            btnPDF.setVisibility(View.VISIBLE);
            btnShare.setVisibility(View.VISIBLE);
        } else {
            btnPDF.setVisibility(View.GONE);
            btnShare.setVisibility(View.GONE);
        }

        // The rate line is shown only when a customertype value is present; a missing rate is then
        // printed as 0.
        if (!Const.notNullString(Const.hmData.get("customertype"), "").equalsIgnoreCase("")) {
            tvRate.setText(Html.fromHtml("<font color=red>\u20b9 </font><font color=black>" + Const.notNullString(Const.hmData.get("rate"), "0") + "</font>"));
        } else {
            tvRate.setVisibility(View.GONE);
        }

        tvProdName.setText(Const.notNullString(Const.hmData.get("productname"), "-"));
        tvDescription.setText(Const.notNullString(Const.hmData.get("description"), ""));
        tvBrandName.setText(Const.notNullString(Const.hmData.get("brandname"), ""));
        tvCartCount.setBackground(Const.setBackgoundBorder(1, 30, Color.WHITE, Color.WHITE));
        tvSendInquiry.setPaintFlags(tvSendInquiry.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG); //set textview underline

        btnAddToCart.setOnClickListener(onClickListener);
        btnInquiry.setOnClickListener(onClickListener);
        fabFav.setOnClickListener(onClickListener);
        btnPDF.setOnClickListener(onClickListener);
        btnShare.setOnClickListener(onClickListener);

        // Starts the image request at once; the page listener below only has work after that
        // request has built the dots.
        getSliderImage();

        vpSlider.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Resets every dot and then marks the selected one, so exactly one is active; for
                // example, moving to page 2 of 3 clears dots 0 to 2 and then sets dot 2.
                for (int i = 0; i < slideCount; i++) {
                    dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.non_active_dot));
                }
                dots[position].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_dot));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * One listener is shared by every button, and the branch is chosen by the id of the tapped
     * view.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {

                case R.id.fabFav:
                    if (Pref.getBooleanValue(context, Const.isLogin, false)) {
                        // The icon flips at once, before the server answers; AddRemoveFav flips
                        // ischeck on success and puts the icon back on a refusal.
                        if (ischeck) {
                            fabFav.setImageResource(R.drawable.ic_unfav);
                            AddRemoveFav(Const.hmData.get("id"), "DELETE");
                        } else {
                            fabFav.setImageResource(R.drawable.ic_fav);
                            AddRemoveFav(Const.hmData.get("id"), "INSERT");
                        }
                    } else {
                        Toast.makeText(context, "Login Required", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case R.id.btnInquiry:

                    if (Pref.getBooleanValue(context, Const.isLogin, false)) {
                        openInquiryDialog();
                    } else {
                        Toast.makeText(context, "Login Required", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case R.id.btnPDF:

                    // The pdf value is checked again here, so the click path does not depend on
                    // the button's visibility.
                    if (Const.notNullString(Const.hmData.get("pdf"), "").equalsIgnoreCase("")) {
                        Toast.makeText(context, "Sorry...Pdf not available in this product", Toast.LENGTH_SHORT).show();
                    } else {
                        if (Const.isInternetConnected(context)) {
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                // Request code 12 (13 for share) is matched in
                                // onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(ProductDetailsActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
                            } else {
                                downloadPDF();
                            }
                        } else {
                            Toast.makeText(context, "Please check your Internet connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;

                case R.id.btnShare:

                    if (Const.notNullString(Const.hmData.get("pdf"), "").equalsIgnoreCase("")) {
                        Toast.makeText(context, "Sorry...Pdf not available in this product", Toast.LENGTH_SHORT).show();
                    } else {
                        if (Const.isInternetConnected(context)) {
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(ProductDetailsActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 13);
                            } else {
                                sharePDF();
                            }
                        } else {
                            Toast.makeText(context, "Please check your Internet connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;

                case R.id.btnAddToCart:

                    if (Pref.getBooleanValue(context, Const.isLogin, false)) {
                        // A product whose rate is missing or exactly "0" cannot be bought; for
                        // example, a rate of "120" passes, while no rate becomes "0" and is
                        // refused.
                        if (Const.notNullString(Const.hmData.get("rate"), "0").equalsIgnoreCase("0")) {
                            Toast.makeText(context, "You can't add this product for buy.", Toast.LENGTH_SHORT).show();
                        } else {
                            // The cart is a JSON array string; every stored item is rebuilt into
                            // arrayCart so that the whole list can be written back with the new
                            // item.
                            String getCart = Pref.getStringValue(context, Const.cartListArray, "");
                            // With the empty default, new JSONArray("") throws JSONException,
                            // which is caught; the first add then starts from an empty list and
                            // saves a one-item array.
                            if (getCart != null) {
                                try {
                                    JSONArray jsonArray = new JSONArray(getCart);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = jsonArray.optJSONObject(i);
                                        CartModel model1 = new CartModel();
                                        model1.setCartProductId(object.optString("cartProductId"));
                                        model1.setCartProductName(object.optString("cartProductName"));
                                        model1.setCartCateName(object.optString("cartCateName"));
                                        model1.setCartGroupName(object.optString("cartGroupName"));
                                        model1.setCartType(object.optString("cartType"));
                                        model1.setCartUnits(object.optString("cartUnits"));
                                        model1.setCartRate(object.optString("cartRate"));
                                        model1.setCartProductImage(object.optString("cartProductImage"));
                                        model1.setCartQnty(object.optString("cartQnty"));
                                        arrayCart.add(model1);
                                        // Ids are compared ignoring case, and a match only sets
                                        // isEnter, so the product is not stored twice and its
                                        // stored quantity is left as it was.
                                        if (object.optString("cartProductId").equalsIgnoreCase(Const.hmData.get("id"))) {
                                            isEnter = true;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // A new entry copies the product's fields from Const.hmData with
                            // quantity "1"; for example, two stored items plus this one saves
                            // three, and the badge shows 3.
                            if (!isEnter) {
                                CartModel model = new CartModel();
                                model.setCartProductName(Const.hmData.get("productname"));
                                model.setCartProductId(Const.hmData.get("id"));
                                model.setCartCateName(Const.hmData.get("catename"));
                                model.setCartGroupName(Const.hmData.get("groupname"));
                                model.setCartType(Const.hmData.get("type"));
                                model.setCartUnits(Const.hmData.get("unit"));
                                model.setCartRate(Const.notNullString(Const.hmData.get("rate"), "0"));
                                model.setCartProductImage(Const.hmData.get("image"));
                                model.setCartQnty("1");
                                arrayCart.add(model);
                            }

                            // The badge counts entries, not quantities. The toast below shows even
                            // when the product was already in the cart.
                            tvCartCount.setText("" + arrayCart.size());
                            Gson gson = new Gson();
                            // Serializes the whole list through Gson with a List<CartModel> type
                            // token and stores the string, replacing the previous cart.
                            JsonArray myCustomArray = gson.toJsonTree(arrayCart, new TypeToken<List<CartModel>>() {
                            }.getType()).getAsJsonArray();
                            String data = myCustomArray.toString();
                            Pref.setStringValue(context, Const.cartListArray, data);
                            // Clearing the list and the flag here keeps the next tap from reusing
                            // this tap's items, since the list is rebuilt from storage each time.
                            arrayCart = new ArrayList<>();
                            isEnter = false;
                            Toast.makeText(context, "Product added in cart", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "Login Required", Toast.LENGTH_SHORT).show();
                    }

                    break;

                case R.id.imgSearch:

                    // Toggles the search panel; each time it opens, a new SearchFragment is added
                    // into flSearch, and closing hides the panel and the keyboard.
                    if (flSearch.getVisibility() == View.VISIBLE) {
                        flSearch.setVisibility(View.GONE);
                        Const.hideSoftKeyboard(ProductDetailsActivity.this);
                    } else {
                        flSearch.setVisibility(View.VISIBLE);
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        SearchFragment fragment = new SearchFragment();
                        fragmentManager.beginTransaction().add(R.id.flSearch, fragment).commit();
                    }
                    break;

                case R.id.rlCartCount:
                    // Opens CartListActivity with a title and the current product id, and only for
                    // a logged-in user.
                    if (Pref.getBooleanValue(context, Const.isLogin, false)) {
                        startActivity(new Intent(context, CartListActivity.class)
                                .putExtra("name", "My Cart")
                                .putExtra("id", Const.hmData.get("id")));
                    } else {
                        Toast.makeText(context, "Login Required", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    private void initView() {
        llSliderDots = findViewById(R.id.llSliderDots);
        vpSlider = findViewById(R.id.vpSlider);
        tvRate = findViewById(R.id.tvRate);
        btnPDF = findViewById(R.id.btnPDF);
        btnShare = findViewById(R.id.btnShare);
        tvDescription = findViewById(R.id.tvDescription);
        tvProdName = findViewById(R.id.tvProdName);
        tvBrandName = findViewById(R.id.tvBrandName);
        tvSendInquiry = findViewById(R.id.tvSendInquiry);
        fabFav = findViewById(R.id.fabFav);
        imgNoSlider = findViewById(R.id.imgNoSlider);
        flSearch = findViewById(R.id.flSearch);
        btnInquiry = findViewById(R.id.btnInquiry);
        btnAddToCart = findViewById(R.id.btnAddToCart);
    }

    /**
     * Builds a new untitled dialog on each call and keeps it in the dialog field, which
     * sendInquiry dismisses on success.
     */
    private void openInquiryDialog() {
        dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(Const.setBackgoundBorder(0, 20, Color.WHITE, Color.WHITE));
        dialog.setContentView(R.layout.layout_inquiry);
        final EditText etMsg = dialog.findViewById(R.id.etMsg);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        Button btnSend = dialog.findViewById(R.id.btnSend);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty message is refused; a message made of spaces is still
                // sent.
                if (etMsg.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(context, "Please enter inquiry message", Toast.LENGTH_SHORT).show();
                } else {
                    sendInquiry(etMsg.getText().toString());
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Posts the message, the stored login id, the product id and status Y to AddInquiry; a STATUS
     * of "1" closes the dialog and confirms, and any other value shows the server's Message.
     */
    private void sendInquiry(final String msg) {
        Const.showProgress(context);
        Map<String, String> map = new HashMap<>();
        map.put("InquriryDesc", msg);
        map.put("user_id", Pref.getStringValue(context, Const.loginID, ""));
        map.put("product_id", Const.hmData.get("id"));
        map.put("Status", "Y");
        Const.callPostApi(context, Const.BaseUrl + "AddInquiry", map, new VolleyCallback() {
            @Override
            public void onSuccessResponse(String result) {
                Const.dismissProgress();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optString("STATUS").equalsIgnoreCase("1")) {
                        dialog.dismiss();
                        Const.showErrorDialog(context, "Inquiry send successfully");
                    } else {
                        Const.showErrorDialog(context, jsonObject.optString("Message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Const.showErrorDialog(context, "Something went wrong.");
                }
            }

            @Override
            public void onFailerResponse(String result) {
                Const.dismissProgress();
                // The retry reruns sendInquiry with the same message, which shows the progress
                // indicator again.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        sendInquiry(msg);
                    }
                };
                Const.showErrorApiDialog(context, runnable);
            }
        });
    }

    /**
     * Posts the product id to Image_Select; the slider uses the sub_image_link of the first Data
     * item, and each other outcome shows imgNoSlider instead.
     */
    private void getSliderImage() {
        Const.showProgress(context);
        Map<String, String> map = new HashMap<>();
        map.put("product_id", Const.hmData.get("id"));
        Const.callPostApi(context, Const.BaseUrl + "Image_Select", map, new VolleyCallback() {
            @Override
            public void onSuccessResponse(String result) {
                Const.dismissProgress();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optString("STATUS").equalsIgnoreCase("1")) {
                        if (jsonObject.optJSONArray("Data").length() != 0) {
                            String img = jsonObject.optJSONArray("Data").optJSONObject(0).optString("sub_image_link");
                            // The literal text "null" counts as no image, the same as an empty
                            // value.
                            if (!img.equalsIgnoreCase("") && !img.equalsIgnoreCase("null")) {
                                // A comma-separated value becomes one slide per part; for example,
                                // "a.jpg,b.jpg" gives two slides and two dots, with dot 0 marked
                                // active.
                                if (img.contains(",")) {
                                    arrayListSlider = new ArrayList<>(Arrays.asList(img.split(",")));
                                } else {
                                    arrayListSlider.add(img);
                                }

                                sliderAdb = new ViewPagerAdapter(context, arrayListSlider);
                                vpSlider.setAdapter(sliderAdb);
                                // The adapter count sets slideCount, which sizes the dots array
                                // and bounds the loop in onPageSelected.
                                slideCount = sliderAdb.getCount();
                                dots = new ImageView[slideCount];
                                for (int i = 0; i < slideCount; i++) {
                                    dots[i] = new ImageView(context);
                                    dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.non_active_dot));

                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT
                                    );

                                    // Eight-pixel side margins space the dots apart; setMargins
                                    // takes pixels.
                                    params.setMargins(8, 0, 8, 0);
                                    llSliderDots.addView(dots[i], params);
                                }
                                // The first page shows on load, so its dot starts active; this
                                // line is reached only after at least one URL has been added.
                                dots[0].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_dot));
                            } else {
                                imgNoSlider.setVisibility(View.VISIBLE);
                            }
                        } else {
                            imgNoSlider.setVisibility(View.VISIBLE);
                        }
                    } else {
                        imgNoSlider.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // A malformed response shows the no-image view and an error dialog.
                    imgNoSlider.setVisibility(View.VISIBLE);
                    Const.showErrorDialog(context, "Something went wrong.");
                }
            }

            @Override
            public void onFailerResponse(String result) {
                Const.dismissProgress();
                // The retry reruns the whole request for the same product id.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        getSliderImage();
                    }
                };
                Const.showErrorApiDialog(context, runnable);
            }
        });
    }

    /**
     * Sends INSERT or DELETE for the product to UserFavourite, without showing a progress dialog.
     */
    private void AddRemoveFav(final String pID, final String actionType) {

        Map<String, String> map = new HashMap<>();
        map.put("product_id", pID);
        map.put("user_id", Pref.getStringValue(context, Const.loginID, ""));
        map.put("action_type", actionType);

        Const.callPostApi(context, Const.BaseUrl + "UserFavourite", map, new VolleyCallback() {
            @Override
            public void onSuccessResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optString("STATUS").equalsIgnoreCase("1")) {
                        // On success ischeck flips, and the new state is written to
                        // Const.updateValue and SubProductActivity.checkedMap under the product
                        // id, so code that reads those sees the change.
                        if (ischeck) {
                            Const.updateValue(Const.hmData.get("id"), false);
                            SubProductActivity.checkedMap.put(Const.hmData.get("id"), false);
                            ischeck = false;
                        } else {
                            Const.updateValue(Const.hmData.get("id"), true);
                            SubProductActivity.checkedMap.put(Const.hmData.get("id"), true);
                            ischeck = true;
                        }
                    } else {

                        // A refusal restores the icon from ischeck, which was not flipped, undoing
                        // the change made in the click handler.
                        if (ischeck) {
                            fabFav.setImageResource(R.drawable.ic_fav);
                        } else {
                            fabFav.setImageResource(R.drawable.ic_unfav);
                        }

                        Const.showErrorDialog(context, jsonObject.optString("Message"));
                    }

                } catch (JSONException e) {
                    Log.e("error", e.toString());
                    Const.showErrorDialog(context, "Something went wrong.");

                }
            }

            @Override
            public void onFailerResponse(String result) {
                // The retry resends the same id and action; until an answer arrives, the icon
                // keeps the state set at tap time.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        AddRemoveFav(pID, actionType);
                    }
                };
                Const.showErrorApiDialog(context, runnable);
            }
        });
    }

    /**
     * Saves the PDF to the public Downloads folder as the product name plus ".pdf"; sharePDF and
     * the receiver build the same path, so they look for this file.
     */
    private void downloadPDF() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                Const.hmData.get("productname") + ".pdf");

        // This non-cancelable dialog stays up until the completion broadcast dismisses it.
        pd = new ProgressDialog(context);
        pd.setMessage("Downloading...");
        pd.setCancelable(false);
        pd.show();

        // The receiver is registered for each download. It unregisters itself after the first
        // completion broadcast and again in onDestroy, so it also ends the dialog of a download
        // that completes while the screen is stopped.
        registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(Const.hmData.get("pdf")));
        // Allows both Wi-Fi and mobile networks, and the system notification stays after the
        // download completes.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setTitle(Const.hmData.get("productname"));
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, Const.hmData.get("productname") + ".pdf");
        request.setMimeType("*/*");
        // The returned id is kept so that the receiver can tell this download's broadcast apart
        // from others.
        downID = downloadManager.enqueue(request);
    }

    //---------function for share pdf content-----------//
    private void sharePDF() {
        // The path must match the name used by downloadPDF; a product with a different name points
        // to a different file.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                Const.hmData.get("productname") + ".pdf");
        // Only a file that the PDF button has downloaded can be shared.
        if (!folder.exists()) {
            Toast.makeText(context, "Please download the Pdf first", Toast.LENGTH_SHORT).show();
            return;
        }
        // Sends a plain file Uri of the downloaded PDF through a chooser, which depends on the VM
        // policy set in onCreate.
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("application/pdf");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(folder));
        startActivity(Intent.createChooser(share, "Share via"));
    }

    //---------function for execute after permission allowed-----------//
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Other request codes are ignored here.
        if (requestCode == 12 || requestCode == 13) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A grant replays the click of the button that asked: 12 is the PDF download and
                // 13 the share.
                (requestCode == 12 ? btnPDF : btnShare).performClick();
            } else {
                // A denial, or an empty result from a cancelled request, only shows a toast.
                Toast.makeText(context, "Permission Required", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The dialog is dismissed on any completion broadcast, while the result toast shows
            // only when the broadcast's id matches downID.
            pd.dismiss();
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downID == id) {
                File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                        Const.hmData.get("productname") + ".pdf");
                // Success is judged by whether the expected file exists in Downloads, not by the
                // download's reported status.
                if (folder.exists()) {
                    Toast.makeText(context, "Download Complete", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Pdf download fail", Toast.LENGTH_SHORT).show();
                }
            }
            unregisterReceiver(onDownloadComplete);
        }
    };

    @Override
    public void onBackPressed() {
        // Back first closes an open search panel; only a further press leaves the screen with a
        // fade.
        if (flSearch.getVisibility() == View.VISIBLE) {
            flSearch.setVisibility(View.GONE);
        } else {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    protected void onResume() {
        try {
            // Recounts the badge from storage each time the screen resumes, so changes made in the
            // cart screen show up; a missing value counts as "[]", and bad JSON shows 0.
            JSONArray jsonArray = new JSONArray(Pref.getStringValue(context, Const.cartListArray, "[]"));
            tvCartCount.setText(jsonArray.length() + "");
        } catch (JSONException e) {
            tvCartCount.setText("0");
        }
        super.onResume();
    }

    /**
     * Pages the slider from a list of image URLs, inflating one page per URL.
     */
    public class ViewPagerAdapter extends PagerAdapter {

        private Context context;
        private LayoutInflater layoutInflater;
        /**
         * Holds the list object passed in, which the click handler hands on through
         * Const.imgArray.
         */
        private ArrayList<String> images;

        public ViewPagerAdapter(Context context, ArrayList<String> images) {
            this.context = context;
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so the match test is
            // identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.layout_full_image, null);
            TouchImageView imageView = view.findViewById(R.id.imgFullImage);
            // Each URL goes through notNullString with "null" as the fallback; Picasso shows
            // ic_loading until the image loads and ic_no_image on error.
            final String url = Const.notNullString(images.get(position), "null");

            Picasso.with(context)
                    .load(url)
                    .placeholder(R.drawable.ic_loading)
                    .error(R.drawable.ic_no_image)
                    .into(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The full list goes through the static Const.imgArray, and the current pager
                    // index is passed as the string extra "pos", so the full-screen view opens on
                    // the image being viewed.
                    Const.imgArray = images;
                    startActivity(new Intent(context, FullScreenImageActivity.class).putExtra("pos", vpSlider.getCurrentItem() + ""));
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            });

            // The page is added to the container and returned as its own key, and destroyItem
            // later removes that same view.
            container.addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, as after a finished download or when no download was started; the empty
            // catch lets destruction continue in that case.
            unregisterReceiver(onDownloadComplete);
        } catch (Exception e) {
        }
    }
}
