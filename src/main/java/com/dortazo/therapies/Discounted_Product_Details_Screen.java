/*
 * Shows one discounted product read from SessionData as JSON, with the regular price struck
 * through beside the special price, and lets the user open the buy dialog for it. Back always
 * starts Home and finishes this screen.
 */
package com.dortazo.therapies;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortazo.therapies.arraylists.DiscountedProductsLists;
import com.dortazo.therapies.utility.ActivityCallbackInterface;
import com.dortazo.therapies.utility.App_Constants;
import com.dortazo.therapies.utility.SessionData;
import com.dortazo.therapies.utility.UniversalCode;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

import ru.katso.livebutton.LiveButton;

/**
 * The activity is passed as the callback to the buy dialog, and its responses come back through
 * getResultBack.
 */
public class Discounted_Product_Details_Screen extends AppBaseActivity implements ActivityCallbackInterface {
    private Context context;
    private TextView tvCategory;
    private TextView tvProductCompany;
    private TextView tvProductName;
    private TextView tvProductPrize;
    private TextView tvProductQuantity;
    private TextView tvProductDescription;
    private TextView tvDiscountedProductPrize;
    private ImageView ivBack;
    private ImageView ivProduct;
    /**
     * This starting instance is replaced in onCreate by the one parsed from SessionData.
     */
    private DiscountedProductsLists productsDetails = new DiscountedProductsLists();
    private UniversalCode universalCode;
    private SessionData sessionData;
    private LiveButton btnBuyNow;
    private ActivityCallbackInterface activityCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discounted_product_details_screen);
        context = this;
        activityCallback = this;
        universalCode = new UniversalCode(context);
        sessionData = new SessionData(context);

        registerBaseActivityReceiver();

        Type DiscountedProductToken = new TypeToken<DiscountedProductsLists>() {
        }.getType();
        // Has to run before the text views below are filled, since they all read fields of
        // productsDetails.
        productsDetails = new Gson().fromJson(sessionData.getObjectAsString(App_Constants.DISCOUNTED_PRODUCT_DETAILS), DiscountedProductToken);

        tvCategory = (TextView) findViewById(R.id.tvCategory);
        tvCategory.setText("Product Details");

        tvProductName = (TextView) findViewById(R.id.tvProductName);
        tvProductCompany = (TextView) findViewById(R.id.tvProductCompany);
        tvProductQuantity = (TextView) findViewById(R.id.tvProductQuantity);
        tvProductPrize = (TextView) findViewById(R.id.tvProductPrize);
        tvProductDescription = (TextView) findViewById(R.id.tvProductDescription);
        tvDiscountedProductPrize = (TextView) findViewById(R.id.tvDiscountedProductPrize);
        ivProduct = (ImageView) findViewById(R.id.ivProduct);

        tvProductName.setText("Name : " + productsDetails.pro_title);
        tvProductCompany.setText("Company : " + productsDetails.pro_company);
        tvProductQuantity.setText("Quantity : " + productsDetails.pro_size);
        tvProductPrize.setText("Price Rs. : " + productsDetails.pro_price);
        // ORs in the strike-through flag so the TextView's existing paint flags are kept.
        tvProductPrize.setPaintFlags(tvProductPrize.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tvProductDescription.setText(productsDetails.pro_description);
        // The special price is shown next to the struck-through regular price.
        tvDiscountedProductPrize.setText("Special Rs. : " + productsDetails.pro_disc_price);

        // Loads the image with Glide, showing a placeholder while loading, a half-size thumbnail
        // first, a fallback image on error and caching on disk.
        Glide.with(context).load(productsDetails.pro_image).thumbnail(0.5f).placeholder(R.drawable.image_loading).error(R.drawable.no_image_available).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(ivProduct);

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
                // Opens the buy dialog for this product's id, with this activity as the callback.
                universalCode.buyProductDialog(context, productsDetails.pro_id, universalCode, sessionData, activityCallback);
            }
        });
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(context, Home_Screen.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterBaseActivityReceiver();
    }

    @Override
    public void getResultBack(JSONObject postResult, int flag) throws JSONException {
        switch (flag) {
            case 101:
                universalCode.dismissDialog(postResult, universalCode);
                break;
        }
    }
}
