package com.ss.supersonic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.Spinner;

import com.ss.supersonic.Utils.Const;
import com.ss.supersonic.Utils.Pref;

import org.junit.Test;

public class SignUpActivityTest extends ShopTest {
    private SignUpActivity signUp;

    private void type(int id, String text) {
        ((EditText) signUp.findViewById(id)).setText(text);
    }

    private Spinner spinner(int id) {
        return signUp.findViewById(id);
    }

    /** Taps Sign Up and returns the message shown. */
    private String submit() {
        signUp.findViewById(R.id.btnSignup).performClick();
        return alertMessage();
    }

    private void pick(int spinnerId, int position) {
        spinner(spinnerId).setSelection(position, false);
        waitFor(() -> true);
    }

    @Test
    public void statesAndCitiesLoadAndACompleteFormCreatesTheUser() {
        signUp = launch(SignUpActivity.class, intent(SignUpActivity.class));
        waitForProgress();
        assertEquals(4, spinner(R.id.spState).getCount());
        assertEquals(1, spinner(R.id.spCity).getCount());

        pick(R.id.spState, 2);
        waitFor(() -> spinner(R.id.spCity).getCount() > 1);
        assertEquals("Mumbai", spinner(R.id.spCity).getItemAtPosition(1));
        pick(R.id.spCity, 2);

        type(R.id.etUserName, "ravi");
        type(R.id.etMobile, "9123456780");
        type(R.id.etEmail, "ravi@example.com");
        type(R.id.etCompany, "Ravi Stores");
        type(R.id.etAddress, "4 Station Road, Pune");
        type(R.id.etPassword, "secret");
        type(R.id.etCmfmPassword, "secret");
        submit();
        waitFor(() -> shadowOf(signUp).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class, nextStarted(signUp));
        assertEquals("2", Pref.getStringValue(context, Const.loginID, ""));
    }

    @Test
    public void theFormIsRefusedInItsOrderAndATakenNameByTheServer() {
        signUp = launch(SignUpActivity.class, intent(SignUpActivity.class));
        waitForProgress();
        assertEquals("Please enter Username", submit());
        type(R.id.etUserName, "demo");
        assertEquals("Please enter valid Mobile number", submit());
        type(R.id.etMobile, "9123456780");
        type(R.id.etEmail, "demo@");
        assertEquals("Please enter valid Email", submit());
        type(R.id.etEmail, "demo@example.com");
        assertEquals("Please enter Company", submit());
        type(R.id.etCompany, "Demo Traders");
        assertEquals("Please select State", submit());
        pick(R.id.spState, 1);
        waitFor(() -> spinner(R.id.spCity).getCount() > 1);
        assertEquals("Please select City", submit());
        pick(R.id.spCity, 1);
        assertEquals("Please enter Address", submit());
        type(R.id.etAddress, "12 Market Road");
        assertEquals("Please enter Password", submit());
        type(R.id.etPassword, "abc");
        assertEquals("Please enter minimum 4 characters Password", submit());
        type(R.id.etPassword, "abcd");
        type(R.id.etCmfmPassword, "abce");
        assertEquals("Please enter valid Confirm password", submit());
        type(R.id.etCmfmPassword, "abcd");
        submit();
        waitForProgress();
        assertEquals("User name already exists", alertMessage());
        assertEquals(null, shadowOf(signUp).getNextStartedActivity());
    }
}
