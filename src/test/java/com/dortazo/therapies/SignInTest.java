/*
 * Robolectric tests of sign-in: from the splash screen to the mobile screen and its OTP request,
 * the mobile screen's field checks, and the OTP screen's checks, clearing, resending and
 * accepting, after which a new start goes straight to Home_Screen. The name, mobile and OTP pass
 * between screens through session keys from App_Constants, so the tests read them after a step and
 * seed them before one. Each splash start is followed by idle(3000) before its next activity is
 * checked.
 */
package com.dortazo.therapies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.dortazo.therapies.utility.App_Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class SignInTest extends AppTestBase {

    @Test
    public void signInByMobileOpensOtpScreen() throws Exception {
        Splash_Screen splash = Robolectric.buildActivity(Splash_Screen.class).setup().get();
        idle(3000);
        // With no session set, the splash screen must lead to Mobile_Screen.
        Mobile_Screen mobile = next(splash, Mobile_Screen.class);
        type(mobile.getWindow().getDecorView(), R.id.inputUserName, "Asha Mehta");
        type(mobile.getWindow().getDecorView(), R.id.etMobile, "9876500001");
        mobile.findViewById(R.id.btnSubmit).performClick();
        // The next activity starts only after the OTP request is answered, so the test waits for
        // it.
        waitFor(() -> shadowOf(mobile).peekNextStartedActivity() != null);
        next(mobile, OTP_Verification_Screen.class);
        assertEquals("Asha Mehta", session.getObjectAsString(App_Constants.APP_USER_NAME));
        assertEquals("9876500001", session.getObjectAsString(App_Constants.APP_USER_MOBILE));
        // The stub issues 1000 + nextInt(9000), a code from 1000 to 9999, so four digits are
        // always expected.
        assertTrue(session.getObjectAsString(App_Constants.APP_USER_OTP).matches("\\d{4}"));
    }

    @Test
    public void mobileScreenChecksNameThenMobile() {
        Mobile_Screen mobile = Robolectric.buildActivity(Mobile_Screen.class).setup().get();
        TextInputLayout name = (TextInputLayout) mobile.findViewById(R.id.input_layout_username);
        TextInputLayout phone = (TextInputLayout) mobile.findViewById(R.id.TIL_Mobile);
        // Each case is name, mobile and the resource name of the expected error; an empty name
        // with a valid mobile comes first, so the name is checked before the mobile.
        String[][] cases = {{"", "9876500002", "err_username"}, {"Asha1", "9876500002", "err_valid_username"},
                {"Asha", "", "user_mobile"}, {"Asha", "98765", "valid_user_mobile"}};
        for (String[] c : cases) {
            type(mobile.getWindow().getDecorView(), R.id.inputUserName, c[0]);
            type(mobile.getWindow().getDecorView(), R.id.etMobile, c[1]);
            mobile.findViewById(R.id.btnSubmit).performClick();
            // Resource names containing "mobile" are errors on the phone layout; the others are on
            // the name layout.
            CharSequence error = c[2].contains("mobile") ? phone.getError() : name.getError();
            // The string id is looked up by its resource name at runtime.
            int id = mobile.getResources().getIdentifier(c[2], "string", mobile.getPackageName());
            // String.valueOf turns a missing error into "null", so the assertion fails instead of
            // throwing.
            assertEquals(mobile.getString(id), String.valueOf(error));
        }
        idle(100);
        // None of the refused submits may start an activity.
        assertEquals(null, shadowOf(mobile).getNextStartedActivity());
    }

    @Test
    public void otpIsCheckedClearedResentAndKept() throws Exception {
        Robolectric.buildActivity(Splash_Screen.class).setup();
        idle(3000);
        session.setObjectAsString(App_Constants.APP_USER_NAME, "Asha");
        session.setObjectAsString(App_Constants.APP_USER_MOBILE, "9876500003");
        // Seeds the session as if the mobile screen had already sent the code "0000".
        session.setObjectAsString(App_Constants.APP_USER_OTP, "0000");
        OTP_Verification_Screen otp = Robolectric.buildActivity(OTP_Verification_Screen.class).setup().get();
        EditText field = (EditText) otp.findViewById(R.id.etOTP);
        // An empty field gives err_otp; a wrong code (1111) gives err_valid_otp.
        otp.findViewById(R.id.btnSubmit).performClick();
        assertEquals(otp.getString(R.string.err_otp), field.getError().toString());
        field.setText("1111");
        otp.findViewById(R.id.btnSubmit).performClick();
        assertEquals(otp.getString(R.string.err_valid_otp), field.getError().toString());
        otp.findViewById(R.id.btnCancel).performClick();
        // Cancel clears the typed code.
        assertEquals("", field.getText().toString());

        // The number of logged replies before the resend; the new reply is the log entry at this
        // index.
        int replies = ShadowLog.getLogsForTag("WS Response :- ").size();
        // relayResetPassword asks for a new code.
        otp.findViewById(R.id.relayResetPassword).performClick();
        waitFor(() -> ShadowLog.getLogsForTag("WS Response :- ").size() > replies);
        // A further 100 ms lets the app handle the reply it has logged.
        idle(100);
        // otp_id in the logged reply is the code just issued.
        String fresh = new JSONObject(ShadowLog.getLogsForTag("WS Response :- ").get(replies).msg).getString("otp_id");
        // Issued codes run from 1000 to 9999, so the new one never equals the seeded "0000".
        assertNotEquals("0000", fresh);
        field.setText(fresh);
        otp.findViewById(R.id.btnSubmit).performClick();
        next(otp, Home_Screen.class);
        // An accepted code marks the mobile as valid in the session, which the next splash start
        // reads.
        assertEquals(App_Constants.APP_MOBILE_VALID, session.getObjectAsString(App_Constants.APP_MOBILE_SESSION));

        // the next start goes straight to Home
        Splash_Screen splash = Robolectric.buildActivity(Splash_Screen.class).setup().get();
        idle(3000);
        next(splash, Home_Screen.class);
    }
}
