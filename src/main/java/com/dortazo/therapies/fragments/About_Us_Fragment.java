/*
 * Shows the about page. onCreateView inflates the layout, caches the image and text views, and
 * sends a request through WS_Called, passing this fragment as the callback and tagging the call
 * with request code 1. When the response arrives, getResultBack takes the first element of
 * abt_arry, loads its pro_image into the image view with Glide and puts page_content into the text
 * view. A null response shows an error toast instead.
 */
package com.dortazo.therapies.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortazo.therapies.R;
import com.dortazo.therapies.utility.ActivityCallbackInterface;
import com.dortazo.therapies.utility.App_Constants;
import com.dortazo.therapies.utility.UniversalCode;
import com.dortazo.therapies.utility.WS_Called;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class About_Us_Fragment extends Fragment implements ActivityCallbackInterface {

    private Context context;
    private ImageView ivAboutUs;
    private TextView tvAboutUs;
    /**
     * Request code passed to WS_Called and matched in getResultBack's switch, so it lets the
     * callback tell which response arrived.
     */
    private final int getAboutUs=1;
    private ActivityCallbackInterface activityCallback;
    private UniversalCode universalCode;
    public About_Us_Fragment() {
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.fragment_about_us, viewGroup, false);
        context = getActivity();
        activityCallback=this;
        universalCode = new UniversalCode(context);
        ivAboutUs=(ImageView)rootView.findViewById(R.id.ivAboutUs);
        tvAboutUs=(TextView)rootView.findViewById(R.id.tvAboutUs);

        // The request is sent only after both views are found, because the callback writes
        // straight into them.
        get_About_US_WS();
        return rootView;
    }

    @Override
    public void getResultBack(JSONObject jsonObject, int result_code) throws JSONException {
        switch (result_code){
            case getAboutUs:
                if(jsonObject != null) {
                    // Only the first array element is used. An empty abt_arry or a missing key
                    // throws JSONException, which this method passes on to its caller.
                    JSONObject jsonAboutUs=jsonObject.getJSONArray("abt_arry").getJSONObject(0);
                    // Glide first shows a half-size thumbnail, shows image_loading while the load
                    // runs and falls back to no_image_available on failure. DiskCacheStrategy.ALL
                    // keeps both the source and the resized image on disk.
                    Glide.with(context).load(jsonAboutUs.getString("pro_image"))
                            .thumbnail(0.5f)
                            .placeholder(R.drawable.image_loading)
                            .error(R.drawable.no_image_available)
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(ivAboutUs);
                    tvAboutUs.setText(jsonAboutUs.getString("page_content"));
                } else {
                    universalCode.showToast(context, "Sorry, Error occur");
                }
                break;
        }
    }
    /**
     * The frm_mode field repeats the endpoint's operation name. The response comes back through
     * activityCallback, which onCreateView set to this fragment.
     */
    public void get_About_US_WS(){
        String wsUrl = App_Constants.WS_URL+ "ser_cms/get_about";
        Map<String,String> params = new HashMap<>();
        params.put("frm_mode", "get_about");
        new WS_Called(context, wsUrl, params,getAboutUs).callWS(activityCallback);
    }
}
