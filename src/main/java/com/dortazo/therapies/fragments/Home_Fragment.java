/*
 * Builds the home screen from one web-service call made in onCreateView. The reply fills an image
 * slider, a product list, and a category list that is kept after the first non-empty parse. The
 * search field starts the search screen and closes the host activity. Three header views open the
 * same category dialog, and picking a category stores it as JSON in SessionData before it starts
 * the category screen. Product rows either save the product to the session and open the detail
 * screen, or pass the product id to UniversalCode's buy dialog with this fragment as the callback.
 */
package com.dortazo.therapies.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortazo.therapies.Category_Products_Screen;
import com.dortazo.therapies.Product_Details_Screen;
import com.dortazo.therapies.R;
import com.dortazo.therapies.Search_Products_Screen;
import com.dortazo.therapies.arraylists.All_Products_Lists;
import com.dortazo.therapies.arraylists.CategoryLists;
import com.dortazo.therapies.arraylists.SliderLists;
import com.dortazo.therapies.utility.ActivityCallbackInterface;
import com.dortazo.therapies.utility.App_Constants;
import com.dortazo.therapies.utility.SessionData;
import com.dortazo.therapies.utility.UniversalCode;
import com.dortazo.therapies.utility.WS_Called;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.katso.livebutton.LiveButton;

public class Home_Fragment extends Fragment implements ActivityCallbackInterface,BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener {
    private Context context;
    private UniversalCode universalCode;
    private SessionData sessionData;
    private ActivityCallbackInterface activityCallback;
    /**
     * Request code for the home-data call; getResultBack switches on it.
     */
    private final int getHomeData=1;
    private SliderLayout mSlider;
    /**
     * Replaced by each parsed reply; kept only for the loop that builds the slider views.
     */
    private ArrayList<SliderLists> sliderLists=new ArrayList<>();
    private ListView lvAcademics;
    private TextView tvNoRec;
    private ArrayList<All_Products_Lists> allProductsLists;
    private RelativeLayout relativeCategories;
    private EditText etSearch;
    private TextView tvShopBy,tvCategory;
    /**
     * Starts empty and is filled from the first reply; selectCategoryDialog shows whatever this
     * list holds when it is opened.
     */
    private ArrayList<CategoryLists> categoryLists=new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.fragment_home,container,false);
        context=getActivity();
        sessionData=new SessionData(context);
        universalCode=new UniversalCode(context);
        activityCallback=this;
        mSlider = (SliderLayout)rootView.findViewById(R.id.slider);
        lvAcademics=(ListView)rootView.findViewById(R.id.lvAcademics);
        tvNoRec=(TextView)rootView.findViewById(R.id.tvNoRec);
        // The response handler touches only mSlider, lvAcademics and tvNoRec, which are all
        // bound above this call. The remaining views are looked up afterwards.
        get_Home_Data_WS();
        relativeCategories=(RelativeLayout)rootView.findViewById(R.id.relativeCategories);
        etSearch=(EditText)rootView.findViewById(R.id.etSearch);
        tvShopBy=(TextView)rootView.findViewById(R.id.tvShopBy);
        tvCategory=(TextView)rootView.findViewById(R.id.tvCategory);
        // Tapping the search field opens the search screen and finishes the host activity instead
        // of letting the user type here.
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, Search_Products_Screen.class));
                getActivity().finish();
            }
        });
        // The category block, tvShopBy and tvCategory all open the same category picker.
        relativeCategories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCategoryDialog();
            }
        });
        tvShopBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCategoryDialog();
            }
        });
        tvCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCategoryDialog();
            }
        });
        return rootView;
    }

    //////////////////////////////////////////////////////////// GET Back //////////////////////
    @Override
    public void getResultBack(JSONObject jsonObject, int resultCode) throws JSONException {
        switch (resultCode) {
            case getHomeData:
                // A null reply shows the error toast and leaves the slider and list as they were.
                if(jsonObject!=null){
                    Type SlidersToken = new TypeToken<ArrayList<SliderLists>>() {}.getType();
                    // getString throws JSONException if "slider_arry" is missing, and that
                    // exception leaves the method before any of the product or category parsing.
                    sliderLists = new Gson().fromJson(jsonObject.getString("slider_arry"), SlidersToken);
                    for(int i=0;i<sliderLists.size();i++){
                        // Spaces are percent-encoded before the URL is loaded, so "offer 1.jpg"
                        // becomes "offer%201.jpg". No other characters are escaped.
                        String imageUrl = sliderLists.get(i).ads_image.replaceAll(" ","%20");
                        Log.e("imageUrl",imageUrl);
                        TextSliderView textSliderView = new TextSliderView(context);
                        textSliderView
                                .description("")
                                .image(imageUrl)
                                .setScaleType(BaseSliderView.ScaleType.Fit)
                                .setOnSliderClickListener(this);
                        //add your extra information
                        textSliderView.bundle(new Bundle());
                        // Each slide carries its index as a string under "extra", so the first
                        // slide holds "0" and the second "1".
                        textSliderView.getBundle()
                                .putString("extra",""+i);
                        mSlider.addSlider(textSliderView);
                    }
                    // Slider style: accordion transition, centred bottom indicator, and 8000 ms
                    // between automatic slide changes.
                    mSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
                    mSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                    mSlider.setCustomAnimation(new DescriptionAnimation());
                    mSlider.setDuration(8000);
                    Type ProductsToken = new TypeToken<ArrayList<All_Products_Lists>>() {}.getType();
                    // Products are parsed again on every reply and replace the previous list.
                    allProductsLists = new Gson().fromJson(jsonObject.getString("product_arry"), ProductsToken);
                    // Categories are parsed only while the list is empty. After a reply has filled
                    // it, later replies do not change it. A reply whose "cat_arry" parses to an
                    // empty list leaves the list open to the next reply.
                    if(categoryLists.isEmpty()){
                        Type CategoryToken = new TypeToken<ArrayList<CategoryLists>>() {}.getType();
                        categoryLists = new Gson().fromJson(jsonObject.getString("cat_arry"), CategoryToken);
                    }
                    // A new adapter is built per response, and it holds allProductsLists itself
                    // rather than a copy.
                    ProductsListAdapter productsListAdapter = new ProductsListAdapter(allProductsLists);
                    lvAcademics.setAdapter(productsListAdapter);
                    // The "no records" text is shown only when the parsed product list has no
                    // entries.
                    if(allProductsLists.isEmpty()){
                        tvNoRec.setVisibility(View.VISIBLE);
                    }
                    else{
                        tvNoRec.setVisibility(View.GONE);
                    }
                }
                else{
                    universalCode.showToast(context,"Sorry, Error occur");
                }
                break;
            // Code 101 is not sent by get_Home_Data_WS. Its response is handed to dismissDialog.
            case 101:
                // The whole reply and the UniversalCode instance are passed on, and UniversalCode
                // decides what is shown.
                universalCode.dismissDialog(jsonObject, universalCode);
                break;
        }
    }

///////////////////////////////////////////////////////////////////////// GET HOME DATA WS ///////////////////////
    public void get_Home_Data_WS(){
        // Only the form mode is sent; the server returns slider, product and category arrays in
        // one reply.
        String wsUrl= App_Constants.WS_URL+ "ser_home/get_home";
        Map<String,String> params=new HashMap<>();
        params.put("frm_mode", "get_home_data");
        new WS_Called(context,wsUrl,params,getHomeData).callWS(activityCallback);
    }
///////////////////////////////////////////////////////// Slider ////////////////////////
    @Override
    public void onSliderClick(BaseSliderView slider) {
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
    @Override
    public void onPageSelected(int position) {
        Log.d("Slider Demo", "Page Changed: " + position);
    }
    @Override
    public void onPageScrollStateChanged(int state) {
    }
    /**
     * List adapter for product rows, holding the list it is given by reference.
     */
    private class ProductsListAdapter extends BaseAdapter
    {

        private ArrayList<All_Products_Lists> list=new ArrayList<>();
        private LayoutInflater inflater;
        public ProductsListAdapter(ArrayList<All_Products_Lists> data)
        {
            list=data;
            inflater=LayoutInflater.from(context);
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
            ViewHolder holder = null;
            // Each row inflates once and caches its seven child views in a ViewHolder tag, so
            // recycled rows skip the lookups.
            if (convertView == null)
            {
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
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvProductName.setText(list.get(position).pro_title);
            holder.tvProductCompany.setText(list.get(position).pro_company);
            holder.tvProductQuantity.setText(list.get(position).pro_size);
            // The price is shown with a fixed prefix, so a pro_price of "250" displays as "Rs. :
            // 250".
            holder.tvProductPrize.setText("Rs. : "+list.get(position).pro_price);
            // Both button listeners are replaced on every bind so that they use this row's current
            // position.
            holder.btnViewDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The source-screen flag and the product JSON are written before the detail
                    // screen starts, so it can read both from SessionData. The host activity is
                    // then finished.
                    sessionData.setObjectAsString(App_Constants.PRODUCT_DETAILS_SCREEN_FLAG, App_Constants.HOME_PRODUCTS_SCREEN);
                    sessionData.setObjectAsString(App_Constants.PRODUCT_DETAILS,new Gson().toJson(list.get(position)));
                    startActivity(new Intent(context, Product_Details_Screen.class));
                    getActivity().finish();
                }
            });
            holder.btnBuyNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the product id is passed. The dialog also receives this fragment's
                    // callback, so its result can come back through getResultBack.
                    universalCode.buyProductDialog(context,list.get(position).pro_id,universalCode,sessionData,activityCallback);
                }
            });
            // Glide first shows the loading drawable, then a half-size thumbnail, then the full
            // image with a cross-fade. It shows the no-image drawable if loading fails and caches
            // on disk with DiskCacheStrategy.ALL.
            Glide.with(context).load(list.get(position).pro_image)
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.image_loading)
                    .error(R.drawable.no_image_available)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.ivProduct);
            return convertView;
        }
        private class ViewHolder
        {
            public TextView tvProductName;
            public TextView tvProductCompany;
            public TextView tvProductPrize;
            public TextView tvProductQuantity;
            public ImageView ivProduct;
            public LiveButton btnViewDetails;
            public LiveButton btnBuyNow;
        }
    }

    //////////////////////////////////////////////////////////////////////////////////// Category Selection Dialog ////////////////////////
    private Dialog categoryDialog;
    public void selectCategoryDialog()
    {
        // A new Dialog is built on each call and stored in categoryDialog, which the row click
        // handler later dismisses.
        categoryDialog = new Dialog(context);
        categoryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        categoryDialog.setContentView(R.layout.home_cat_dialog);
        categoryDialog.setCancelable(true);
        ListView lvLocations=(ListView)categoryDialog.findViewById(R.id.lvLocations);
        TextView tvNoRecords=(TextView)categoryDialog.findViewById(R.id.tvNoRecords);
        // The adapter is given categoryLists as it stands now; a reply that comes later does not
        // refresh an already open dialog.
        CategorySelectionAdapter categorySelectionAdapter=new CategorySelectionAdapter(categoryLists);
        lvLocations.setAdapter(categorySelectionAdapter);
        if(categoryLists.isEmpty())
        {
            lvLocations.setVisibility(View.GONE);
            tvNoRecords.setVisibility(View.VISIBLE);
        }
        else
        {
            lvLocations.setVisibility(View.VISIBLE);
            tvNoRecords.setVisibility(View.GONE);
        }
        categoryDialog.show();
    }
    private class CategorySelectionAdapter extends BaseAdapter
    {

        private ArrayList<CategoryLists> list=new ArrayList<>();
        private LayoutInflater inflater;
        public CategorySelectionAdapter(ArrayList<CategoryLists> data)
        {
            list=data;
            inflater=LayoutInflater.from(context);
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
            ViewHolder holder = null;
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.category_item, null);
                holder = new ViewHolder();
                holder.tvLocation = (TextView) convertView.findViewById(R.id.tvLocation);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvLocation.setText(list.get(position).cat_name);
            // The dialog is dismissed first. The chosen category is then stored as JSON under
            // CATEGORY_SEARCH for the category screen, and the host activity is finished.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    categoryDialog.dismiss();
                    sessionData.setObjectAsString(App_Constants.CATEGORY_SEARCH,new Gson().toJson(list.get(position)));
                    startActivity(new Intent(context,Category_Products_Screen.class));
                    getActivity().finish();
                }
            });
            return convertView;
        }
        private class ViewHolder
        {
            public TextView tvLocation;
        }
    }

}
