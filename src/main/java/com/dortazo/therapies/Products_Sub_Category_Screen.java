/*
 * Lists the sub-categories of one product category in a grid, using the ProductsLists JSON stored
 * in SessionData under PRODUCT_SUB_CATEGORIES. GridViewAdapter renders each entry of sub_sub_cats
 * as a coloured tile. Tapping a tile writes that entry's sub_cat_id to PRODUCT_SUB_SUB_CAT_ID and
 * replaces this screen with All_Products_Screen. Back opens Home_Screen and finishes this screen.
 */
package com.dortazo.therapies;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortazo.therapies.arraylists.ProductsLists;
import com.dortazo.therapies.utility.App_Constants;
import com.dortazo.therapies.utility.SessionData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class Products_Sub_Category_Screen extends AppBaseActivity {

    private Context context;

    private SessionData sessionData;
    private ImageView ivBack;

    private GridView lvAcademics;
    private ProductsLists productsLists;
    private TextView tvNoRec, tvCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.products_sub_category_screen);
        context = this;
        sessionData = new SessionData(context);
        registerBaseActivityReceiver();

        lvAcademics = (GridView) findViewById(R.id.lvAcademics);
        tvNoRec = (TextView) findViewById(R.id.tvNoRec);
        tvCategory = (TextView) findViewById(R.id.tvCategory);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TypeToken<ProductsLists> SubCategoryToken = new TypeToken<ProductsLists>() {
        };
        // The stored string must hold a ProductsLists with a non-null sub_sub_cats list, because
        // both the adapter and the emptiness check below dereference it.
        productsLists = new Gson().fromJson(sessionData
                        .getObjectAsString(App_Constants.PRODUCT_SUB_CATEGORIES),
                SubCategoryToken.getType());
        GridViewAdapter gridViewAdapter = new GridViewAdapter(productsLists.sub_sub_cats);
        lvAcademics.setAdapter(gridViewAdapter);
        // An empty list shows the tvNoRec label over the empty grid; otherwise the label is
        // hidden.
        if (productsLists.sub_sub_cats.isEmpty())
            tvNoRec.setVisibility(View.VISIBLE);
        else
            tvNoRec.setVisibility(View.GONE);
        tvCategory.setText(productsLists.cat_name);
    }

    @Override
    public void onBackPressed() {
        // Home_Screen is started explicitly and this activity is finished, so back leads to the
        // same place whichever screen opened this one.
        startActivity(new Intent(context, Home_Screen.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterBaseActivityReceiver();
    }


    public class GridViewAdapter extends BaseAdapter {
        LayoutInflater mInflater;
        /**
         * The constructor replaces this list with its argument, so the adapter shares the caller's
         * list by reference rather than copying it.
         */
        ArrayList<ProductsLists.ProductsSubLists> mList = new ArrayList<ProductsLists.ProductsSubLists>();

        public GridViewAdapter(ArrayList<ProductsLists.ProductsSubLists> list) {
            super();
            mInflater = LayoutInflater.from(Products_Sub_Category_Screen.this.context);
            mList = list;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled tiles carry their ViewHolder as a tag, so findViewById runs only when a
            // tile is first inflated.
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
            // Alternate tile colours
            if (position % 2 == 0)
                holder.tvProdCat.setBackgroundColor(Color.parseColor("#FF9933"));
            else if (position % 2 == 1)
                holder.tvProdCat.setBackgroundColor(Color.parseColor("#FFBB77"));
            // The listener is set again on every call because a recycled tile may now show a
            // different position; the final position captured here makes the click use this row's
            // entry.
            holder.tvProdCat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stored id is what the next screen has to work with, so it is written
                    // before that screen is started.
                    sessionData.setObjectAsString(App_Constants.PRODUCT_SUB_SUB_CAT_ID, mList.get(position).sub_cat_id);
                    startActivity(new Intent(Products_Sub_Category_Screen.this.context, All_Products_Screen.class));
                    // finish() drops this screen from the back stack once the product list is
                    // opened.
                    finish();
                }
            });

            return convertView;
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
            // Positions double as ids, since the adapter uses no id field of the entries.
            return position;
        }

        private class ViewHolder {
            public TextView tvProdCat;
        }
    }

}
