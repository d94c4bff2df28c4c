/*
 * Fills each row of a drawer list with one item's title and paints it as selected or unselected.
 * The selected row is the one whose position equals the int saved in SessionData under NAV_POS,
 * and that value is read again on every bind. The icon for each row is picked by row position from
 * one of two parallel icon arrays, not from the item itself. delete removes an entry from the
 * shared list and tells the RecyclerView which row went away.
 */
package com.dortazo.therapies.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortazo.therapies.R;
import com.dortazo.therapies.arraylists.NavDrawerItem;
import com.dortazo.therapies.utility.App_Constants;
import com.dortazo.therapies.utility.SessionData;

import java.util.Collections;
import java.util.List;

public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    private SessionData sessionData;
    List<NavDrawerItem> data = Collections.emptyList();
    private Context context;

    /**
     * Selected-state icons, indexed by adapter position and parallel to unSelectedImages: position
     * 0 gets ic_home, position 11 gets ic_contact_us. Both arrays hold twelve entries, so bound
     * positions must stay below 12.
     */
    private int[] selectedImages = {R.drawable.ic_home,R.drawable.ic_products,R.drawable.ic_cosmetics,R.drawable.ic_aliments,
            R.drawable.ic_my_orders,R.drawable.ic_store,R.drawable.ic_doctor,R.drawable.ic_discount_products,
            R.drawable.ic_consult,R.drawable.ic_article,R.drawable.ic_about_us,R.drawable.ic_contact_us};
    private int[] unSelectedImages = {R.drawable.ic_home_unsel,R.drawable.ic_products_unsel,R.drawable.ic_cosmetics_unsel,R.drawable.ic_aliments_unsel,
            R.drawable.ic_my_orders_unsel,R.drawable.ic_store_unsel,R.drawable.ic_doctor_unsel,R.drawable.ic_discount_products_unsel,
            R.drawable.ic_consult_unsel,R.drawable.ic_article_unsel,R.drawable.ic_about_us_unsel,R.drawable.ic_contact_us_unsel};
    /**
     * The list is stored as given, not copied, so the caller must pass a mutable list for delete
     * to work. The SessionData instance is built here once and reused by every bind.
     */
    public NavigationDrawerAdapter(Context context, List<NavDrawerItem> data){
        this.context=context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        sessionData = new SessionData(context);
    }
    /**
     * Removing from data before notifyItemRemoved keeps getItemCount in step with what the
     * RecyclerView expects when it animates the removed row away.
     */
    public void delete(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.nav_drawer_row, parent, false);
        return new MyViewHolder(view);
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        NavDrawerItem current = data.get(position);
        holder.title.setText(current.getTitle());
        // Selection is read from the session rather than held in the adapter, so changing NAV_POS
        // only repaints rows that are bound again. For example, with NAV_POS = 2, row 2 gets
        // colorPrimaryDark, white text and ic_aliments, while every other row gets colorPrimary,
        // unselectedColor text and its _unsel icon.
        if (sessionData.getObjectAsInt(App_Constants.NAV_POS)==position) {
            holder.relayParent.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
            holder.relayTop.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
            holder.title.setTextColor(context.getResources().getColor(R.color.colorWhite));
            holder.ivIcon.setImageResource(selectedImages[position]);
        }else {
            holder.relayParent.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            holder.relayTop.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            holder.title.setTextColor(context.getResources().getColor(R.color.unselectedColor));
            holder.ivIcon.setImageResource(unSelectedImages[position]);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the row's title, two background layouts and icon once per inflated row, so binds
     * avoid repeated findViewById calls.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        RelativeLayout relayParent,relayTop;
        ImageView ivIcon;
        public MyViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            relayParent = (RelativeLayout)itemView.findViewById(R.id.relayParent);
            relayTop = (RelativeLayout)itemView.findViewById(R.id.relayTop);
            ivIcon = (ImageView)itemView.findViewById(R.id.ivIcon);
        }
    }

}
