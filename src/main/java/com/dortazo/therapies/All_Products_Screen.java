/*
 * Shows a paged list of products for one product category, fetched fifty at a time from the
 * get_products web service. onCreate reads the chosen category from SessionData, works out the
 * category id and v_type to send, wires the LoadMoreListView, and requests the first page. Each
 * response arrives in getResultBack, which appends rows, moves the start offset forward and turns
 * paging off when a page is short. The inner adapter reads the same list the activity appends to,
 * so notifyDataSetChanged is enough to show a new page. Opening details and going back both start
 * another activity and finish this one.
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
import com.dortazo.therapies.arraylists.ProductsLists;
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
 * The activity passes itself as the callback both to WS_Called and to the buy dialog, and
 * getResultBack tells their results apart by flag.
 */
public class All_Products_Screen extends AppBaseActivity implements ActivityCallbackInterface {
    private Context context;
    private LoadMoreListView lvAcademics;
    /**
     * This backing list is shared by reference with the adapter, and pages are only ever appended
     * to it, never replaced.
     */
    private ArrayList<All_Products_Lists> allProductsLists = new ArrayList<All_Products_Lists>();
    private ProductsListAdapter productsListAdapter;
    private UniversalCode universalCode;
    private TextView tvNoRec, tvCategory;
    private SessionData sessionData;
    private ImageView ivBack;
    private ProductsLists productsLists;
    /**
     * catId and v_type are set once in onCreate, while sort_by is never reassigned here, so every
     * request sends it empty.
     */
    private String catId = "";
    private String v_type = "";
    private String sort_by = "";
    /**
     * This is the offset sent as the start parameter. It is set to the number of loaded rows after
     * each page, so 0 only on the first request.
     */
    private int start = 0;
    /**
     * This flag is cleared as soon as a page does not hold exactly 50 rows. After that, load-more
     * events only close the footer.
     */
    private boolean loadMore = true;
    private ArrayList<All_Products_Lists> tempAllProductsLists;
    /**
     * This request flag routes web service responses to the product branch of getResultBack.
     */
    private final int getProducts = 1;
    private ActivityCallbackInterface activityCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_products_screen);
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

        Type SubCategoryToken = new TypeToken<ProductsLists>() {
        }.getType();
        // Parses the category picked on the previous screen from its stored JSON. The next line
        // reads sub_sub_cats at once, so the stored value has to be there.
        productsLists = new Gson().fromJson(sessionData.getObjectAsString(App_Constants.PRODUCT_SUB_CATEGORIES), SubCategoryToken);

        // With sub-sub-categories, the stored sub-sub id is matched to get the title and v_type;
        // if nothing matches, the title keeps its layout text and v_type stays empty. Without
        // them, the category's own name and id are used and no v_type is sent.
        if(!productsLists.sub_sub_cats.isEmpty()){
            catId = sessionData.getObjectAsString(App_Constants.PRODUCT_SUB_SUB_CAT_ID);
            for (int i = 0; i < productsLists.sub_sub_cats.size(); i++) {
                if (productsLists.sub_sub_cats.get(i).sub_cat_id.equals(catId)) {
                    tvCategory.setText(productsLists.sub_sub_cats.get(i).cat_name);
                    v_type = productsLists.sub_sub_cats.get(i).v_type;
                    break;
                }
            }
        }else{
            tvCategory.setText(productsLists.cat_name);
            catId = productsLists.sub_cat_id;
            v_type = "";
        }

        // When paging is off, onLoadMoreComplete is called directly because no response will come
        // back to call it.
        lvAcademics.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (loadMore)
                    getAllProductsWS();
                else
                    lvAcademics.onLoadMoreComplete();
            }
        });

        // The adapter keeps this exact list instance, so getResultBack's addAll shows up without
        // handing the adapter a new list.
        productsListAdapter = new ProductsListAdapter(allProductsLists);
        lvAcademics.setAdapter(productsListAdapter);

        // Requests the first page, with start still 0.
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

            // A row is inflated and its views looked up only once; recycled rows get their
            // ViewHolder back from the tag.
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

            // Listeners are set on every bind, replacing those from the row's previous position,
            // so a recycled row acts on the product it now shows.
            holder.btnViewDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The product goes to the details screen as JSON in SessionData, along with a
                    // flag naming this screen as the caller, and then this screen is finished.
                    sessionData.setObjectAsString(App_Constants.PRODUCT_DETAILS_SCREEN_FLAG, App_Constants.ALL_PRODUCTS_SCREEN);
                    sessionData.setObjectAsString(App_Constants.PRODUCT_DETAILS, new Gson().toJson(list.get(position)));
                    startActivity(new Intent(context, Product_Details_Screen.class));
                    finish();
                }
            });

            holder.btnBuyNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The buy dialog gets the product id, the shared helpers and this activity as
                    // its callback.
                    universalCode.buyProductDialog(context, list.get(position).pro_id, universalCode, sessionData, activityCallback);
                }
            });

            // Glide shows the loading placeholder first, then a half-size thumbnail before the
            // full image, and the fallback drawable if loading fails. DiskCacheStrategy.ALL caches
            // the image on disk.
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
     * Sends the current filters and offset. The first page uses the four-argument WS_Called
     * constructor and later pages pass an extra 0. Both kinds of request report to getResultBack
     * with flag getProducts.
     */
    public void getAllProductsWS() {
        String wsUrl = App_Constants.WS_URL + "ser_products/get_products";
        Map<String, String> params = new HashMap<String, String>();
        params.put("frm_mode", "get_products");
        params.put("cat_id", catId);
        params.put("sort_by", sort_by);
        params.put("v_type", v_type);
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
                // getString throws JSONException if the response has no product_arry key.
                tempAllProductsLists = new Gson().fromJson(postResult.getString("product_arry"), ProductsToken);
                // Example: pages of 50, 50 and 12 rows move start to 50, 100 and 112, and the
                // third page stops paging. An empty first page stops paging at once and shows
                // tvNoRec.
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
                // Responses with flag 101 are handed to UniversalCode.dismissDialog along with the
                // response.
                universalCode.dismissDialog(postResult, universalCode);
                break;
        }
    }

    /**
     * Goes back to where the category came from, Home when it had no sub-sub-categories and the
     * sub-category list otherwise. It then finishes itself instead of relying on the back stack.
     */
    public void onBackPressed() {
        if(productsLists.sub_sub_cats.isEmpty()){
            startActivity(new Intent(context, Home_Screen.class));
        }else{
            startActivity(new Intent(context, Products_Sub_Category_Screen.class));
        }
        finish();
    }
}
