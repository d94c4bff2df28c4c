/*
 * Shows the list of stores returned by the server. onCreateView reuses the doctors screen layout,
 * then sends a single request with this fragment as the callback. getResultBack parses the
 * "doctor_arry" JSON array into StoreLists objects with Gson and binds them to StoresListAdapter,
 * showing the no-records label when the array is empty. Each row shows name, address, city with
 * zip code, and phone.
 */
package com.dortazo.therapies.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.therapies.R;
import com.dortazo.therapies.arraylists.StoreLists;
import com.dortazo.therapies.utility.ActivityCallbackInterface;
import com.dortazo.therapies.utility.App_Constants;
import com.dortazo.therapies.utility.SessionData;
import com.dortazo.therapies.utility.UniversalCode;
import com.dortazo.therapies.utility.WS_Called;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Our_Store_Fragment extends Fragment implements ActivityCallbackInterface {
    /**
     * Request code paired with the stores call; getResultBack matches on this value.
     */
    private final int getStores = 1;
    private UniversalCode universalCode;
    private SessionData sessionData;
    private Context context;
    private ActivityCallbackInterface activityCallback;
    private ListView lvAcademics;
    private TextView tvNoRec;
    private ArrayList<StoreLists> storeLists;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
// Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_our_doctors, container, false);

        context = getActivity();
        sessionData = new SessionData(context);
        // Must be assigned before getAllStoresWS passes it to callWS as the reply target.
        activityCallback = this;
        universalCode = new UniversalCode(context);

        lvAcademics = (ListView) rootView.findViewById(R.id.lvAcademics);
        tvNoRec = (TextView) rootView.findViewById(R.id.tvNoRec);

        getAllStoresWS();

        return rootView;
    }

    public void getAllStoresWS() {
        String wsUrl = App_Constants.WS_URL + "ser_cms/get_stores";
        Map<String, String> params = new HashMap<>();
        // No user data is sent, so the store list does not depend on the session.
        params.put("frm_mode", "get_stores");

        new WS_Called(context, wsUrl, params, getStores).callWS(activityCallback);
    }

    /**
     * Any other request code is ignored; a missing key makes getString throw JSONException out of
     * this method.
     */
    public void getResultBack(JSONObject jsonObject, int requestcode) throws JSONException {
        switch (requestcode) {
            case getStores:

                TypeToken<ArrayList<StoreLists>> StoresToken = new TypeToken<ArrayList<StoreLists>>() {
                };
                // The store array is read from the key "doctor_arry". The TypeToken subclass keeps
                // ArrayList<StoreLists> at runtime so Gson returns a typed list.
                storeLists = new Gson().fromJson(jsonObject.getString("doctor_arry"), StoresToken.getType());

                // A fresh adapter per reply means the list shows only the latest reply; zero
                // stores gives zero rows plus the no-records label.
                StoresListAdapter storesListAdapter = new StoresListAdapter(storeLists);
                lvAcademics.setAdapter(storesListAdapter);

                if (storeLists.isEmpty()) {
                    tvNoRec.setVisibility(View.VISIBLE);
                } else {
                    tvNoRec.setVisibility(View.GONE);
                }

                break;
        }
    }

    private class StoresListAdapter extends BaseAdapter {
        private ArrayList<StoreLists> list;
        private LayoutInflater inflater;

        public StoresListAdapter(ArrayList<StoreLists> data) {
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
            // Row ids are positions, so they carry no meaning across replies.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;

            // The holder is cached in the tag so recycled rows skip the findViewById lookups.
            if (view == null) {
                view = inflater.inflate(R.layout.our_store_item, null);

                holder = new ViewHolder();
                // The row layout's ids are reused under other names: name goes into tvProductName,
                // address into tvProductCompany, city and zip into tvProductQuantity, phone into
                // tvProductPrize.
                holder.tvStoreName = (TextView) view.findViewById(R.id.tvProductName);
                holder.tvStoreAddress = (TextView) view.findViewById(R.id.tvProductCompany);
                holder.tvStoreCity = (TextView) view.findViewById(R.id.tvProductQuantity);
                holder.tvStorePhone = (TextView) view.findViewById(R.id.tvProductPrize);
                holder.tvCity = (TextView) view.findViewById(R.id.tvCity);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.tvStoreName.setText(list.get(position).str_name);
            holder.tvStoreAddress.setText(list.get(position).str_address);
            // City and zip are joined with a hyphen, e.g. "Leeds" and "LS1" give "Leeds-LS1"; a
            // null part shows as the text "null".
            holder.tvStoreCity.setText(list.get(position).str_city + "-" + list.get(position).str_zip_code);
            holder.tvStorePhone.setText(list.get(position).str_phone);

            return view;
        }

        private class ViewHolder {
            public TextView tvCity;
            public TextView tvStoreName;
            public TextView tvStoreAddress;
            public TextView tvStoreCity;
            public TextView tvStorePhone;
        }
    }
}
