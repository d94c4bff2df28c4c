package com.dortazo.therapies;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.dortazo.therapies.utility.App_Constants;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SignInTest extends AppTestBase {

    @Test
    public void mobileAndOtpSignIn() throws Exception {
        Splash_Screen splash = Robolectric.buildActivity(Splash_Screen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Mobile_Screen mobile = next(splash, Mobile_Screen.class);
        ((EditText) mobile.findViewById(R.id.inputUserName)).setText("Asha Mehta");
        ((EditText) mobile.findViewById(R.id.etMobile)).setText("9876500001");
        mobile.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> shadowOf(mobile).peekNextStartedActivity() != null);
        OTP_Verification_Screen otp = next(mobile, OTP_Verification_Screen.class);
        assertEquals("9876500001", session.getObjectAsString(App_Constants.APP_USER_MOBILE));
        ((EditText) otp.findViewById(R.id.etOTP)).setText(session.getObjectAsString(App_Constants.APP_USER_OTP));
        otp.findViewById(R.id.btnSubmit).performClick();
        next(otp, Home_Screen.class);
    }
}
