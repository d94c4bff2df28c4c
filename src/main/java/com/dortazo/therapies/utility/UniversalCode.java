/*
 * Gathers helpers for screens, each instance bound to one context: a network check, EditText
 * checks, toasts, one-button alerts and the product order flow. An order spans two calls.
 * buyProductDialog stores the product id in the session, shows the quantity dialog, records it in
 * the given instance's buyDialog and posts the order through WS_Called with code 101. When the
 * reply arrives, dismissDialog has to be called on that same instance so that it closes the dialog
 * it recorded.
 */
package com.dortazo.therapies.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.dortazo.therapies.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import ru.katso.livebutton.LiveButton;

/**
 * Helpers shared by every screen: connection check, field checks, toasts, alerts and the buy
 * dialog.
 */
public class UniversalCode {
    /**
     * Session key under which the install number is kept.
     */
    private static final String UNIQUE_NO = "UNIQUE_NO";
    private Context context;
    /**
     * The buy dialog opened through this instance, closed by dismissDialog on a successful order.
     */
    private Dialog buyDialog;

    public UniversalCode(Context context) {
        this.context = context;
    }

    public boolean checkInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the manager gives null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Makes one number for this install on the first start and keeps it in the session.
     */
    public void generateUniqueNo(Context context, SessionData sessionData) {
        // Runs only while nothing is stored, so later starts keep the first number. The value is
        // the time in milliseconds with a random 0 to 999 appended, e.g. time 5000 and random 7
        // give "50007".
        if (sessionData.getObjectAsString(UNIQUE_NO).equals(SessionData.EMPTY_STRING))
            sessionData.setObjectAsString(UNIQUE_NO, "" + System.currentTimeMillis() + new Random().nextInt(1000));
    }

    public void requestFocus(EditText editText, Activity activity) {
        // The keyboard is forced visible only when the field actually took focus.
        if (editText.requestFocus())
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public boolean isNameValid(EditText editText) {
        // After trimming, it needs one or more ASCII letters or spaces, so an all-space field,
        // digits or accented letters fail.
        return editText.getText().toString().trim().matches("[a-zA-Z ]+");
    }

    public boolean isEmailValid(EditText editText) {
        return Patterns.EMAIL_ADDRESS.matcher(editText.getText().toString().trim()).matches();
    }

    public boolean isEtEmpty(EditText editText) {
        return editText.getText().toString().trim().isEmpty();
    }

    public void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void single_button_dialog(Context context, String message, String button) {
        // Passing a null title gives an alert with no title bar text.
        single_button_TitleDialog(context, null, message, button);
    }

    public void single_button_TitleDialog(Context context, String title, String message, String button) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Asks for the quantity of the product and posts the order. The reply comes back to
     * activityCallback with result code 101, which hands it to dismissDialog.
     */
    public void buyProductDialog(final Context context, String pro_id, final UniversalCode universalCode, final SessionData sessionData, final ActivityCallbackInterface activityCallback) {
        // The product id goes through the session, and the submit handler reads it back at tap
        // time.
        sessionData.setObjectAsString(App_Constants.SESSION_PRODUCT_BUY, pro_id);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.buy_product_dialog);
        // Not cancelable, so back presses and outside taps leave it open; only Close or a
        // successful order closes it.
        dialog.setCancelable(false);
        // Stored on the instance passed in, not on this one; the reply must go to that instance's
        // dismissDialog.
        universalCode.buyDialog = dialog;
        final EditText etQuantity = (EditText) dialog.findViewById(R.id.etQuantity);
        LiveButton btnSubmit = (LiveButton) dialog.findViewById(R.id.btnSubmit);
        LiveButton btnClose = (LiveButton) dialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty quantity, or one of zeros only, is no order.
                if (etQuantity.getText().toString().trim().matches("0*")) {
                    single_button_TitleDialog(context, "Error Alert", "Please Enter Quantity!", "OK");
                } else {
                    String wsUrl = App_Constants.WS_URL + "ser_order/post_order";
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("frm_mode", "post_order");
                    params.put("pro_id", sessionData.getObjectAsString(App_Constants.SESSION_PRODUCT_BUY));
                    // The trimmed text is sent as typed, e.g. "007" passes the zero check and is
                    // posted as "007".
                    params.put("qty", etQuantity.getText().toString().trim());
                    params.put("cust_name", sessionData.getObjectAsString(App_Constants.APP_USER_NAME));
                    params.put("cust_phone", sessionData.getObjectAsString(App_Constants.APP_USER_MOBILE));
                    new WS_Called(context, wsUrl, params, 101).callWS(activityCallback);
                }
            }
        });
        dialog.show();
    }

    /**
     * Handles the order reply: a "successs" status closes universalCode's buy dialog, anything
     * else leaves it open.
     */
    public void dismissDialog(JSONObject jsonObject, UniversalCode universalCode) throws JSONException {
        // The status must match this exact string; a reply without a status key makes getString
        // throw JSONException to the caller.
        if (jsonObject.getString("status").equals("successs")) {
            universalCode.buyDialog.dismiss();
            // The toast uses this instance's context, not the dialog's.
            showToast(context, "Thank you for your order. We will contact you soon...");
        } else {
            showToast(context, "Sorry, Error occur");
        }
    }
}
