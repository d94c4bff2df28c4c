/*
 * Runs a keyword product search against the web service and shows the results in a
 * LoadMoreListView that fetches further pages of 50 as the user scrolls. A tap on relaySearch
 * resets the paging state and calls getAllSearchProducts, which sends the keyword with the current
 * start offset; WS_Called delivers the response to getResultBack with result code
 * getSearchProducts. getResultBack appends the page to allProductsLists, the same list the adapter
 * holds, advances start and decides whether more pages remain. Each row can open
 * Product_Details_Screen by saving the product and a search-origin flag in SessionData.
 */
package com.dortazo.therapies;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortazo.therapies.arraylists.All_Products_Lists;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.katso.livebutton.LiveButton;

public class Search_Products_Screen extends AppBaseActivity implements ActivityCallbackInterface {

    /**
     * Result code given to WS_Called and matched in getResultBack to recognise the search
     * response.
     */
    private final int getSearchProducts = 1;
    private Context context;
    private EditText etSearch;
    private LoadMoreListView lvAcademics;
    private SessionData sessionData;
    private UniversalCode universalCode;
    private ActivityCallbackInterface activityCallback;
    private ProductsListAdapter productsListAdapter;
    private TextView tvNoRec;
    private RelativeLayout relaySearch;
    private String sort_by = "";
    /**
     * start is the offset sent with the next request and equals the number of products already
     * loaded; counter counts responses received since the last new search.
     */
    private int start = 0, counter = 0;
    private ArrayList<All_Products_Lists> allProductsLists = new ArrayList<All_Products_Lists>();
    private ArrayList<All_Products_Lists> tempAllProductsLists = new ArrayList<All_Products_Lists>();
    private ImageView ivBack;
    /**
     * Cleared once a page comes back short; onLoadMore then only dismisses the footer instead of
     * requesting again.
     */
    private boolean loadMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_products_screen);
        context = this;
        sessionData = new SessionData(context);
        universalCode = new UniversalCode(context);
        activityCallback = this;
        registerBaseActivityReceiver();

        tvNoRec = (TextView) findViewById(R.id.tvNoRec);
        etSearch = (EditText) findViewById(R.id.etSearch);
        lvAcademics = (LoadMoreListView) findViewById(R.id.lvAcademics);
        relaySearch = (RelativeLayout) findViewById(R.id.relaySearch);
        relaySearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only keyword shows an alert and sends no request.
                if (etSearch.getText().toString().trim().length() == 0)
                    universalCode.single_button_TitleDialog(context, "Alert", "Enter keyword to search..", "OK");
                else {
                    // A new search resets paging and empties the shared list before the first
                    // request, so results for an earlier keyword are not mixed in and start
                    // returns to 0.
                    loadMore = true;
                    start = 0;
                    counter = 0;
                    allProductsLists.clear();
                    productsListAdapter.notifyDataSetChanged();
                    getAllSearchProducts();
                }
            }
        });
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        lvAcademics.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With loadMore set, a request for the next offset is made and the footer is
                // dismissed later in getResultBack; otherwise the footer is dismissed at once.
                if (loadMore)
                    getAllSearchProducts();
                else
                    lvAcademics.onLoadMoreComplete();
            }
        });

        // The adapter keeps a reference to allProductsLists, so clear and addAll on that field
        // followed by notifyDataSetChanged are what update the rows; assigning a new list to the
        // field would leave the adapter showing the old one.
        productsListAdapter = new ProductsListAdapter(allProductsLists);
        lvAcademics.setAdapter(productsListAdapter);
    }

    @Override
    public void getResultBack(JSONObject jsonObject, int resultCode) throws JSONException {
        switch (resultCode) {
            case getSearchProducts:
                TypeToken<ArrayList<All_Products_Lists>> ProductsToken = new TypeToken<ArrayList<All_Products_Lists>>() {
                };
                // The page is read from the response's product_arry field as a JSON array of
                // products; a missing field throws JSONException out of this method.
                tempAllProductsLists = new Gson().fromJson(jsonObject.getString("product_arry"), ProductsToken.getType());
                // A page shorter than 50 items means there is nothing more to load
                if (tempAllProductsLists.size() != 50)
                    loadMore = false;
                counter++;
                allProductsLists.addAll(tempAllProductsLists);
                // Example: a first page of 50 sets start to 50 and keeps loadMore; a second page
                // of 12 clears loadMore and sets start to 62.
                start = allProductsLists.size();
                // The list is told of the new rows at once. For later pages the loading footer and
                // the empty label follow after 2000 ms.
                productsListAdapter.notifyDataSetChanged();
                // The first response after a search dismisses the footer and updates the empty
                // label at once.
                if (counter == 1) {
                    lvAcademics.onLoadMoreComplete();
                    if (allProductsLists.isEmpty())
                        tvNoRec.setVisibility(View.VISIBLE);
                    else
                        tvNoRec.setVisibility(View.GONE);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lvAcademics.onLoadMoreComplete();
                            if (allProductsLists.isEmpty())
                                tvNoRec.setVisibility(View.VISIBLE);
                            else
                                tvNoRec.setVisibility(View.GONE);
                        }
                    }, 2000);
                }
                break;
        }
    }

    /**
     * Builds the request from the current start and the trimmed keyword, so start must already be
     * reset by a new search or advanced by getResultBack.
     */
    public void getAllSearchProducts() {
        String wsUrl = App_Constants.WS_URL + "ser_keysearch/get_products";
        Map<String, String> params = new HashMap<String, String>();
        params.put("frm_mode", "get_products");
        params.put("sort_by", sort_by);
        params.put("start", "" + start);
        params.put("keyword", etSearch.getText().toString().trim());
        // The first page uses the four-argument WS_Called constructor and later pages the
        // five-argument one with an extra 0; both report to activityCallback.
        if (start == 0)
            new WS_Called(context, wsUrl, params, getSearchProducts).callWS(activityCallback);
        else
            new WS_Called(context, wsUrl, params, getSearchProducts, 0).callWS(activityCallback);
    }

    // Hides the soft keyboard when a touch ends outside the focused EditText
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Focus is read before dispatch to decide whether an EditText was focused, and again
        // after, since the dispatched touch can move focus.
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(event);
        if (v instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts the raw screen point into the focused view's parent coordinates so it can
            // be compared with its left, right, top and bottom; e.g. a view at screen x 100 with
            // left 20, touched at raw x 150, gives x = 150 + 20 - 100 = 70.
            float x = event.getRawX() + w.getLeft() - scrcoords[0];
            float y = event.getRawY() + w.getTop() - scrcoords[1];
            // Only the end of a touch outside those bounds hides the keyboard; down and move
            // events, or a tap inside the field, leave it showing.
            if (event.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight()
                    || y < w.getTop() || y > w.getBottom())) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
                        .getWindowToken(), 0);
            }
        }
        // The result of the normal dispatch is returned unchanged, so views still receive the
        // touch.
        return ret;
    }

    @Override
    public void onBackPressed() {
        // Back opens Home_Screen and finishes this screen whatever opened it.
        startActivity(new Intent(context, Home_Screen.class));
        finish();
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
            this.list = data;
            inflater = LayoutInflater.from(Search_Products_Screen.this.context);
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
            // New rows are inflated once with their views cached in a ViewHolder tag; recycled
            // rows reuse those views and only rebind data.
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
            } else
                holder = (ViewHolder) convertView.getTag();
            holder.tvProductName.setText(list.get(position).pro_title);
            holder.tvProductCompany.setText(list.get(position).pro_company);
            holder.tvProductQuantity.setText(list.get(position).pro_size);
            holder.tvProductPrize.setText("Rs. : " + list.get(position).pro_price);
            // Listeners are rebound on every call because a recycled row may now show another
            // position.
            holder.btnViewDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saves the origin flag and the product JSON that Product_Details_Screen reads
                    // back; this screen is not finished, so it stays beneath the details screen.
                    sessionData.setObjectAsString(App_Constants.PRODUCT_DETAILS_SCREEN_FLAG, App_Constants.PRODUCT_SEARCH_SCREEN);
                    sessionData.setObjectAsString(App_Constants.PRODUCT_DETAILS, new Gson().toJson(list.get(position)));
                    startActivity(new Intent(context, Product_Details_Screen.class));
                }
            });
            holder.btnBuyNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows only a toast; no order is placed from this list.
                    universalCode.showToast(context, "Its In-Progress");
                }
            });
            // Each bind starts a Glide load into the row's ImageView, which replaces any earlier
            // load aimed at the same recycled view.
            Glide.with(Search_Products_Screen.this.context).load(list.get(position).pro_image).thumbnail(0.5f).placeholder(R.drawable.image_loading).error(R.drawable.no_image_available)
                    .crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.ivProduct);
            return convertView;
        }

        private class ViewHolder {
            public LiveButton btnViewDetails, btnBuyNow;
            public TextView tvProductName, tvProductCompany, tvProductQuantity, tvProductPrize;
            public ImageView ivProduct;
        }
    }

}
