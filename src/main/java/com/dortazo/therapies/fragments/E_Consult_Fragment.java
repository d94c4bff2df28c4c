/*
 * Collects a name, a phone number and a time slot, then posts an e-consult request to the web
 * service. onCreateView fills the fields from SessionData, wires the time picker and the submit
 * button, and loads the fixed list of hourly slots. Submit checks the fields in order and calls
 * get_E_Consult_WS only when every check passes. WS_Called sends the reply back to getResultBack,
 * which uses the request code to tell replies apart. The time dialog and its adapter share
 * timeLists, and a row click writes the chosen slot into tvTime.
 */
package com.dortazo.therapies.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.therapies.R;
import com.dortazo.therapies.utility.ActivityCallbackInterface;
import com.dortazo.therapies.utility.App_Constants;
import com.dortazo.therapies.utility.SessionData;
import com.dortazo.therapies.utility.UniversalCode;
import com.dortazo.therapies.utility.WS_Called;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.katso.livebutton.LiveButton;

public class E_Consult_Fragment extends Fragment implements ActivityCallbackInterface{
    private Context context;
    private ActivityCallbackInterface activityCallback;
    private SessionData sessionData;
    private UniversalCode universalCode;
    private EditText etName,etPhoneNo;
    private TextView tvTime;
    private LiveButton btnSubmit;
    /**
     * Request code handed to WS_Called and matched in getResultBack's switch, so the reply to this
     * request can be told apart from others.
     */
    private final int getEConsult=1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.fragment_e_consult,container,false);
        context=getActivity();
        // The fragment receives its own web-service results; get_E_Consult_WS passes this
        // reference to WS_Called.
        activityCallback=this;
        universalCode=new UniversalCode(context);
        sessionData=new SessionData(context);
        etName=(EditText)rootView.findViewById(R.id.etName);
        etPhoneNo=(EditText)rootView.findViewById(R.id.etPhoneNo);
        // Fields start with the name and mobile number stored in the session, so a returning user
        // usually only has to pick a time.
        etName.setText(sessionData.getObjectAsString(App_Constants.APP_USER_NAME));
        etPhoneNo.setText(sessionData.getObjectAsString(App_Constants.APP_USER_MOBILE));
        tvTime=(TextView)rootView.findViewById(R.id.tvTime);
        // tvTime is both the display of the chosen slot and the button that opens the picker; its
        // text is the only place the selection is kept.
        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTimeDialog();
            }
        });
        btnSubmit = (LiveButton)rootView.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order and stop at the first failure: empty fields, then name
                // format, then phone length. The text "Select Time" is the placeholder meaning no
                // slot has been picked, so it counts as an empty field.
                if(universalCode.isEtEmpty(etName) || universalCode.isEtEmpty(etPhoneNo) || tvTime.getText().toString().equals("Select Time"))
                {
                    universalCode.single_button_TitleDialog(context,"Error Alert","All Fields Are Mandatory!","OK");
                }
                else if(!universalCode.isNameValid(etName)){
                    universalCode.single_button_TitleDialog(context,"Error Name","Please Enter Valid Name!","OK");
                }
                else if(etPhoneNo.getText().toString().trim().length()!=10){
                    universalCode.single_button_TitleDialog(context,"Error Phone No","Please Enter Valid Phone No!","OK");
                }
                else{
                get_E_Consult_WS();
                }
            }
        });
        // The list is cleared before it is refilled, so a second onCreateView on the same fragment
        // instance does not add a second copy of the eleven slots (08 AM to 06 PM).
        timeLists.clear();
        timeLists.add("08 AM");
        timeLists.add("09 AM");
        timeLists.add("10 AM");
        timeLists.add("11 AM");
        timeLists.add("12 PM");
        timeLists.add("01 PM");
        timeLists.add("02 PM");
        timeLists.add("03 PM");
        timeLists.add("04 PM");
        timeLists.add("05 PM");
        timeLists.add("06 PM");
        return rootView;
    }

 //////////////////////////////////////////////////////////////////////// Get E - Consultant For WS //////////////////////////////////////
    public void get_E_Consult_WS(){
        // The values are trimmed before they are sent, just as the phone length check trims them.
        String wsUrl= App_Constants.WS_URL+ "ser_consult/post_econ";
        Map<String,String> params=new HashMap<>();
        params.put("frm_mode", "get_pts");
        params.put("ec_name",etName.getText().toString().trim());
        params.put("ec_time",tvTime.getText().toString().trim());
        params.put("ec_phone",etPhoneNo.getText().toString().trim());
        new WS_Called(context,wsUrl,params,getEConsult).callWS(activityCallback);
    }
    @Override
    public void getResultBack(JSONObject jsonObject, int resultCode) throws JSONException {
        // Only getEConsult is handled; any other result code falls through the switch without
        // effect.
        switch (resultCode) {
            case getEConsult:
                if(jsonObject.getString("status").equals("successs")){
                    // tvTime goes back to the placeholder, so a second submit needs a fresh slot
                    // pick before validation will pass again.
                    tvTime.setText("Select Time");
                    universalCode.showToast(context, "Thank you for your interest. We will contact you soon...");
                }
                else{
                    // Every status other than the exact literal tested above, including any other
                    // spelling, shows this error toast.
                    universalCode.showToast(context,"Sorry, Error occur");
                }
                break;
        }
    }

 //////////////////////////////////////////////////////////////////////////////////// Time Selection Dialog ////////////////////////
    private Dialog timeDialog;
    /**
     * This list is created when the fragment is constructed, before onCreateView runs, so it is
     * never null when onCreateView clears and fills it.
     */
    private ArrayList<String> timeLists=new ArrayList<>();
    public void selectTimeDialog()
    {
        // Each call builds a new Dialog and overwrites timeDialog; the row click handler dismisses
        // whatever this field holds at that moment.
        timeDialog = new Dialog(context);
        timeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        timeDialog.setContentView(R.layout.e_consult_time_dialog);
        timeDialog.setCancelable(true);
        ListView lvLocations=(ListView)timeDialog.findViewById(R.id.lvLocations);
        TextView tvNoRecords=(TextView)timeDialog.findViewById(R.id.tvNoRecords);
        TimeSelectionAdapter timeSelectionAdapter=new TimeSelectionAdapter(timeLists);
        lvLocations.setAdapter(timeSelectionAdapter);
        // The list or the "no records" text is shown, depending on whether timeLists has any
        // entries.
        if(timeLists.isEmpty())
        {
            lvLocations.setVisibility(View.GONE);
            tvNoRecords.setVisibility(View.VISIBLE);
        }
        else
        {
            lvLocations.setVisibility(View.VISIBLE);
            tvNoRecords.setVisibility(View.GONE);
        }
        timeDialog.show();
    }
    private class TimeSelectionAdapter extends BaseAdapter
    {

        private ArrayList<String> list=new ArrayList<>();
        private LayoutInflater inflater;
        public TimeSelectionAdapter(ArrayList<String> data)
        {
            // The adapter keeps a reference to the caller's list, not a copy, so changes to
            // timeLists show up in it.
            list=data;
            inflater=LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int index) {
            return list.get(index);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, because the slots have no other key.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Each row layout is inflated only once. Its TextView is cached in a ViewHolder stored
            // as the view's tag, so recycled rows skip findViewById.
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.location_item, null);
                holder = new ViewHolder();
                holder.tvLocation = (TextView) convertView.findViewById(R.id.tvLocation);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvLocation.setText(list.get(position));
            // The click listener is set again on every bind, because a recycled row must use its
            // current position and not the one it was first created for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Dismiss goes through the timeDialog field, which always holds the most
                    // recently opened dialog.
                    timeDialog.dismiss();
                    tvTime.setText(list.get(position));
                }
            });
            return convertView;
        }
        private class ViewHolder
        {
            public TextView tvLocation;
        }
    }
}
