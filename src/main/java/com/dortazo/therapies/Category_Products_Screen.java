/*
 * Shows the products of one shop-by category in pages of fifty from the get_prods web service. The
 * category comes from SessionData as JSON; its name becomes the title and its cat_id is sent as
 * sel_cat on every request. Each response reaches getResultBack, which appends rows to the list
 * the adapter reads, moves the start offset to the row count and stops paging when a page is not
 * exactly 50 rows. Opening details or going back starts another activity and finishes this one.
 */
package com.dortazo.therapies;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortazo.therapies.arraylists.All_Products_Lists;
import com.dortazo.therapies.arraylists.CategoryLists;
import com.dortazo.therapies.utility.ActivityCallbackInterface;
import com.dortazo.therapies.utility.App_Constants;
import com.dortazo.therapies.utility.LoadMoreListView;
import com.dortazo.therapies.utility.SessionData;
import com.dortazo.therapies.utility.UniversalCode;
import com.dortazo.therapies.utility.WS_Called;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.katso.livebutton.LiveButton;

/**
 * The activity serves as the ActivityCallbackInterface for its own web requests and for the buy
 * dialog.
 */
public class Category_Products_Screen extends AppBaseActivity implements ActivityCallbackInterface {
    private Context context;
    private LoadMoreListView lvAcademics;
    /**
     * This list is appended to by getResultBack and read directly by the adapter, so both always
     * see the same rows.
     */
    private ArrayList<All_Products_Lists> allProductsLists = new ArrayList<All_Products_Lists>();
    private ProductsListAdapter productsListAdapter;
    private UniversalCode universalCode;
    private TextView tvNoRec, tvCategory;
    private SessionData sessionData;
    private ImageView ivBack;
    private CategoryLists categoryLists;
    /**
     * This is the offset for the next request. It stays 0 until the first response, then equals
     * the number of rows loaded.
     */
    private int start = 0;
    /**
     * Becomes false, and stays false, once a page of any size other than 50 arrives.
     */
    private boolean loadMore = true;
    private ArrayList<All_Products_Lists> tempAllProductsLists;
    /**
     * Tags product requests so their responses land in the getProducts case.
     */
    private final int getProducts = 1;
    private ActivityCallbackInterface activityCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_products_screen);
        context = this;
        universalCode = new UniversalCode(context);
        sessionData = new SessionData(context);
        activityCallback = this;

        registerBaseActivityReceiver();

        tvNoRec = (TextView) findViewById(R.id.tvNoRec);
        tvCategory = (TextView) findViewById(R.id.tvCategory);
        lvAcademics = (LoadMoreListView) findViewById(R.id.lvAcademics);

        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Type CategoryToken = new TypeToken<CategoryLists>() {
        }.getType();
        // Parses the category stored by the previous screen. getAllProductsWS reads its cat_id on
        // every request, so it must be set before the first call below.
        categoryLists = new Gson().fromJson(sessionData.getObjectAsString(App_Constants.CATEGORY_SEARCH), CategoryToken);
        tvCategory.setText(categoryLists.cat_name);

        // When paging has stopped, the footer is closed at once because no request is sent and no
        // response will call onLoadMoreComplete.
        lvAcademics.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (loadMore)
                    getAllProductsWS();
                else
                    lvAcademics.onLoadMoreComplete();
            }
        });

        // Hands the adapter the same list instance that responses are appended to.
        productsListAdapter = new ProductsListAdapter(allProductsLists);
        lvAcademics.setAdapter(productsListAdapter);

        getAllProductsWS();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterBaseActivityReceiver();
    }

    private class ProductsListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<All_Products_Lists> list;

        public ProductsListAdapter(ArrayList<All_Products_Lists> data) {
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Inflates and looks up the row views only for a new row; a recycled row reuses the
            // ViewHolder stored in its tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.new_products_item, null);
                holder = new ViewHolder();
                holder.tvProductName = (TextView) convertView.findViewById(R.id.tvProductName);
                holder.tvProductCompany = (TextView) convertView.findViewById(R.id.tvProductCompany);
                holder.tvProductQuantity = (TextView) convertView.findViewById(R.id.tvProductQuantity);
                holder.tvProductPrize = (TextView) convertView.findViewById(R.id.tvProductPrize);
                holder.ivProduct = (ImageView) convertView.findViewById(R.id.ivProduct);
                holder.btnViewDetails = (LiveButton) convertView.findViewById(R.id.btnViewDetails);
                holder.btnBuyNow = (LiveButton) convertView.findViewById(R.id.btnBuyNow);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvProductName.setText(list.get(position).pro_title);
            holder.tvProductCompany.setText(list.get(position).pro_company);
            holder.tvProductQuantity.setText(list.get(position).pro_size);
            holder.tvProductPrize.setText("Rs. : " + list.get(position).pro_price);

            // Set again on every bind so a recycled row's buttons act on its current position.
            holder.btnViewDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the product as JSON and marks this screen as the caller before
                    // opening the details screen, then finishes this one.
                    sessionData.setObjectAsString(App_Constants.PRODUCT_DETAILS_SCREEN_FLAG, App_Constants.CATEGORY_PRODUCTS_SCREEN);
                    sessionData.setObjectAsString(App_Constants.PRODUCT_DETAILS, new Gson().toJson(list.get(position)));
                    startActivity(new Intent(context, Product_Details_Screen.class));
                    finish();
                }
            });

            holder.btnBuyNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the buy dialog for this row's product id, with this activity as the
                    // callback.
                    universalCode.buyProductDialog(context, list.get(position).pro_id, universalCode, sessionData, activityCallback);
                }
            });

            // Loads the image through Glide, with a placeholder while loading, a half-size
            // thumbnail first, a fallback image on error and caching on disk.
            Glide.with(context).load(list.get(position).pro_image).thumbnail(0.5f).placeholder(R.drawable.image_loading).error(R.drawable.no_image_available).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.ivProduct);
            return convertView;
        }

        private class ViewHolder {
            public TextView tvProductName, tvProductCompany, tvProductQuantity, tvProductPrize;
            public ImageView ivProduct;
            public LiveButton btnViewDetails, btnBuyNow;
        }
    }

    /**
     * Unlike the category screen, this request sends only the category and offset, without sort or
     * v_type. A start of 0 uses the four-argument WS_Called constructor and later offsets add a
     * fifth argument of 0.
     */
    public void getAllProductsWS() {
        String wsUrl = App_Constants.WS_URL + "ser_shop_by/get_prods";
        Map<String, String> params = new HashMap<String, String>();
        params.put("frm_mode", "get_shop_prods");
        params.put("sel_cat", categoryLists.cat_id);
        params.put("start", "" + start);
        if (start == 0)
            new WS_Called(context, wsUrl, params, getProducts).callWS(activityCallback);
        else
            new WS_Called(context, wsUrl, params, getProducts, 0).callWS(activityCallback);
    }

    @Override
    public void getResultBack(JSONObject postResult, int flag) throws JSONException {
        switch (flag) {
            case getProducts:
                Type ProductsToken = new TypeToken<ArrayList<All_Products_Lists>>() {
                }.getType();
                tempAllProductsLists = new Gson().fromJson(postResult.getString("product_arry"), ProductsToken);
                // Example: a first page of 50 keeps paging on with start 50, and a second page of
                // 7 turns it off with start 57. An empty first page shows tvNoRec.
                if (tempAllProductsLists.size() != 50)
                    loadMore = false;
                allProductsLists.addAll(tempAllProductsLists);
                start = allProductsLists.size();
                productsListAdapter.notifyDataSetChanged();
                lvAcademics.onLoadMoreComplete();
                if (allProductsLists.isEmpty())
                    tvNoRec.setVisibility(View.VISIBLE);
                else
                    tvNoRec.setVisibility(View.GONE);
                break;
            case 101:
                // Passes flag 101 responses and the shared helper to dismissDialog.
                universalCode.dismissDialog(postResult, universalCode);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(context, Home_Screen.class));
        finish();
    }
}
