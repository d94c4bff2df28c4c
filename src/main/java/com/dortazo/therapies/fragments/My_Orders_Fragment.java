/*
 * Shows a list of orders fetched from the server for the user whose mobile number is stored in
 * SessionData. When the view is created, it builds the request and sends it through WS_Called,
 * with this fragment named as the callback. The reply arrives in getResultBack. That method turns
 * the "product_arry" JSON text into MyOrdersLists objects with Gson, binds them to the inner
 * adapter, and shows the no-records label when the list is empty.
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
import com.dortazo.therapies.arraylists.MyOrdersLists;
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

public class My_Orders_Fragment extends Fragment implements ActivityCallbackInterface {
    /**
     * Request code sent with the orders call; getResultBack switches on the same value to tell
     * which reply it is handling.
     */
    private final int getMyOrders = 1;
    private UniversalCode universalCode;
    private SessionData sessionData;
    private Context context;
    private ActivityCallbackInterface activityCallback;
    private ListView lvAcademics;
    private TextView tvNoRec;
    /**
     * Starts empty and is replaced, not appended to, by each reply in getResultBack.
     */
    private ArrayList<MyOrdersLists> myOrdersLists = new ArrayList<>();

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
// Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_my_orders, container, false);

        // context is used by WS_Called and by the adapter's LayoutInflater, so it has to be set
        // before the request below is sent.
        context = getActivity();
        sessionData = new SessionData(context);
        // Must be set before getMyOrdersWS, which hands it to callWS as the reply target.
        activityCallback = this;
        universalCode = new UniversalCode(context);

        lvAcademics = (ListView) rootView.findViewById(R.id.lvAcademics);
        tvNoRec = (TextView) rootView.findViewById(R.id.tvNoRec);

        // The request is sent on every view creation, so coming back to this fragment reloads the
        // list from the server.
        getMyOrdersWS();

        return rootView;
    }

    public void getMyOrdersWS() {
        String wsUrl = App_Constants.WS_URL + "ser_my_orders/get_orders";
        Map<String, String> params = new HashMap<>();
        params.put("frm_mode", "get_my_orders");
        // Orders are selected by the mobile number held in the session; frm_mode names the
        // server-side action.
        params.put("sel_mobile", sessionData.getObjectAsString(App_Constants.APP_USER_MOBILE));

        new WS_Called(context, wsUrl, params, getMyOrders).callWS(activityCallback);
    }

    /**
     * Runs when a web-service reply arrives. If the "product_arry" key is missing, getString
     * throws JSONException out of this method and the list is left as it was. Request codes other
     * than getMyOrders fall through the switch and are ignored.
     */
    public void getResultBack(JSONObject jsonObject, int requestcode) throws JSONException {
        switch (requestcode) {
            case getMyOrders:

                // The anonymous TypeToken subclass keeps the generic type ArrayList<MyOrdersLists>
                // at runtime, so Gson can build a typed list from the JSON array text.
                TypeToken<ArrayList<MyOrdersLists>> MyOrdersToken = new TypeToken<ArrayList<MyOrdersLists>>() {
                };
                myOrdersLists = new Gson().fromJson(jsonObject.getString("product_arry"), MyOrdersToken.getType());

                // A new adapter is built for each reply instead of updating the old one, so the
                // ListView always shows exactly the last reply.
                MyOrdersListAdapter myOrdersListAdapter = new MyOrdersListAdapter(myOrdersLists);
                lvAcademics.setAdapter(myOrdersListAdapter);

                // An empty array such as "[]" gives zero rows and shows the no-records label;
                // otherwise the label is hidden so it never sits over the rows.
                if (myOrdersLists.isEmpty()) {
                    tvNoRec.setVisibility(View.VISIBLE);
                } else {
                    tvNoRec.setVisibility(View.GONE);
                }

                break;
        }
    }

    private class MyOrdersListAdapter extends BaseAdapter {
        private ArrayList<MyOrdersLists> list;
        private LayoutInflater inflater;

        public MyOrdersListAdapter(ArrayList<MyOrdersLists> data) {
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
            // Row ids are just positions, so the same id can point to a different order after a
            // new reply.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;

            // view is null only when the ListView has no row to recycle; the holder is stored in
            // the tag so recycled rows skip the findViewById lookups.
            if (view == null) {
                view = inflater.inflate(R.layout.my_order_item, null);

                holder = new ViewHolder();
                holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
                holder.tvDate = (TextView) view.findViewById(R.id.tvDate);
                holder.tvQuantity = (TextView) view.findViewById(R.id.tvQuantity);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Fields are joined by string concatenation, so a null field shows as the text "null",
            // e.g. "Name: null".
            holder.tvTitle.setText("Name: " + list.get(position).pro_title);
            holder.tvDate.setText("Date: " + list.get(position).order_date);
            holder.tvQuantity.setText("Quantity : " + list.get(position).otp_qty);

            return view;
        }

        private class ViewHolder {
            public TextView tvTitle;
            public TextView tvDate;
            public TextView tvQuantity;
        }
    }
}
