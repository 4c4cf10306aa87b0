/*
 * Checks the product details screen for a logged-in user, for a guest and for a PDF download. The
 * logged-in tests read the shown fields, move the slider and watch its dots, add to favourites and
 * the cart, and send an inquiry. The guest test checks that each action is refused. The PDF test
 * follows the order the screen needs: sharing asks for storage permission and refuses until the
 * brochure is downloaded. After the download-complete broadcast, it shares the file through a
 * chooser.
 */
package com.ss.supersonic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.ss.supersonic.Utils.Const;
import com.ss.supersonic.Utils.Pref;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProductDetailsActivityTest extends ShopTest {

    /**
     * Returns the drawable resource a dot was created from, which tells the active dot from the
     * others.
     */
    private static int dotShown(LinearLayout dots, int index) {
        return shadowOf(((ImageView) dots.getChildAt(index)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void detailsShowTheProductWithItsSlidesAndTheHeartAndCartWork() throws Exception {
        storeLogin();
        ProductDetailsActivity details = openDetails("1", 0);
        assertEquals("Submersible Motor 3HP", text(details, R.id.tvProdName));
        assertEquals("Northwind", text(details, R.id.tvBrandName));
        // The rate is shown with the rupee sign and a space before the number.
        assertEquals("₹ 12500", text(details, R.id.tvRate));
        assertTrue(text(details, R.id.tvDescription).startsWith("Oil-filled"));

        ViewPager slider = details.findViewById(R.id.vpSlider);
        LinearLayout dots = details.findViewById(R.id.llSliderDots);
        assertEquals(3, slider.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        // Only the dot for the current slide uses active_dot, and moving to slide 2 moves it
        // there.
        assertEquals(R.drawable.active_dot, dotShown(dots, 0));
        slider.setCurrentItem(2);
        assertEquals(R.drawable.non_active_dot, dotShown(dots, 0));
        assertEquals(R.drawable.active_dot, dotShown(dots, 2));

        details.findViewById(R.id.fabFav).performClick();
        // The favourite is confirmed through the server's list for user 1 instead of the screen.
        waitFor(() -> call("UserFavourite", "user_id", "1", "action_type", "").contains("Submersible Motor 3HP"));

        // Two taps still store a single cart entry with cartQnty 1, so adding again does not raise
        // the quantity.
        details.findViewById(R.id.btnAddToCart).performClick();
        details.findViewById(R.id.btnAddToCart).performClick();
        assertEquals("Product added in cart", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(details, R.id.tvCartCount));
        JSONArray cart = new JSONArray(Pref.getStringValue(context, Const.cartListArray, ""));
        assertEquals(1, cart.length());
        assertEquals("1", cart.getJSONObject(0).getString("cartProductId"));
        assertEquals("1", cart.getJSONObject(0).getString("cartQnty"));

        details.findViewById(R.id.rlCartCount).performClick();
        assertEquals(CartListActivity.class, nextStarted(details));
    }

    @Test
    public void aZeroRateIsRefusedAndAnInquiryNeedsAMessage() {
        storeLogin();
        // This product has a zero rate, so add to cart is refused and no cart key is written to
        // preferences.
        ProductDetailsActivity details = openDetails("4", 0);
        details.findViewById(R.id.btnAddToCart).performClick();
        assertEquals("You can't add this product for buy.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, Pref.getStringValue(context, Const.cartListArray, null));

        details.findViewById(R.id.btnInquiry).performClick();
        Dialog inquiry = ShadowDialog.getLatestDialog();
        // Sending with an empty message is refused by a toast. With a message, the inquiry goes
        // through a request, and success closes the dialog.
        inquiry.findViewById(R.id.btnSend).performClick();
        assertEquals("Please enter inquiry message", ShadowToast.getTextOfLatestToast());
        ((EditText) inquiry.findViewById(R.id.etMsg)).setText("Is 2 inch stock available?");
        inquiry.findViewById(R.id.btnSend).performClick();
        waitForProgress();
        assertEquals("Inquiry send successfully", alertMessage());
        assertFalse(inquiry.isShowing());
    }

    @Test
    public void aGuestSeesNoPriceAndIsToldLoginRequired() {
        // Without storeLogin the user is a guest: no rate is shown, and each of the four actions
        // gives the same toast.
        ProductDetailsActivity details = openDetails("1", 0);
        assertEquals(View.GONE, details.findViewById(R.id.tvRate).getVisibility());
        for (int id : new int[]{R.id.fabFav, R.id.btnInquiry, R.id.btnAddToCart, R.id.rlCartCount}) {
            // The toast record is cleared each time, so every button must raise its own toast.
            ShadowToast.reset();
            details.findViewById(id).performClick();
            assertEquals("Login Required", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void thePdfIsSharedOnlyOnceDownloadedAndTheDownloadEndsEvenWhileTheScreenIsStopped() throws Exception {
        ProductDetailsActivity details = openDetails("1", 0);
        details.findViewById(R.id.btnShare).performClick();
        PermissionsRequest asked = shadowOf(details).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // Anything already started is cleared, so the null check below sees only what sharing
        // without a file starts.
        shadowOf(details).clearNextStartedActivities();

        shadowOf(details.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is delivered by hand, as the system would after the prompt. Sharing then finds
        // no PDF yet and starts nothing, and no download has been queued.
        details.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Please download the Pdf first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(details).getNextStartedActivity());
        DownloadManager downloads = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(downloads).getRequestCount());

        // The PDF button queues one DownloadManager request for the brochure under the server's
        // base URL, and its id is kept in details.downID.
        details.findViewById(R.id.btnPDF).performClick();
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(Uri.parse(server.baseUrl() + "files/brochure.pdf"), shadowOf(shadowOf(downloads).getRequest(details.downID)).getUri());

        // The screen is stopped before the download finishes, so the completion must still be
        // handled while it is stopped.
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(details);
        // The test writes the file itself, in the public Downloads folder and named after the
        // product, where the share step looks for it.
        File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Submersible Motor 3HP.pdf");
        pdf.getParentFile().mkdirs();
        Files.write(pdf.toPath(), new byte[]{'%', 'P', 'D', 'F'});
        // The broadcast carries the same id as the request. The progress dialog pd must close and
        // the "Download Complete" toast must appear.
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, details.downID));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(details.pd.isShowing());
        assertEquals("Download Complete", ShadowToast.getTextOfLatestToast());

        // With the file present, share starts a chooser wrapping an intent of type
        // application/pdf.
        details.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("application/pdf", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }
}
