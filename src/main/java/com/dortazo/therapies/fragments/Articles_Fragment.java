/*
 * Lists articles. onCreateView reuses the doctors layout and calls getAllArticlesWS, which sends a
 * request through WS_Called with this fragment as the callback. getResultBack parses the response
 * array into ArticlesLists with Gson and gives it to a new ArticlesListAdapter. Each row shows a
 * title and description and loads its image with Glide, and an empty result shows the "no records"
 * label instead.
 */
package com.dortazo.therapies.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.therapies.R;
import com.dortazo.therapies.arraylists.ArticlesLists;
import com.dortazo.therapies.utility.ActivityCallbackInterface;
import com.dortazo.therapies.utility.App_Constants;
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

public class Articles_Fragment extends Fragment implements ActivityCallbackInterface {

    private Context context;
    private SessionData sessionData;
    private ListView lvAcademics;
    private TextView tvNoRec;
    private ArrayList<ArticlesLists> articlesLists;
    /**
     * Request code sent with the articles call and matched in getResultBack, so the callback knows
     * which response it received.
     */
    private final int getArticles=1;
    private ActivityCallbackInterface activityCallback;
    private UniversalCode universalCode;
    public Articles_Fragment() {
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The layout is shared with the doctors screen, so it must contain both the lvAcademics
        // list and the tvNoRec label used below.
        View rootView = layoutInflater.inflate(R.layout.fragment_our_doctors, viewGroup, false);
        context = getActivity();
        sessionData=new SessionData(context);
        activityCallback=this;
        universalCode = new UniversalCode(context);
        lvAcademics=(ListView) rootView.findViewById(R.id.lvAcademics);
        tvNoRec=(TextView)rootView.findViewById(R.id.tvNoRec);

        // The request is sent after the list and label are found, since the callback fills them.
        getAllArticlesWS();
        return rootView;
    }

    public void getAllArticlesWS(){
        String wsUrl = App_Constants.WS_URL+ "ser_cms/get_articles";
        Map<String,String> params = new HashMap<>();
        params.put("frm_mode", "get_articles");
        new WS_Called(context, wsUrl, params,getArticles).callWS(activityCallback);
    }

    @Override
    public void getResultBack(JSONObject jsonObject, int result_code) throws JSONException {
        switch (result_code){
            case getArticles:
                TypeToken<ArrayList<ArticlesLists>> ArticlesToken = new TypeToken<ArrayList<ArticlesLists>>(){};
                // The articles arrive under the key doctor_arry. Gson maps each element's keys
                // onto ArticlesLists fields by name, and a field with no matching key stays null.
                articlesLists = new Gson().fromJson(jsonObject.getString("doctor_arry"), ArticlesToken.getType());
                // A new adapter per response replaces any list shown before.
                ArticlesListAdapter articlesListAdapter = new ArticlesListAdapter(articlesLists);
                lvAcademics.setAdapter(articlesListAdapter);
                // The empty-state label is toggled both ways, so it reflects only the latest
                // response.
                if (articlesLists.isEmpty()){
                    tvNoRec.setVisibility(View.VISIBLE);
                } else {
                    tvNoRec.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Row adapter for articles. It keeps the parsed list by reference and builds its inflater from
     * the fragment context once.
     */
    private class ArticlesListAdapter extends BaseAdapter {
        private ArrayList<ArticlesLists> list;
        private LayoutInflater inflater;
        public ArticlesListAdapter(ArrayList<ArticlesLists> data) {
            list = data;
            inflater = LayoutInflater.from(context);
        }
        public int getCount() {
            return list.size();
        }
        public Object getItem(int index) {
            return list.get(index);
        }

        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder {
            public TextView tvArticle,tvArticleDescription;
            public ImageView ivArticle;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A row layout is inflated only when there is no recycled view to reuse. Its
            // ViewHolder is kept in the view's tag so later binds skip the lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.articles_item, null);
                holder = new ViewHolder();
                holder.tvArticle = (TextView) convertView.findViewById(R.id.tvArticle);
                holder.tvArticleDescription = (TextView) convertView.findViewById(R.id.tvArticleDescription);
                // In articles_item the image view has the id ivProduct.
                holder.ivArticle = (ImageView) convertView.findViewById(R.id.ivProduct);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvArticle.setText(list.get(position).pro_title);
            holder.tvArticleDescription.setText(list.get(position).pro_description);
            // Glide ties each load to its target view, so binding a recycled row replaces that
            // view's earlier request. While loading, the row shows a half-size thumbnail and the
            // loading placeholder, and it falls back to no_image_available on error.
            Glide.with(context).load(list.get(position).pro_image)
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.image_loading)
                    .error(R.drawable.no_image_available)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.ivArticle);

            return convertView;
        }
    }
}
