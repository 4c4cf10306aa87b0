/*
 * Checks login. The splash leads to the login screen, and a known user logs in and reaches home
 * with the user id stored in preferences. Blank or wrong credentials give alert messages. Guest
 * login checks a name and a mobile number through toasts before opening home.
 */
package com.ss.supersonic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.ss.supersonic.Utils.Const;
import com.ss.supersonic.Utils.Pref;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ShopTest {

    /**
     * Fills both fields and presses login. It returns the same activity so the call can wrap the
     * activity Robolectric builds.
     */
    private LoginActivity typeAndLogin(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.etUserName)).setText(user);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void seededUserLogsInFromTheSplashAndHomeShowsTheName() {
        SplachActivity splash = launch(SplachActivity.class, intent(SplachActivity.class));
        // The splash moves on after a delay, and 2500 ms of main-looper time is allowed for it to
        // start the login screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Intent toLogin = shadowOf(splash).getNextStartedActivity();

        // The login screen is built from the intent the splash started instead of a fresh one.
        LoginActivity login = typeAndLogin(Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get(), "demo", "demo123");
        // peek leaves the intent queued so the get below can still read it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        Intent toHome = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class, classOf(toHome));
        assertTrue(login.isFinishing());
        assertEquals("1", Pref.getStringValue(context, Const.loginID, ""));
        HomeActivity home = launch(HomeActivity.class, toHome);
        assertEquals("demo", text(home, R.id.tvUserName));
    }

    @Test
    public void emptyFieldsAndAWrongPasswordShowTheirMessages() {
        LoginActivity login = launch(LoginActivity.class, intent(LoginActivity.class));
        // A name of one space counts as empty.
        typeAndLogin(login, " ", "demo123");
        assertEquals("Please enter Username", alertMessage());
        typeAndLogin(login, "demo", "");
        assertEquals("Please enter valid Password", alertMessage());

        // A wrong password goes through a request, so the progress indicator is waited out before
        // the alert is read. The login flag in preferences stays false.
        typeAndLogin(login, "demo", "wrong");
        waitForProgress();
        assertEquals("Invalid user name or password", alertMessage());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        assertEquals(false, Pref.getBooleanValue(context, Const.isLogin, false));
    }

    @Test
    public void guestLoginRefusesAnEmptyNameAndABadMobileThenOpensHome() {
        LoginActivity login = launch(LoginActivity.class, intent(LoginActivity.class));
        login.findViewById(R.id.tvSkipLogin).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        EditText name = sheet.findViewById(R.id.etGuestName);
        EditText mobile = sheet.findViewById(R.id.etMobile);
        View send = sheet.findViewById(R.id.btnGuestLogin);

        send.performClick();
        assertEquals("Please enter Your Name", ShadowToast.getTextOfLatestToast());
        name.setText("Asha");
        // A five-digit number is refused, and the ten-digit one below is accepted.
        mobile.setText("98765");
        send.performClick();
        assertEquals("Please enter valid Mobile number", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(login).getNextStartedActivity());

        mobile.setText("9876543210");
        send.performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class, nextStarted(login));
        // A successful guest login stores the isGuestLogin flag as true.
        assertTrue(Pref.getBooleanValue(context, Const.isGuestLogin, false));
    }
}
