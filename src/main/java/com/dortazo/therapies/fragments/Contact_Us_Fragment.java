/*
 * Collects contact details in a form, checks them when Submit is tapped, and posts them to the
 * contact web service, clearing the form when the reply reports success. onCreateView inflates the
 * layout, binds the five fields and wires the submit button. A click that passes every check calls
 * get_Contact_US_WS, which sends the trimmed values through WS_Called with the request code
 * getContactUs. The fragment passes itself as the callback, so the reply arrives in getResultBack,
 * which switches on that code.
 */
package com.dortazo.therapies.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dortazo.therapies.R;
import com.dortazo.therapies.utility.ActivityCallbackInterface;
import com.dortazo.therapies.utility.App_Constants;
import com.dortazo.therapies.utility.UniversalCode;
import com.dortazo.therapies.utility.WS_Called;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.katso.livebutton.LiveButton;

public class Contact_Us_Fragment extends Fragment implements ActivityCallbackInterface {

    private Context context;
    /**
     * Holds the fragment itself so WS_Called can deliver the response back to getResultBack.
     */
    private ActivityCallbackInterface activityCallback;
    private UniversalCode universalCode;

    /**
     * Request code given to WS_Called and matched in getResultBack to tell which call a reply
     * belongs to.
     */
    private final int getContactUs = 1;

    private EditText etEmail, etFirstName, etLastName, etCity, etPhoneNo;
    private LiveButton btnSubmit;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contact_us, container, false);

        // The submit handler and getResultBack both use context and universalCode, so they depend
        // on onCreateView having run first.
        context = getActivity();
        activityCallback = this;
        universalCode = new UniversalCode(context);

        etEmail = (EditText) rootView.findViewById(R.id.etEmail);
        etFirstName = (EditText) rootView.findViewById(R.id.etFirstName);
        etLastName = (EditText) rootView.findViewById(R.id.etLastName);
        etCity = (EditText) rootView.findViewById(R.id.etCity);
        etPhoneNo = (EditText) rootView.findViewById(R.id.etPhoneNo);
        btnSubmit = (LiveButton) rootView.findViewById(R.id.btnSubmit);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All five fields are checked for emptiness first, so one "mandatory" dialog
                // covers any blank field before any format check runs.
                if (universalCode.isEtEmpty(etEmail) || universalCode.isEtEmpty(etFirstName) || universalCode.isEtEmpty(etLastName) || universalCode.isEtEmpty(etCity) || universalCode.isEtEmpty(etPhoneNo)) {
                    universalCode.single_button_TitleDialog(context, "Error Alert", "All Fields Are Mandatory!", "OK");
                } else {
                    // Format checks run in this order and stop at the first failure, so at most
                    // one error dialog shows per click; city is only required to be non-empty.
                    if (!universalCode.isEmailValid(etEmail)) {
                        universalCode.single_button_TitleDialog(context, "Error Name", "Please Enter Valid E-Mail!", "OK");
                    } else if (!universalCode.isNameValid(etFirstName)) {
                        universalCode.single_button_TitleDialog(context, "Error Name", "Please Enter Valid First Name!", "OK");
                    } else if (!universalCode.isNameValid(etLastName)) {
                        universalCode.single_button_TitleDialog(context, "Error Name", "Please Enter Valid Last Name!", "OK");
                    } else if (etPhoneNo.getText().toString().trim().length() != 10) {
                        universalCode.single_button_TitleDialog(context, "Error Phone No", "Please Enter Valid Phone No!", "OK");
                    } else {
                        get_Contact_US_WS();
                    }
                }
            }
        });

        return rootView;
    }

    public void get_Contact_US_WS() {
        String wsUrl = App_Constants.WS_URL + "ser_contact/post_cont";
        Map<String, String> params = new HashMap<String, String>();
        params.put("frm_mode", "get_cont");
        params.put("email", etEmail.getText().toString().trim());
        params.put("fname", etFirstName.getText().toString().trim());
        params.put("lname", etLastName.getText().toString().trim());
        params.put("city", etCity.getText().toString().trim());
        params.put("phone", etPhoneNo.getText().toString().trim());

        new WS_Called(context, wsUrl, params, getContactUs).callWS(activityCallback);
    }

    /**
     * Any other code is ignored; org.json throws JSONException if the reply has no status key.
     */
    public void getResultBack(JSONObject jsonObject, int code) throws JSONException {
        switch (code) {
            case getContactUs:
                if (jsonObject.getString("status").equals("successs")) {
                    // Fields are cleared only when the status matches, so a failed submission
                    // leaves the user's input in place for another try.
                    etEmail.setText("");
                    etFirstName.setText("");
                    etLastName.setText("");
                    etCity.setText("");
                    etPhoneNo.setText("");

                    universalCode.showToast(context, "Thank you for your interest. We will contact you soon...");
                } else {
                    universalCode.showToast(context, "Sorry, Error occur");
                }

                break;
        }
    }
}
