/*
 * Robolectric tests of the navigation drawer, run through HomeActivity. Each test stores a login
 * or guest flag in Pref, launches the screen, and clicks drawer rows and dialog buttons. It then
 * checks the started intents, toasts, stored values and whether the activity finishes. Context,
 * launching, text reading, login storing and waiting come from ShopTest.
 */
package com.ss.supersonic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.ss.supersonic.Utils.Const;
import com.ss.supersonic.Utils.Pref;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BaseDrawerActivityTest extends ShopTest {

    /** The task list as a device reports it: the app's own task, with this screen on top. */
    private void reportTopActivity(Activity top) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top.getComponentName();
        // Robolectric's ActivityManager shadow returns this list from getRunningTasks, so the
        // screen finds itself at the top of the only task.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
    }

    private static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so each tap sees only the screen
        // it started, or null when it started none.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aLoggedInUserOpensEveryScreenFromTheDrawer() {
        storeLogin();
        HomeActivity home = launch(HomeActivity.class, intent(HomeActivity.class));
        reportTopActivity(home);
        assertEquals("Northwind Traders", text(home, R.id.tvTitle));
        assertEquals("demo", text(home, R.id.tvUserName));
        assertEquals(View.GONE, home.findViewById(R.id.tvBtnLogin).getVisibility());

        // LinkedHashMap keeps the rows in insertion order, so they are tapped in the order listed.
        Map<Integer, Class<?>> rows = new LinkedHashMap<>();
        rows.put(R.id.rlHome, HomeActivity.class);
        rows.put(R.id.rlOrderHistory, OrderHistoryActivity.class);
        rows.put(R.id.rlMyCart, CartListActivity.class);
        rows.put(R.id.rlFavourite, FavouriteActivity.class);
        rows.put(R.id.rlAward, AwardMembershipActivity.class);
        rows.put(R.id.rlCompany, CompanyOverviewActivity.class);
        rows.put(R.id.rlContactUs, ContactUsActivity.class);
        for (Map.Entry<Integer, Class<?>> row : rows.entrySet()) {
            // Every tap is made on the same home screen, including the Home row, which starts
            // HomeActivity again without a name extra.
            Intent started = tap(home, row.getKey());
            assertEquals(row.getValue(), classOf(started));
            // Each screen opens with its own title.
            assertEquals(row.getValue() != HomeActivity.class, started.hasExtra("name"));
        }
    }

    @Test
    public void aGuestIsToldLoginRequiredAndCanOpenTheLogin() {
        Pref.setBooleanValue(context, Const.isGuestLogin, true);
        HomeActivity home = launch(HomeActivity.class, intent(HomeActivity.class));
        assertEquals("Northwind Traders Group", text(home, R.id.tvUserName));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvBtnLogin).getVisibility());
        // Rows that need an account start nothing for a guest. Resetting the toast shadow makes
        // each pass check only its own toast.
        for (int id : new int[]{R.id.rlOrderHistory, R.id.rlMyCart, R.id.rlFavourite}) {
            assertNull(tap(home, id));
            assertEquals("Login Required", ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        assertEquals(LoginActivity.class, classOf(tap(home, R.id.tvBtnLogin)));
    }

    @Test
    public void logoutAsksAndYesClearsTheStoredLogin() {
        storeLogin();
        Pref.setStringValue(context, Const.cartListArray, "[]");
        HomeActivity home = launch(HomeActivity.class, intent(HomeActivity.class));
        home.findViewById(R.id.rlLogout).performClick();
        assertEquals("Are you sure you want to logout?", alertMessage());
        // No keeps the login in place; the dialog is then opened again to test Yes.
        tapDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(Pref.getBooleanValue(context, Const.isLogin, false));

        home.findViewById(R.id.rlLogout).performClick();
        tapDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertFalse(Pref.getBooleanValue(context, Const.isLogin, false));
        // A null default shows that each key was removed, not just emptied.
        for (String key : new String[]{Const.loginID, Const.loginName, Const.cartListArray}) {
            assertNull(Pref.getStringValue(context, key, null));
        }
        assertEquals(LoginActivity.class, nextStarted(home));
        assertTrue(home.isFinishing());
    }

    @Test
    public void backClosesTheDrawerFirstThenAsksForASecondPressToExit() {
        HomeActivity home = launch(HomeActivity.class, intent(HomeActivity.class));
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        home.findViewById(R.id.imgMenu).performClick();
        // The drawer slides as it is drawn; computeScroll moves it on as a frame would.
        waitFor(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.START);
        });
        // The first back only closes the open drawer, so no toast appears yet.
        home.onBackPressed();
        waitFor(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerVisible(Gravity.START);
        });
        assertNull(ShadowToast.getTextOfLatestToast());

        // With the drawer closed, back shows the toast but keeps the screen open; the next press
        // finishes it.
        home.onBackPressed();
        assertEquals("Press BACK again to exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
