/*
 * Builds the drawer list from the menu JSON kept in SessionData and forwards row taps to a
 * FragmentDrawerListener. onCreateView parses the stored list with Gson, copies each menu name
 * into a NavDrawerItem and binds the rows through NavigationDrawerAdapter. setUp then ties the
 * fragment to the host's DrawerLayout and toolbar toggle. A tap uses the listener, mDrawerLayout
 * and containerView, so setDrawerListener and setUp must both have run before a row can be
 * clicked.
 */
package com.dortazo.therapies.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortazo.therapies.R;
import com.dortazo.therapies.adapters.NavigationDrawerAdapter;
import com.dortazo.therapies.arraylists.AppMenus;
import com.dortazo.therapies.arraylists.NavDrawerItem;
import com.dortazo.therapies.utility.App_Constants;
import com.dortazo.therapies.utility.SessionData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The navigation drawer: one row for each menu that Splash_Screen stored under APP_MENUS. A tap on
 * a row goes to the listener, which is Home_Screen, and closes the drawer.
 */
public class MainFragmentDrawer extends Fragment {
    private RecyclerView recyclerView;
    private NavigationDrawerAdapter adapter;
    private DrawerLayout mDrawerLayout;
    private View containerView;
    private FragmentDrawerListener drawerListener;

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        recyclerView = (RecyclerView) layout.findViewById(R.id.drawerList);
        // The stored value is a JSON array string; the TypeToken keeps the AppMenus element type
        // that a plain ArrayList.class would lose.
        ArrayList<AppMenus> appMenus = new Gson().fromJson(new SessionData(getActivity()).getObjectAsString(App_Constants.APP_MENUS),
                new TypeToken<ArrayList<AppMenus>>() {}.getType());
        ArrayList<NavDrawerItem> data = new ArrayList<NavDrawerItem>();
        // Menu order is kept, so drawer position i is menu i of the stored list.
        for (int i = 0; i < appMenus.size(); i++)
            data.add(new NavDrawerItem(appMenus.get(i).app_menu_name));
        adapter = new NavigationDrawerAdapter(getActivity(), data);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Each row, as it is attached, sends its taps to the listener with its current position.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(final View view) {
                // A new click listener is set on each attach, so a recycled row view never carries
                // a handler from its earlier binding.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener receives the adapter and drawer views so that it can
                        // restyle the selected row; the drawer closes only after it returns.
                        drawerListener.onDrawerItemSelected(v, recyclerView.getChildAdapterPosition(v), adapter, mDrawerLayout, containerView);
                        mDrawerLayout.closeDrawer(containerView);
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        return layout;
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // fragmentId must be the id of this fragment's view in the host layout; that view is the
        // drawer that closeDrawer and isDrawerOpen act on.
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        final ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // syncState is posted so that it runs after the layout pass, when the drawer's open state
        // is known and the toolbar icon can match it.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
    }

    /**
     * Closes the drawer when it is open and tells whether it was.
     */
    public boolean checkDrawerisOpen() {
        if (mDrawerLayout.isDrawerOpen(containerView)) {
            mDrawerLayout.closeDrawer(containerView);
            return true;
        }
        return false;
    }

    /**
     * position is the tapped row's adapter position, which equals the menu's index; RecyclerView
     * gives NO_POSITION for a row that is being removed.
     */
    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position, NavigationDrawerAdapter adapter, DrawerLayout mDrawerLayout, View containerView);
    }
}
