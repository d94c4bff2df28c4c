/*
 * Shows one product whose JSON was saved in SessionData under PRODUCT_DETAILS by the screen that
 * opened it, filling the labels and loading the image with Glide. The Buy Now button passes the
 * product id to UniversalCode.buyProductDialog with this activity as the callback, and
 * getResultBack receives result code 101 to dismiss that dialog. Back navigation reads
 * PRODUCT_DETAILS_SCREEN_FLAG, also written by the calling screen, to choose which screen to
 * reopen before finishing. The base-activity receiver is registered in onCreate and unregistered
 * in onDestroy.
 */
package com.dortazo.therapies;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortazo.therapies.arraylists.All_Products_Lists;
import com.dortazo.therapies.utility.ActivityCallbackInterface;
import com.dortazo.therapies.utility.App_Constants;
import com.dortazo.therapies.utility.SessionData;
import com.dortazo.therapies.utility.UniversalCode;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import ru.katso.livebutton.LiveButton;

public class Product_Details_Screen extends AppBaseActivity implements ActivityCallbackInterface {
    /**
     * Overwritten in onCreate with the product parsed from SessionData, so every listener below
     * reads that parsed object.
     */
    private All_Products_Lists productsDetails = new All_Products_Lists();
    private Context context;
    private ActivityCallbackInterface activityCallback;
    private UniversalCode universalCode;
    private SessionData sessionData;
    private TextView tvProductName, tvProductCompany, tvProductQuantity, tvProductPrize, tvProductDescription,
            tvCategory;
    private ImageView ivProduct,ivBack;
    private LiveButton btnBuyNow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_details_screen);
        context = this;
        // Kept as a field so the Buy Now listener can pass this activity to buyProductDialog,
        // which routes its result back to getResultBack.
        activityCallback = this;
        universalCode = new UniversalCode(context);
        sessionData = new SessionData(context);
        registerBaseActivityReceiver();
        // The anonymous TypeToken subclass captures the target type for Gson, so the stored string
        // must be the JSON of a single All_Products_Lists, as Search_Products_Screen writes it
        // with Gson.toJson.
        TypeToken<All_Products_Lists> ProductToken = new TypeToken<All_Products_Lists>() {
        };
        productsDetails = new Gson().fromJson(sessionData.getObjectAsString(App_Constants.PRODUCT_DETAILS),
                ProductToken.getType());
        tvCategory = (TextView) findViewById(R.id.tvCategory);
        tvCategory.setText("Product Details");
        tvProductName = (TextView) findViewById(R.id.tvProductName);
        tvProductCompany = (TextView) findViewById(R.id.tvProductCompany);
        tvProductQuantity = (TextView) findViewById(R.id.tvProductQuantity);
        tvProductPrize = (TextView) findViewById(R.id.tvProductPrize);
        tvProductDescription = (TextView) findViewById(R.id.tvProductDescription);
        ivProduct = (ImageView) findViewById(R.id.ivProduct);
        tvProductName.setText("Name : " + productsDetails.pro_title);
        tvProductCompany.setText("Company : " + productsDetails.pro_company);
        tvProductQuantity.setText("Quantity : " + productsDetails.pro_size);
        tvProductPrize.setText("Price Rs. : " + productsDetails.pro_price);
        tvProductDescription.setText(productsDetails.pro_description);
        // Glide shows image_loading until the load finishes, displays a half-size thumbnail first,
        // falls back to no_image_available on failure, and caches both the source and the
        // transformed image on disk.
        Glide.with(context).load(productsDetails.pro_image).thumbnail(0.5f).placeholder(R.drawable.image_loading)
                .error(R.drawable.no_image_available).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(ivProduct);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnBuyNow = (LiveButton) findViewById(R.id.btnBuyNow);
        btnBuyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                universalCode.buyProductDialog(context,productsDetails.pro_id,universalCode,sessionData,activityCallback);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The flag names the screen that opened this one, and a matching value restarts that
        // screen; for any other value no screen is started, and finish() runs in every case.
        if (sessionData.getObjectAsString(App_Constants.PRODUCT_DETAILS_SCREEN_FLAG).equals(App_Constants.ALL_PRODUCTS_SCREEN))
            startActivity(new Intent(context, All_Products_Screen.class));
        else if (sessionData.getObjectAsString(App_Constants.PRODUCT_DETAILS_SCREEN_FLAG).equals(App_Constants.HOME_PRODUCTS_SCREEN))
            startActivity(new Intent(context, Home_Screen.class));
        else if (sessionData.getObjectAsString(App_Constants.PRODUCT_DETAILS_SCREEN_FLAG).equals(App_Constants.CATEGORY_PRODUCTS_SCREEN))
            startActivity(new Intent(context, Category_Products_Screen.class));
        else if (sessionData.getObjectAsString(App_Constants.PRODUCT_DETAILS_SCREEN_FLAG).equals(App_Constants.PRODUCT_SEARCH_SCREEN)) ;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterBaseActivityReceiver();
    }

    @Override
    public void getResultBack(JSONObject jsonObject, int resultCode) throws JSONException {
        // Only result code 101 is handled, passing the response to dismissDialog; any other code
        // is ignored.
        switch (resultCode) {
            case 101:
                universalCode.dismissDialog(jsonObject, universalCode);
                break;
        }
    }
}
