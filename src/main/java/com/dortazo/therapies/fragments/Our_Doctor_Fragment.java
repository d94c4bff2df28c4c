/*
 * Lists doctors from the server and lets the user book an appointment with one. onCreateView fills
 * a fixed table of hourly time slots and requests the doctor list. getResultBack then handles two
 * request codes: it either binds the "doctor_arry" reply to DoctorsListAdapter or reacts to an
 * appointment reply. Each row's button opens an appointment dialog prefilled from SessionData; its
 * time field opens a second dialog, backed by TimeSelectionAdapter, that writes the chosen slot
 * back. The appointmentDialog and timeDialog fields are shared between the code that opens each
 * dialog and the code that later dismisses it.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.therapies.R;
import com.dortazo.therapies.arraylists.DoctorLists;
import com.dortazo.therapies.utility.ActivityCallbackInterface;
import com.dortazo.therapies.utility.App_Constants;
import com.dortazo.therapies.utility.SessionData;
import com.dortazo.therapies.utility.UniversalCode;
import com.dortazo.therapies.utility.WS_Called;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.katso.livebutton.LiveButton;

public class Our_Doctor_Fragment extends Fragment implements ActivityCallbackInterface {
    /**
     * Request codes for the two calls this fragment makes; getResultBack uses them to tell the
     * doctor-list reply from the appointment reply.
     */
    private final int getDoctors = 1;
    private final int getAppointment = 2;
    private UniversalCode universalCode;
    private SessionData sessionData;
    private Context context;
    private ActivityCallbackInterface activityCallback;
    private ListView lvAcademics;
    private TextView tvNoRec;
    private ArrayList<DoctorLists> doctorLists;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
// Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_our_doctors, container, false);

        context = getActivity();
        sessionData = new SessionData(context);
        activityCallback = this;
        universalCode = new UniversalCode(context);

        // Cleared first because timeLists lives as long as the fragment while onCreateView can run
        // again; refilling without clearing would repeat every slot. The result is 11 hourly
        // slots, 08 AM through 06 PM.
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

        lvAcademics = (ListView) rootView.findViewById(R.id.lvAcademics);
        tvNoRec = (TextView) rootView.findViewById(R.id.tvNoRec);

        // The doctor list is fetched anew each time the view is created.
        getAllDoctorsWS();

        return rootView;
    }

    public void getAllDoctorsWS() {
        String wsUrl = App_Constants.WS_URL + "ser_cms/get_doctors";
        Map<String, String> params = new HashMap<>();
        // Only frm_mode is sent, so the list does not depend on the session user.
        params.put("frm_mode", "get_doctrs");

        new WS_Called(context, wsUrl, params, getDoctors).callWS(activityCallback);
    }

    /**
     * A missing key ("doctor_arry" for the list, "status" for an appointment) makes getString
     * throw JSONException out of this method.
     */
    public void getResultBack(JSONObject jsonObject, int requestcode) throws JSONException {
        switch (requestcode) {
            case getDoctors:

                TypeToken<ArrayList<DoctorLists>> DoctorsToken = new TypeToken<ArrayList<DoctorLists>>() {
                };
                // The TypeToken subclass keeps ArrayList<DoctorLists> at runtime, so Gson returns
                // a typed list from the array text.
                doctorLists = new Gson().fromJson(jsonObject.getString("doctor_arry"), DoctorsToken.getType());

                DoctorsListAdapter doctorsListAdapter = new DoctorsListAdapter(doctorLists);
                lvAcademics.setAdapter(doctorsListAdapter);

                if (doctorLists.isEmpty()) {
                    tvNoRec.setVisibility(View.VISIBLE);
                } else {
                    tvNoRec.setVisibility(View.GONE);
                }

                break;

            // Appointment reply. appointmentDialog here is the dialog most recently opened by
            // selectAppointmentDialog, which always runs before this request can be sent.
            case getAppointment:

                // Success requires an exact match of the status text. On any other value, the
                // dialog stays open so the user can correct the entries and submit again.
                if (jsonObject.getString("status").equals("successs")) {
                    appointmentDialog.dismiss();
                    universalCode.showToast(context, "Thank you for your appointment. We will contact you soon...");
                } else {
                    universalCode.showToast(context, "Sorry, Error occur");
                }

                break;
        }
    }

    private class DoctorsListAdapter extends BaseAdapter {
        private ArrayList<DoctorLists> list;
        private LayoutInflater inflater;

        public DoctorsListAdapter(ArrayList<DoctorLists> data) {
            list = data;
            inflater = LayoutInflater.from(context);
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
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;

            if (view == null) {
                view = inflater.inflate(R.layout.our_doctor_item, null);

                holder = new ViewHolder();
                // The row layout's ids are reused under other names: name goes to tvProductName,
                // location to tvProductCompany, experience to tvProductQuantity, speciality to
                // tvProductPrize and photo to ivProduct.
                holder.tvDocName = (TextView) view.findViewById(R.id.tvProductName);
                holder.tvDocAddress = (TextView) view.findViewById(R.id.tvProductCompany);
                holder.tvExperience = (TextView) view.findViewById(R.id.tvProductQuantity);
                holder.tvSpeciality = (TextView) view.findViewById(R.id.tvProductPrize);
                holder.tvCity = (TextView) view.findViewById(R.id.tvCity);
                holder.btnAppointment = (LiveButton) view.findViewById(R.id.btnAppointment);
                holder.ivDocProfile = (ImageView) view.findViewById(R.id.ivProduct);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.tvDocName.setText(list.get(position).doc_name);
            holder.tvDocAddress.setText(list.get(position).doc_location);
            holder.tvExperience.setText("Experience : " + list.get(position).doc_experiance);
            holder.tvSpeciality.setText("Speciality : " + list.get(position).doc_speciality);
            holder.tvCity.setText("City : " + list.get(position).doc_city);
            // A listener is set on every bind, not only on inflation, because rows are recycled.
            // The new listener replaces the old one, so the captured position matches the doctor
            // now shown.
            holder.btnAppointment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the doctor's id is passed; it is later sent to the server as item_id.
                    selectAppointmentDialog(list.get(position).doc_id);
                }
            });
            // Glide shows the placeholder while loading, first loads a half-size thumbnail, and
            // shows the error image if the photo fails to load. DiskCacheStrategy.ALL caches both
            // the source and the resized image. Loading into a recycled ImageView makes Glide drop
            // that view's earlier request.
            Glide.with(context).load(list.get(position).doc_photo)
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.image_loading)
                    .error(R.drawable.no_image_available)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.ivDocProfile);

            return view;
        }

        private class ViewHolder {
            public TextView tvCity;
            public TextView tvDocName;
            public TextView tvDocAddress;
            public TextView tvExperience;
            public TextView tvSpeciality;
            public ImageView ivDocProfile;
            public LiveButton btnAppointment;
        }
    }

    /**
     * Holds the open appointment dialog so getResultBack can dismiss it after a successful
     * booking; each call to selectAppointmentDialog overwrites it.
     */
    private Dialog appointmentDialog;

    public void selectAppointmentDialog(final String doc_id) {
        appointmentDialog = new Dialog(context);
        appointmentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        appointmentDialog.setContentView(R.layout.appointment_dialog);
        // Not cancelable, so back presses and outside taps do not close it; only the close button
        // or a successful reply do.
        appointmentDialog.setCancelable(false);

        final EditText etName = (EditText) appointmentDialog.findViewById(R.id.etName);
        final EditText etPhoneNo = (EditText) appointmentDialog.findViewById(R.id.etPhoneNo);

        // Prefilled from the session, but the user may edit both fields before submitting.
        etName.setText(sessionData.getObjectAsString(App_Constants.APP_USER_NAME));
        etPhoneNo.setText(sessionData.getObjectAsString(App_Constants.APP_USER_MOBILE));

        final TextView tvTime = (TextView) appointmentDialog.findViewById(R.id.tvTime);
        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this dialog's tvTime so the picked slot lands in this dialog's field.
                selectTimeDialog(tvTime);
            }
        });

        LiveButton btnSubmit = (LiveButton) appointmentDialog.findViewById(R.id.btnSubmit);
        LiveButton btnClose = (LiveButton) appointmentDialog.findViewById(R.id.btnClose);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appointmentDialog.dismiss();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure. First, any empty field, or a
                // time text still reading "Select Time", counts as missing. Then the name check
                // runs, then the phone length. Example: " 9876543210 " trims to 10 characters and
                // passes, while "+919876543210" has 13 and is rejected.
                if (universalCode.isEtEmpty(etName) || universalCode.isEtEmpty(etPhoneNo) || tvTime.getText().toString().equals("Select Time")) {
                    universalCode.single_button_TitleDialog(context, "Error Alert", "All Fields Are Mandatory!", "OK");
                } else if (!universalCode.isNameValid(etName)) {
                    universalCode.single_button_TitleDialog(context, "Error Name", "Please Enter Valid Name!", "OK");
                } else if (etPhoneNo.getText().toString().trim().length() != 10) {
                    universalCode.single_button_TitleDialog(context, "Error Phone No", "Please Enter Valid Phone No!", "OK");
                } else {
                    // The dialog is not dismissed here; it closes only when the appointment reply
                    // reports success.
                    get_Appointment_WS(etName, tvTime, etPhoneNo, doc_id);
                }
            }
        });

        appointmentDialog.show();
    }

    /**
     * Values are read from the views at submit time and trimmed, matching what the submit checks
     * just validated.
     */
    public void get_Appointment_WS(final EditText etName, final TextView tvTime, final EditText etPhoneNo, final String doc_id) {
        String wsUrl = App_Constants.WS_URL + "ser_doc_app/post_app";
        Map<String, String> params = new HashMap<>();
        params.put("frm_mode", "get_app");
        params.put("cust_name", etName.getText().toString().trim());
        params.put("cust_time", tvTime.getText().toString().trim());
        params.put("cust_phone", etPhoneNo.getText().toString().trim());
        params.put("item_id", doc_id);

        new WS_Called(context, wsUrl, params, getAppointment).callWS(activityCallback);
    }

    /**
     * Shared with TimeSelectionAdapter, whose row click dismisses it; each call to
     * selectTimeDialog replaces it.
     */
    private Dialog timeDialog;
    private ArrayList<String> timeLists = new ArrayList<>();

    public void selectTimeDialog(final TextView tvTime) {
        timeDialog = new Dialog(context);
        timeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        timeDialog.setContentView(R.layout.e_consult_time_dialog);
        // Unlike the appointment dialog, this one can be cancelled, which leaves the time text
        // unchanged.
        timeDialog.setCancelable(true);

        ListView lvLocations = (ListView) timeDialog.findViewById(R.id.lvLocations);
        TextView tvNoRecords = (TextView) timeDialog.findViewById(R.id.tvNoRecords);

        TimeSelectionAdapter timeSelectionAdapter = new TimeSelectionAdapter(timeLists, tvTime);
        lvLocations.setAdapter(timeSelectionAdapter);

        // After onCreateView the list holds 11 slots, so the no-records branch applies only if
        // timeLists has been emptied.
        if (timeLists.isEmpty()) {
            lvLocations.setVisibility(View.GONE);
            tvNoRecords.setVisibility(View.VISIBLE);
        } else {
            lvLocations.setVisibility(View.VISIBLE);
            tvNoRecords.setVisibility(View.GONE);
        }

        timeDialog.show();
    }

    /**
     * Binds the slot strings to rows and, on tap, copies the chosen slot into the given tvTime and
     * closes timeDialog.
     */
    private class TimeSelectionAdapter extends BaseAdapter {
        private ArrayList<String> list;
        private LayoutInflater inflater;
        private TextView tvTime;

        public TimeSelectionAdapter(ArrayList<String> data, TextView tvTime) {
            list = data;
            inflater = LayoutInflater.from(context);
            this.tvTime = tvTime;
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
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.location_item, null);

                holder = new ViewHolder();
                holder.tvLocation = (TextView) view.findViewById(R.id.tvLocation);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.tvLocation.setText(list.get(position));

            // Set on every bind for the same recycling reason as in DoctorsListAdapter, so
            // position always matches the shown slot.
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    // Closes the picker first; tvTime belongs to the appointment dialog, which
                    // stays open underneath.
                    timeDialog.dismiss();

                    tvTime.setText(list.get(position));
                }
            });

            return view;
        }

        private class ViewHolder {
            public TextView tvLocation;
        }
    }
}
