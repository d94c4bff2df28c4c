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

public class Cosmetics_Fragment extends Fragment implements ActivityCallbackInterface {

    private Context context;
    private ActivityCallbackInterface activityCallback;
    private UniversalCode universalCode;
    private SessionData sessionData;
    /**
     * Replaced as a whole on each reply; the adapter built in the same step holds a reference to
     * this list.
     */
    private ArrayList<ProductsLists> productsLists;

    /**
     * Request code passed to WS_Called and matched in getResultBack.
     */
    private final int getCategories = 1;

    private GridView lvAcademics;
    private TextView tvNoRec;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_products, container, false);

        context = getActivity();
        sessionData = new SessionData(context);
        activityCallback = this;
        universalCode = new UniversalCode(context);

        lvAcademics = (GridView) rootView.findViewById(R.id.lvAcademics);
        tvNoRec = (TextView) rootView.findViewById(R.id.tvNoRec);

        // The request is sent only after lvAcademics and tvNoRec are bound, because getResultBack
        // writes to both.
        getCategoriesWS();

        return rootView;
    }

    public void getCategoriesWS() {
        String wsUrl = App_Constants.WS_URL + "ser_categories/get_categories";
        Map<String, String> params = new HashMap<String, String>();
        // The category id is fixed, so this fragment always shows the sub-categories of that one
        // category.
        params.put("cat_id", "2");
        params.put("frm_mode", "get_cats");

        new WS_Called(context, wsUrl, params, getCategories).callWS(activityCallback);
    }

    public void getResultBack(JSONObject jsonObject, int resultCode) throws JSONException {
        switch (resultCode) {
            case getCategories:

                // The anonymous subclass keeps the generic type ArrayList<ProductsLists> at
                // runtime, so Gson builds typed ProductsLists objects.
                TypeToken<ArrayList<ProductsLists>> SubCategoriesToken = new TypeToken<ArrayList<ProductsLists>>() {
                };

                // Only the first element of cat_arry is read; its sub_cats value is taken as a
                // string and parsed by Gson. org.json throws JSONException if cat_arry is empty or
                // a key is absent.
                productsLists = new Gson().fromJson(jsonObject.getJSONArray("cat_arry").getJSONObject(0).getString("sub_cats"), SubCategoriesToken.getType());

                GridViewAdapter gridViewAdapter = new GridViewAdapter(productsLists);
                lvAcademics.setAdapter(gridViewAdapter);

                // An empty result still gets an adapter with zero tiles; the label is what tells
                // the user there are no records.
                if (productsLists.isEmpty()) {
                    tvNoRec.setVisibility(View.VISIBLE);
                } else {
                    tvNoRec.setVisibility(View.GONE);
                }

                break;
        }
    }

    /**
     * Declared as an inner class so it can reach the fragment's context, sessionData,
     * startActivity and getActivity.
     */
    public class GridViewAdapter extends BaseAdapter {
        LayoutInflater mInflater;
        ArrayList<ProductsLists> mList;

        public GridViewAdapter(ArrayList<ProductsLists> list) {
            mInflater = LayoutInflater.from(context);
            mList = list;
        }

        public int getCount() {
            return mList.size();
        }

        public Object getItem(int position) {
            return mList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View view, ViewGroup arg2) {

            ViewHolder holder;

            // A view and ViewHolder are created only when the grid offers no view to reuse; a
            // recycled view brings its cached holder, avoiding another findViewById.
            if (view == null) {
                view = mInflater.inflate(R.layout.product_grid_item, null);
                holder = new ViewHolder();
                holder.tvProdCat = (TextView) view.findViewById(R.id.tvProdCat);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Concatenating with "" turns a null cat_name into the text "null" instead of passing
            // null to setText.
            holder.tvProdCat.setText("" + mList.get(position).cat_name);
            holder.tvProdCat.setSelected(true);

            // Backgrounds alternate by position: even positions (0, 2, 4) get the first colour and
            // odd positions (1, 3, 5) the second. Positions are never negative, so one branch
            // always applies.
            if (position % 2 == 0) {
                holder.tvProdCat.setBackgroundColor(Color.parseColor("#FF9933"));
            } else if (position % 2 == 1) {
                holder.tvProdCat.setBackgroundColor(Color.parseColor("#FFBB77"));
            }

            // The listener is set again on every bind so it captures this row's position; a
            // recycled view would otherwise keep the position of its earlier row.
            holder.tvProdCat.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Both branches store the same JSON and differ only in the target screen: a
                    // non-empty sub_sub_cats opens the sub-category screen, an empty one goes
                    // straight to all products.
                    if (!mList.get(position).sub_sub_cats.isEmpty()) {
                        sessionData.setObjectAsString(App_Constants.PRODUCT_SUB_CATEGORIES, new Gson().toJson(mList.get(position)));
                        startActivity(new Intent(context, Products_Sub_Category_Screen.class));
                        // Finishing the host activity means pressing back on the new screen does
                        // not return to it.
                        getActivity().finish();
                    } else {
                        sessionData.setObjectAsString(App_Constants.PRODUCT_SUB_CATEGORIES, new Gson().toJson(mList.get(position)));
                        startActivity(new Intent(context, All_Products_Screen.class));
                        getActivity().finish();
                    }
                }
            });
            return view;
        }

        private class ViewHolder {
            public TextView tvProdCat;
        }
    }
}
