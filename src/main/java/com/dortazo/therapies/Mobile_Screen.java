/*
 * Collects a user name and mobile number, asks the server to send a one-time password, and on a
 * matching reply stores the name, number and returned otp_id in SessionData before opening
 * OTP_Verification_Screen and closing itself. Submitting runs the name check, then the mobile
 * check, then the web call; the reply arrives in getResultBack tagged with the getUserOTP request
 * code. Field errors update live while typing, but only after the first submit attempt.
 */
package com.dortazo.therapies;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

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

public class Mobile_Screen extends AppBaseActivity implements ActivityCallbackInterface{

    private LiveButton btnSubmit;

    private EditText etMobile;
    private EditText inputUserName;
    private TextInputLayout TIL_Mobile;
    private TextInputLayout input_layout_username;

    private Context context;

    private UniversalCode universalCode;
    private SessionData sessionData;

    private ActivityCallbackInterface activityCallback;
    /**
     * Request code passed to WS_Called and matched in getResultBack to recognise this reply.
     */
    private final int getUserOTP = 1;

    /**
     * Stays false until the first submit, so typing shows no errors before the user has tried to
     * continue; once set it is never cleared.
     */
    private boolean btnLoginFlag = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_screen);
        context = Mobile_Screen.this;

        universalCode = new UniversalCode(context);
        sessionData = new SessionData(context);
        activityCallback = this;

        registerBaseActivityReceiver();

        input_layout_username = (TextInputLayout) findViewById(R.id.input_layout_username);
        inputUserName = (EditText) findViewById(R.id.inputUserName);
        btnSubmit = (LiveButton) findViewById(R.id.btnSubmit);
        etMobile = (EditText) findViewById(R.id.etMobile);
        etMobile.addTextChangedListener(new Mobile_Screen.MyTextWatcher(etMobile));
        inputUserName.addTextChangedListener(new Mobile_Screen.MyTextWatcher(inputUserName));
        TIL_Mobile = (TextInputLayout) findViewById(R.id.TIL_Mobile);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnLoginFlag = true;
                submitForm();
            }
        });
    }

    /**
     * Stops at the first failing check, so with both fields wrong only the name error and focus
     * are shown; the mobile error appears once the name passes.
     */
    private void submitForm()
    {
        if (!validateName()){
            return;
        }

        if (!validateMobileNo()) {
            return;
        }

        loginWS();
    }


    /**
     * Sends the trimmed field values; getResultBack compares and saves the same trimmed text, so
     * both places must trim alike.
     */
    public void loginWS() {
        String wsUrl = App_Constants.WS_URL +"ser_order/get_send_otp";
        Map<String, String> params = new HashMap<String, String>();
        params.put("frm_mode", "send_otp");
        params.put("cust_name", inputUserName.getText().toString().trim());
        params.put("cust_phone", etMobile.getText().toString().trim());

        new WS_Called(context,wsUrl,params, getUserOTP).callWS(activityCallback);
    }

    @Override
    public void getResultBack(JSONObject jsonObject, int resultCode) throws JSONException {
        switch (resultCode) {
            case getUserOTP:
                // The reply is accepted only if its cust_name equals the name field as it reads
                // when the reply arrives, so editing the field while the request is pending leads
                // to the error dialog. getString throws JSONException when cust_name or otp_id is
                // absent.
                if (jsonObject.getString("cust_name").equals(inputUserName.getText().toString().trim())) {
                    sessionData.setObjectAsString(App_Constants.APP_USER_NAME, inputUserName.getText().toString().trim());
                    sessionData.setObjectAsString(App_Constants.APP_USER_MOBILE, etMobile.getText().toString().trim());
                    // OTP_Verification_Screen reads these three keys: name and mobile for
                    // resending, otp_id for checking the entered code.
                    sessionData.setObjectAsString(App_Constants.APP_USER_OTP, jsonObject.getString("otp_id"));

                    startActivity(new Intent(context, OTP_Verification_Screen.class));
                    // Finishing here keeps this screen off the back stack once the code has been
                    // sent.
                    finish();
                } else {
                    universalCode.single_button_dialog(context, "Error Occur", "OK");
                }
                break;
            default:
                break;
        }
    }


    /**
     * Empty input and a failed format check each set their own error on the layout and move focus
     * to the field; only a name passing both clears the error.
     */
    private boolean validateName() {
        boolean valid = false;
        if (inputUserName.getText().toString().trim().isEmpty()) {
            input_layout_username.setError(getString(R.string.err_username));
            universalCode.requestFocus(inputUserName, this);
        } else if (!universalCode.isNameValid(inputUserName)) {
            input_layout_username.setError(getString(R.string.err_valid_username));
            universalCode.requestFocus(inputUserName, this);
        } else {
            input_layout_username.setErrorEnabled(false);
            valid = true;
        }
        return valid;
    }

    /**
     * Checks only that the trimmed number is non-empty and exactly 10 characters long; "98765
     * 43210" has 11 characters and fails. This method does not check that the characters are
     * digits.
     */
    private boolean validateMobileNo() {
        boolean valid =  false;
        if (etMobile.getText().toString().trim().isEmpty())
        {
            TIL_Mobile.setError(getString(R.string.user_mobile));
            universalCode.requestFocus(etMobile, this);
        }
        else if (etMobile.getText().toString().trim().length() != 10)
        {
            TIL_Mobile.setError(getString(R.string.valid_user_mobile));
            universalCode.requestFocus(etMobile, this);
        }
        else {
            TIL_Mobile.setErrorEnabled(false);
            valid = true;
        }
        return valid;
    }

    /**
     * One watcher class serves both fields and picks the check to rerun by the id of the view it
     * was attached to.
     */
    private class MyTextWatcher implements TextWatcher
    {
        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.inputUserName:
                    if (btnLoginFlag) {
                        validateName();
                    }
                    break;
                case R.id.etMobile:
                    if (btnLoginFlag) {
                        validateMobileNo();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerBaseActivityReceiver in onCreate.
        unRegisterBaseActivityReceiver();
    }

}
