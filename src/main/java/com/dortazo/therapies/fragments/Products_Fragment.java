/*
 * Shows product categories in a grid and opens the next screen for the one tapped. When the view
 * is created, the fragment sends a POST through WS_Called and passes itself as the callback. The
 * reply comes back to getResultBack with the same request code. That method fills the list from
 * the response, binds it to the inner adapter and shows or hides the no-records text. Tapping a
 * cell saves that entry as JSON in SessionData and replaces the current activity with a
 * sub-category or all-products screen.
 */
package com.dortazo.therapies.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.dortazo.therapies.All_Products_Screen;
import com.dortazo.therapies.Products_Sub_Category_Screen;
import com.dortazo.therapies.R;
import com.dortazo.therapies.arraylists.ProductsLists;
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

public class Products_Fragment extends Fragment implements ActivityCallbackInterface {
    private Context context;
    private ArrayList<ProductsLists> productsLists;
    private GridView lvAcademics;
    private UniversalCode universalCode;
    private SessionData sessionData;
    private TextView tvNoRec;
    /**
     * Request code handed to WS_Called and matched in getResultBack; being final with a constant
     * initializer is what lets it serve as a case label.
     */
    private final int getCategories = 1;
    private ActivityCallbackInterface activityCallback;

    public Products_Fragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_products, container, false);
        // Must be set first, since SessionData, UniversalCode, the request and the adapter's
        // inflater all take this context.
        context = getActivity();
        sessionData = new SessionData(context);
        // The fragment is its own callback, so the response arrives in getResultBack below.
        activityCallback = this;
        universalCode = new UniversalCode(context);
        lvAcademics = (GridView) rootView.findViewById(R.id.lvAcademics);
        tvNoRec = (TextView)rootView.findViewById(R.id.tvNoRec);
        // Runs on every view creation, so a recreated view fetches the categories again.
        getCategoriesWS();
        return rootView;
    }

    /**
     * The four-argument WS_Called constructor shows a progress dialog at once; callWS then sends
     * the request or, without connectivity, shows the retry dialog instead.
     */
    public void getCategoriesWS() {
        String wsUrl = App_Constants.WS_URL + "ser_categories/get_categories";
        Map<String, String> params = new HashMap<>();
        params.put("cat_id", "1");
        params.put("frm_mode", "get_cats");
        new WS_Called(context, wsUrl, params, getCategories).callWS(activityCallback);
    }

    @Override
    public void getResultBack(JSONObject jsonObject, int resultCode) throws JSONException {
        // Only the categories request code is handled; any other code falls through and does
        // nothing.
        switch (resultCode){
            case getCategories:
                TypeToken<ArrayList<ProductsLists>> SubCategoriesToken = new TypeToken<ArrayList<ProductsLists>>() {};
                // Only the first cat_arry entry is read; its sub_cats value is taken as a string
                // and parsed by Gson. An empty cat_arry or a missing key throws JSONException,
                // on which WS_Called shows its error dialog and the grid is left unchanged.
                productsLists = new Gson().fromJson(jsonObject.getJSONArray("cat_arry").getJSONObject(0).getString("sub_cats"),SubCategoriesToken.getType());
                // A new adapter is built on each response, holding the same list reference just
                // parsed.
                GridViewAdapter gridViewAdapter = new GridViewAdapter(productsLists);
                lvAcademics.setAdapter(gridViewAdapter);
                // An empty list still sets an empty adapter, so the grid shows nothing and the
                // no-records text takes its place.
                if(productsLists.isEmpty()){
                    tvNoRec.setVisibility(View.VISIBLE);
                }else{
                    tvNoRec.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Inner, not static, class so it can use the fragment's context, sessionData, startActivity
     * and getActivity.
     */
    public class GridViewAdapter extends BaseAdapter {
        LayoutInflater mInflater;
        ArrayList<ProductsLists> mList = new ArrayList<ProductsLists>();

        public GridViewAdapter(ArrayList<ProductsLists> list) {
            mInflater = LayoutInflater.from(context);
            mList = list;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A view is inflated only when none is recycled; the holder is kept in the view's tag
            // so later binds skip findViewById.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.product_grid_item, null);
                holder = new ViewHolder();
                holder.tvProdCat = (TextView) convertView.findViewById(R.id.tvProdCat);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvProdCat.setText("" + mList.get(position).cat_name);
            holder.tvProdCat.setSelected(true);
            // Even positions get the first color and odd ones the second, so position 0 uses the
            // first color and positions 1 and 3 use the second.
            if (position % 2 == 0) {
                holder.tvProdCat.setBackgroundColor(Color.parseColor("#FF9933"));
            } else if (position % 2 == 1) {
                holder.tvProdCat.setBackgroundColor(Color.parseColor("#FFBB77"));
            }
            // The listener is set again on every bind, so a recycled view acts on its current
            // position rather than the one it was first made for.
            holder.tvProdCat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Entries with nested sub-sub-categories open the sub-category screen; the
                    // rest go straight to the all-products screen. Both branches first store the
                    // tapped entry under the same key for the next screen to read.
                    if (!mList.get(position).sub_sub_cats.isEmpty()) {
                        sessionData.setObjectAsString(App_Constants.PRODUCT_SUB_CATEGORIES, new Gson().toJson(mList.get(position)));
                        startActivity(new Intent(context, Products_Sub_Category_Screen.class));
                        // Finishing the host activity leaves it off the back stack, so Back from
                        // the new screen does not return here.
                        getActivity().finish();
                    } else {
                        sessionData.setObjectAsString(App_Constants.PRODUCT_SUB_CATEGORIES, new Gson().toJson(mList.get(position)));
                        startActivity(new Intent(context, All_Products_Screen.class));
                        getActivity().finish();
                    }
                }
            });
            return convertView;
        }

        @Override
        public int getCount() {
            // The grid draws one cell per list entry.
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable if the list changes.
            return position;
        }

        private class ViewHolder {
            public TextView tvProdCat;
        }
    }
}
