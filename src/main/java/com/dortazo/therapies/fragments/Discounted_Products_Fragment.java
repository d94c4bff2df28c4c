package com.dortazo.therapies.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortazo.therapies.Discounted_Product_Details_Screen;
import com.dortazo.therapies.R;
import com.dortazo.therapies.arraylists.DiscountedProductsLists;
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

public class Discounted_Products_Fragment extends Fragment implements ActivityCallbackInterface{
	
	private Context						context;
	private SessionData					sessionData;
	private ActivityCallbackInterface	activityCallback;
	private UniversalCode				universalCode;
	/**
	 * Created once and only appended to; the adapter keeps a reference to this exact list, so
	 * replacing it would leave the adapter showing old data.
	 */
	private ArrayList<DiscountedProductsLists> allProductsLists = new ArrayList<DiscountedProductsLists>();
	/**
	 * Holds only the most recent page until it is merged into allProductsLists.
	 */
	private ArrayList<DiscountedProductsLists> tempAllProductsLists;

	/**
	 * Request code passed to WS_Called and matched in getResultBack.
	 */
	private final int					getProducts	= 1;
	
	private LoadMoreListView lvAcademics;
	private TextView tvNoRec;
	
	private DiscountedProductsListAdapter discountedProductsListAdapter;
	/**
	 * Offset sent with each request; after every reply it equals the number of products already
	 * loaded.
	 */
	private int start = 0;
	/**
	 * Set to false after the first short page and never set back to true in this class.
	 */
	private boolean loadMore = true;
	
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState){
		View rootView = inflater.inflate(R.layout.fragment_discounted_products, container, false);
		
		context = getActivity();
		sessionData = new SessionData(context);
		activityCallback = this;
		universalCode = new UniversalCode(context);
		
		lvAcademics = (LoadMoreListView) rootView.findViewById(R.id.lvAcademics);
		tvNoRec = (TextView) rootView.findViewById(R.id.tvNoRec);
		
		getAllProductsWS();

		lvAcademics.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
	        public void onLoadMore() {
	        	// When paging has finished, the listener only reports loading as complete and
	        	// sends no request.
	        	if (loadMore) {
	        		getAllProductsWS();
				} else {
					lvAcademics.onLoadMoreComplete();
				}
	        }
	    });
		
		discountedProductsListAdapter = new DiscountedProductsListAdapter(allProductsLists);
	    lvAcademics.setAdapter(discountedProductsListAdapter);
		
		return rootView;
	}
	
	public void getAllProductsWS(){
		String wsUrl = App_Constants.WS_URL + "ser_discounted_products/get_products";
		Map<String, String> params = new HashMap<String, String>();
		params.put("frm_mode", "get_products");
		params.put("sort_by", "");
		// Sent as a decimal string: 0 for the first page, then the running total, e.g. 50 after
		// one full page.
		params.put("start", start+"");
		
		// The first page uses the four-argument WS_Called constructor and later pages the
		// five-argument form with an extra 0; both report back with getProducts.
		if (start == 0) {
			new WS_Called(context, wsUrl, params, getProducts).callWS(activityCallback);
		} else {
			new WS_Called(context, wsUrl, params, getProducts, 0).callWS(activityCallback);
		}
	}

	public void getResultBack(final JSONObject jsonObject, final int resultCode) throws JSONException{
		switch (resultCode){
		case getProducts:
			
			TypeToken<ArrayList<DiscountedProductsLists>> DiscountedProductsToken = new TypeToken<ArrayList<DiscountedProductsLists>>(){};
			tempAllProductsLists = new Gson().fromJson(jsonObject.getString("product_arry"), DiscountedProductsToken.getType());
			
			// A page of exactly 50 counts as full; any other size, including 0, marks the last
			// page. Pages of 50, 50 and 12 move start from 0 to 50, 100 and then 112, and clear
			// loadMore on the third. A final page of exactly 50 allows one more request, which
			// returns empty and stops paging.
			if(tempAllProductsLists.size() != 50){
				loadMore = false;
			}
			
			allProductsLists.addAll(tempAllProductsLists);
			// Set after addAll so the next request starts at the first product not yet loaded.
			start = allProductsLists.size();
			discountedProductsListAdapter.notifyDataSetChanged();
			// Called on every reply, the first page included, so the list is told that loading
			// finished whether or not more pages follow.
			lvAcademics.onLoadMoreComplete();
			
			// The label shows only when no product has been loaded at all; an empty later page
			// leaves the earlier rows visible.
			if (allProductsLists.isEmpty()) {
				tvNoRec.setVisibility(View.VISIBLE);
			} else {
				tvNoRec.setVisibility(View.GONE);
			}
			
			break;

		// Replies with code 101 are passed to universalCode.dismissDialog and leave the paging
		// state unchanged.
		case 101:
			universalCode.dismissDialog(jsonObject, universalCode);
			break;
		}
	}

	private class DiscountedProductsListAdapter extends BaseAdapter{
		private ArrayList<DiscountedProductsLists> list = new ArrayList<DiscountedProductsLists>();
		private LayoutInflater inflater;

		public DiscountedProductsListAdapter(final ArrayList<DiscountedProductsLists> data){
			this.list = data;
			inflater = LayoutInflater.from(context);
		}

		public int getCount(){
			return this.list.size();
		}

		public Object getItem(final int index){
			return this.list.get(index);
		}

		public long getItemId(final int position){
			return position;
		}

		/**
		 * Rows are recycled: views and the ViewHolder are created only when no view is offered for
		 * reuse, otherwise the cached holder is used.
		 */
		public View getView(final int position, View convertView, final ViewGroup parent){
			ViewHolder viewHolder;
			if (convertView == null){
				convertView = inflater.inflate(R.layout.new_discounted_products_item, null);
				viewHolder = new ViewHolder();
				
				viewHolder.tvProductName = (TextView) convertView.findViewById(R.id.tvProductName);
				viewHolder.tvProductCompany = (TextView) convertView.findViewById(R.id.tvProductCompany);
				viewHolder.tvProductQuantity = (TextView) convertView.findViewById(R.id.tvProductQuantity);
				viewHolder.tvProductPrize = (TextView) convertView.findViewById(R.id.tvProductPrize);
				viewHolder.tvDiscountedProductPrize = (TextView) convertView.findViewById(R.id.tvDiscountedProductPrize);
				viewHolder.ivProduct = (ImageView) convertView.findViewById(R.id.ivProduct);
				viewHolder.btnViewDetails = (LiveButton) convertView.findViewById(R.id.btnViewDetails);
				viewHolder.btnBuyNow = (LiveButton) convertView.findViewById(R.id.btnBuyNow);

				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.tvProductName.setText(list.get(position).pro_title);
			viewHolder.tvProductCompany.setText(list.get(position).pro_company);
			viewHolder.tvProductQuantity.setText(list.get(position).pro_size);
			viewHolder.tvProductPrize.setText("Rs. : "+list.get(position).pro_price);
			viewHolder.tvDiscountedProductPrize.setText("Rs. : "+list.get(position).pro_disc_price);

			// Strike-through is ORed into the existing paint flags, so other flags on the view are
			// kept and the original price always shows crossed out.
			viewHolder.tvProductPrize.setPaintFlags(viewHolder.tvProductPrize.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			
			// Listeners are set again on every bind so they capture this row's position rather
			// than that of a recycled row.
			viewHolder.btnViewDetails.setOnClickListener(new OnClickListener() {
			    @Override
			    public void onClick(View v) {
			    	// The chosen product is handed to the details screen as JSON in SessionData,
			    	// and the host activity is then finished.
			    	sessionData.setObjectAsString(App_Constants.DISCOUNTED_PRODUCT_DETAILS, new Gson().toJson(list.get(position)));
			    	startActivity(new Intent(context, Discounted_Product_Details_Screen.class));
					getActivity().finish();
			    }
			});
			
			viewHolder.btnBuyNow.setOnClickListener(new OnClickListener() {
			    @Override
			    public void onClick(View v) {
			    	// Passes this fragment's callback along with the product id and the helpers,
			    	// so any result UniversalCode delivers through it arrives in getResultBack.
			    	universalCode.buyProductDialog(context, list.get(position).pro_id, universalCode, sessionData, activityCallback);
			    }
			});
			
			// Glide first shows a half-size thumbnail, uses the loading drawable until the image
			// arrives and the no-image drawable on failure; DiskCacheStrategy.ALL keeps both the
			// source and resized images on disk.
			Glide.with(context).load(list.get(position).pro_image).thumbnail(0.5f).placeholder(R.drawable.image_loading).error(R.drawable.no_image_available).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.ivProduct);
			
			return convertView;
		}

		private class ViewHolder{
			public TextView		tvProductName;
			public TextView		tvProductCompany;
			public TextView		tvProductQuantity;
			public TextView		tvProductPrize;
			public TextView		tvDiscountedProductPrize;
			public ImageView ivProduct;
			public LiveButton btnViewDetails, btnBuyNow;
		}
	}
}
