/*
 * Checks the one-time password the user types against the otp_id saved by Mobile_Screen and, on a
 * match, marks the mobile session valid in SessionData, opens Home_Screen and closes itself. The
 * expected code lives in getOTP, loaded from the session at start and replaced whenever a resend
 * through getOTPWS returns a reply for the stored user name. Typed text is forced to upper case as
 * it is entered.
 */
package com.dortazo.therapies;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dortazo.therapies.utility.ActivityCallbackInterface;
import com.dortazo.therapies.utility.App_Constants;
import com.dortazo.therapies.utility.SessionData;
import com.dortazo.therapies.utility.UniversalCode;
import com.dortazo.therapies.utility.WS_Called;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.katso.livebutton.LiveButton;

public class OTP_Verification_Screen extends AppBaseActivity implements ActivityCallbackInterface{

    private EditText etOTP;
    private LiveButton btnCancel;
    private LiveButton btnSubmit;
    private RelativeLayout relayResetPassword;

    private Context context;
    /**
     * Expected code; compared exactly against the user's input, and only the input is trimmed.
     */
    private String getOTP = "";

    private UniversalCode universalCode;
    private SessionData sessionData;

    private ActivityCallbackInterface activityCallback;
    private final int getUserOTP = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp_verification_screen);
        context = OTP_Verification_Screen.this;

        universalCode = new UniversalCode(context);
        sessionData = new SessionData(context);
        activityCallback = this;
        // Loaded before any input, so checking a code needs no network call.
        getOTP = sessionData.getObjectAsString(App_Constants.APP_USER_OTP);

        registerBaseActivityReceiver();

        etOTP = (EditText) findViewById(R.id.etOTP);
        btnCancel = (LiveButton) findViewById(R.id.btnCancel);
        btnSubmit = (LiveButton) findViewById(R.id.btnSubmit);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only clears the typed code; it does not leave the screen.
                etOTP.setText("");
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateOTP();
            }
        });

        relayResetPassword = (RelativeLayout) findViewById(R.id.relayResetPassword);
        // Tapping this row asks the server for a new code using the name and mobile saved by
        // Mobile_Screen.
        relayResetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOTPWS();
            }
        });

        etOTP.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String et = s.toString();
                // setText below fires this watcher again, but the text is then already upper case,
                // so the second pass changes nothing and the recursion stops. The cursor is moved
                // to the end because setText resets it.
                if (!et.equals(et.toUpperCase()))
                {
                    et = et.toUpperCase();
                    etOTP.setText(et);
                    etOTP.setSelection(etOTP.getText().length());
                }
            }
        });
    }

    /**
     * Empty input and a wrong code each set an error on the field and refocus it; only an exact
     * match proceeds. With a stored code AB12, input " AB12 " passes after trimming while AB13
     * fails.
     */
    private void validateOTP()
    {
       if (etOTP.getText().toString().trim().isEmpty()) {
            etOTP.setError(getString(R.string.err_otp));
            universalCode.requestFocus(etOTP, this);
        }
        else if (!getOTP.equals(etOTP.getText().toString().trim())) {
            etOTP.setError(getString(R.string.err_valid_otp));
            universalCode.requestFocus(etOTP, this);
        }
        else {
            startActivity(new Intent(context, Home_Screen.class));
            // Marks the mobile number as verified in the session before this screen finishes.
            sessionData.setObjectAsString(App_Constants.APP_MOBILE_SESSION,App_Constants.APP_MOBILE_VALID);
            finish();
        }
    }



    public void getOTPWS() {
        String wsUrl = App_Constants.WS_URL + "ser_order/get_send_otp";
        Map<String, String> params = new HashMap<String, String>();
        params.put("frm_mode", "send_otp");
        params.put("cust_name", sessionData.getObjectAsString(App_Constants.APP_USER_NAME));
        params.put("cust_phone", sessionData.getObjectAsString(App_Constants.APP_USER_MOBILE));

        new WS_Called(context,wsUrl,params, getUserOTP).callWS(activityCallback);
    }

    @Override
    public void getResultBack(JSONObject jsonObject, int resultCode) throws JSONException {
        switch(resultCode){
            case getUserOTP:
                // A reply counts only when its cust_name matches the stored name; then both the
                // value validateOTP compares against and the session copy are replaced, so an
                // earlier code stops matching.
                if (jsonObject.getString("cust_name").equals(sessionData.getObjectAsString(App_Constants.APP_USER_NAME))) {
                    getOTP = jsonObject.getString("otp_id");
                    sessionData.setObjectAsString(App_Constants.APP_USER_OTP, getOTP);
                }
                else {
                    universalCode.single_button_dialog(context, "Error Occur", "OK");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerBaseActivityReceiver in onCreate.
        unRegisterBaseActivityReceiver();
    }
}
