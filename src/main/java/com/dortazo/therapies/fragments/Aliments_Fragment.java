/*
 * Shows a grid of the child categories of the category whose id is "3". onCreateView calls
 * getCategoriesWS, WS_Called sends the result to getResultBack, and that parses the sub_cats of
 * the first cat_arry entry with Gson and hands the list to a new GridViewAdapter. Tapping a cell
 * saves that category as JSON in SessionData under PRODUCT_SUB_CATEGORIES, then opens the
 * sub-category screen if it has children or the all-products screen if it does not. Either way the
 * host activity is finished, so the next screen must read its category from the session.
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

public class Aliments_Fragment extends Fragment implements ActivityCallbackInterface {

    private Context context;
    private SessionData sessionData;
    private GridView lvAcademics;
    private TextView tvNoRec;
    private ArrayList<ProductsLists> productsLists;
    /**
     * Request code that tags the category call so getResultBack's switch can route the response.
     */
    private final int getCategories=1;
    private ActivityCallbackInterface activityCallback;
    private UniversalCode universalCode;
    public Aliments_Fragment() {
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.fragment_products, viewGroup, false);
        context = getActivity();
        sessionData=new SessionData(context);
        activityCallback=this;
        universalCode = new UniversalCode(context);
        lvAcademics=(GridView) rootView.findViewById(R.id.lvAcademics);
        tvNoRec=(TextView)rootView.findViewById(R.id.tvNoRec);

        getCategoriesWS();
        return rootView;
    }

    public void getCategoriesWS(){
        String wsUrl = App_Constants.WS_URL+ "ser_categories/get_categories";
        Map<String,String> params = new HashMap<>();
        // The category id is fixed in code, so this fragment always lists the same category's
        // children.
        params.put("cat_id", "3");
        params.put("frm_mode", "get_cats");
        new WS_Called(context, wsUrl, params,getCategories).callWS(activityCallback);
    }

    @Override
    public void getResultBack(JSONObject jsonObject, int result_code) throws JSONException {
        switch (result_code){
            case getCategories:
                TypeToken<ArrayList<ProductsLists>> SubCategoriesToken = new TypeToken<ArrayList<ProductsLists>>(){};
                // getString returns sub_cats as JSON text, which Gson then parses into
                // ProductsLists objects, including each one's nested sub_sub_cats. Keys with no
                // matching field are ignored.
                productsLists = new Gson().fromJson(jsonObject.getJSONArray("cat_arry").getJSONObject(0).getString("sub_cats"), SubCategoriesToken.getType());
                // Each response builds a new adapter and replaces any earlier one on the grid.
                GridViewAdapter gridViewAdapter = new GridViewAdapter(productsLists);
                lvAcademics.setAdapter(gridViewAdapter);
                // The "no records" label is shown only when the parsed list is empty, and hidden
                // otherwise so a later non-empty response clears it.
                if (productsLists.isEmpty()){
                    tvNoRec.setVisibility(View.VISIBLE);
                } else {
                    tvNoRec.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Grid adapter for the categories. It holds the parsed list by reference and builds one text
     * cell per category.
     */
    public class GridViewAdapter extends BaseAdapter {

        /**
         * The initial empty list is replaced by the constructor argument before any method reads
         * it.
         */
        ArrayList<ProductsLists> mList = new ArrayList<>();

        /**
         * Created when the adapter is built, so the fragment's context must already be set at that
         * point.
         */
        LayoutInflater mInflater = LayoutInflater.from(context);

        public GridViewAdapter(ArrayList<ProductsLists> list) {
            this.mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, because the categories have no numeric id here.
            return position;
        }

        private class ViewHolder {
            public TextView tvProdCat;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A cell is inflated only when no recycled view is offered. Its ViewHolder rides in
            // the view's tag, so later binds reuse the looked-up TextView.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.product_grid_item, null);
                holder = new ViewHolder();
                holder.tvProdCat = (TextView) convertView.findViewById(R.id.tvProdCat);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Concatenating with "" turns a null cat_name into the text "null" instead of passing
            // null to setText.
            holder.tvProdCat.setText("" + mList.get(position).cat_name);
            // Marking the view selected lets a TextView with marquee ellipsizing scroll its text
            // without needing focus.
            holder.tvProdCat.setSelected(true);

            // Cells alternate colours by position: 0, 2, 4 get #FF9933 and 1, 3, 5 get #FFBB77.
            // Setting a colour on every bind overwrites whatever a recycled cell last showed.
            if ((position % 2) == 0) {
                holder.tvProdCat.setBackgroundColor(Color.parseColor("#FF9933"));
            } else if ((position % 2) == 1) {
                holder.tvProdCat.setBackgroundColor(Color.parseColor("#FFBB77"));
            }
            // The listener is attached on every bind and captures this bind's position, so a
            // recycled cell always acts on the item it now shows.
            holder.tvProdCat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both branches store the same JSON before starting the next activity, because
                    // that screen reads the chosen category from the session. Calling finish
                    // removes this host activity, so Back does not return to it.
                    if (!mList.get(position).sub_sub_cats.isEmpty()){
                        sessionData.setObjectAsString(App_Constants.PRODUCT_SUB_CATEGORIES, new Gson().toJson(mList.get(position)));
                        startActivity(new Intent(context, Products_Sub_Category_Screen.class));
                        getActivity().finish();
                    }  else {
                        sessionData.setObjectAsString(App_Constants.PRODUCT_SUB_CATEGORIES, new Gson().toJson(mList.get(position)));
                        startActivity(new Intent(context, All_Products_Screen.class));
                        getActivity().finish();
                    }
                }
            });
            return convertView;
        }
    }
}
