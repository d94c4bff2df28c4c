/*
 * Sends a form-encoded POST with Volley and passes the parsed JSON to a callback along with the
 * caller's result code. The four-argument constructor shows a blocking progress dialog at once.
 * callWS then stores the callback and either sends the request or shows a no-internet dialog whose
 * Retry button sends it again. One static request queue is shared by all instances and created on
 * first use. On success the callback runs and both dialogs are closed. On a Volley error the
 * no-internet dialog is shown unless one already exists.
 */
package com.dortazo.therapies.utility;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dortazo.therapies.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WS_Called {
    private String strURL;
    private Context context;
    private Map<String, String> params;
    private ProgressDialog progressDialog;
    private int resultCode;
    private Dialog noInternetConnectionDialog;
    private UniversalCode universalCode;
    private ActivityCallbackInterface activityCallbackInterface;
    /**
     * Static, so every instance adds to the same queue; it is built from the application context.
     */
    private static RequestQueue requestQueue;


    /**
     * Shows the progress dialog before callWS runs, so callers must follow with callWS, whose
     * paths dismiss it.
     */
    public WS_Called(Context context, String strURL, Map<String, String> params, int resultCode) {
        this.context = context;
        this.strURL = strURL;
        this.params = params;
        this.resultCode = resultCode;
        universalCode= new UniversalCode(context);
        showProgressDialog(context);
    }
    /**
     * Shows no progress dialog, so progressDialog stays null until Retry in the no-internet dialog
     * creates one.
     */
    public WS_Called(Context context, String strURL, Map<String, String> params, int resultCode, int progress) {
        this.context = context;
        this.strURL = strURL;
        this.params = params;
        this.resultCode = resultCode;
        universalCode= new UniversalCode(context);

    }

    /**
     * Each call creates a new dialog and replaces the reference. It cannot be cancelled, so the
     * user waits until the response or an error dismisses it.
     */
    public void showProgressDialog(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void callWS(ActivityCallbackInterface activityCallbackInterface){
        // Must be stored before the request is sent, because the response listener reads it.
        this.activityCallbackInterface=activityCallbackInterface;
        //  calling the web service
        if (universalCode.checkInternet()) {
            callingWebService(params);
        } else {
            // The progress dialog is closed first, so it does not sit under the no-internet
            // dialog.
            if (progressDialog != null)
                progressDialog.dismiss();
            noInternetConnectionDialog(context);
        }
    }

    public void callingWebService(final Map<String, String> params){
        Log.e("WS Url :- ", strURL);
        Log.e("WS Parameters :- ", params.toString());


        StringRequest postRequest = new StringRequest(Request.Method.POST, strURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("WS Response :- ", response);
                if(response != null){
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A JSONException from parsing or from the callback shows the error dialog.
                        // The other dialogs are still dismissed below.
                        activityCallbackInterface.getResultBack(jsonObject, resultCode);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        universalCode.single_button_dialog(context,"Error-Occour","OK");
                    }
                }else{
                    universalCode.single_button_dialog(context,"Error-Occour","OK");
                }
                // Runs after the callback on both branches, so the dialogs close even when parsing
                // fails or the response is null.
                if (progressDialog != null)
                    progressDialog.dismiss();
                // Closes a no-internet dialog left open when a Retry succeeds.
                if (noInternetConnectionDialog != null)
                    noInternetConnectionDialog.dismiss();
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // If a dialog already exists from callWS or an earlier error, no second one is
                // made; the existing one and its Retry stay in place.
                if (noInternetConnectionDialog == null)
                    noInternetConnectionDialog(context);
                if (progressDialog != null)
                    progressDialog.dismiss();
                error.printStackTrace();
            }
        }
        ) {
            // Volley sends this map form-encoded as the POST body.
            @Override
            protected Map<String, String> getParams()
            {
                return params;
            }
        };

        int socketTimeout = 10000;//10 seconds
        // Starts with a 10,000 ms timeout per attempt, using the library's default retry count and
        // backoff multiplier.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());//creates the one Request Queue that all instances share
        requestQueue.add(postRequest);//adds the request to the queue where its processed
    }

    public void noInternetConnectionDialog(final Context context) {
        // A full-screen, non-cancellable dialog; the only way out is a Retry that gets a response.
        noInternetConnectionDialog = new Dialog(context, R.style.AppTheme);
        noInternetConnectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        noInternetConnectionDialog.setContentView(R.layout.no_internet_dialog);
        noInternetConnectionDialog.setCancelable(false);
        Button btnRetry = (Button) noInternetConnectionDialog.findViewById(R.id.btnRetry);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //  calling the web service
                if (universalCode.checkInternet()) {
                    // When the connectivity check fails, the tap does nothing and the dialog stays
                    // open.
                    showProgressDialog(context);
                    callingWebService(params);
                }
            }
        });
        noInternetConnectionDialog.show();
    }
}
