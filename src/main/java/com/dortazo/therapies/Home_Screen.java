/*
 * Hosts the app's main screen: a toolbar, a navigation drawer and one content fragment at a time,
 * chosen by a drawer position. onCreate restores the last position from SessionData, rebuilds the
 * menu list from JSON stored there, wires the drawer to call back onDrawerItemSelected, and shows
 * the restored position through displayView. displayView is the one place that swaps the fragment,
 * sets the title from the matching menu entry and saves the position back to SessionData, so the
 * position survives restarts. Back presses return to home first and only offer to exit from home,
 * and touches outside a focused text field hide the keyboard.
 */
package com.dortazo.therapies;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dortazo.therapies.adapters.NavigationDrawerAdapter;
import com.dortazo.therapies.arraylists.AppMenus;
import com.dortazo.therapies.fragments.About_Us_Fragment;
import com.dortazo.therapies.fragments.Aliments_Fragment;
import com.dortazo.therapies.fragments.Articles_Fragment;
import com.dortazo.therapies.fragments.Contact_Us_Fragment;
import com.dortazo.therapies.fragments.Cosmetics_Fragment;
import com.dortazo.therapies.fragments.Discounted_Products_Fragment;
import com.dortazo.therapies.fragments.E_Consult_Fragment;
import com.dortazo.therapies.fragments.Home_Fragment;
import com.dortazo.therapies.fragments.MainFragmentDrawer;
import com.dortazo.therapies.fragments.My_Orders_Fragment;
import com.dortazo.therapies.fragments.Our_Doctor_Fragment;
import com.dortazo.therapies.fragments.Our_Store_Fragment;
import com.dortazo.therapies.fragments.Products_Fragment;
import com.dortazo.therapies.utility.App_Constants;
import com.dortazo.therapies.utility.SessionData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class Home_Screen extends AppBaseActivity implements MainFragmentDrawer.FragmentDrawerListener{

    private String TAG = Home_Screen.class.getSimpleName();

    private Toolbar mToolbar;
    private MainFragmentDrawer drawerFragment;
    /**
     * Current drawer position; the NAV_HOME start value is replaced in onCreate by the stored
     * position, then kept in step with whatever displayView last showed, which onBackPressed
     * reads.
     */
    private int drawerPosition = NAV_HOME;

    private Context context;
    private SessionData sessionData;

    /**
     * Menu entries parsed in onCreate; each NAV_ constant is used as an index into this list, so
     * it must hold entries in the same order as the constants, and displayView fails for any
     * position past the list's end.
     */
    private ArrayList<AppMenus> appMenus = new ArrayList<AppMenus>();

    /**
     * Adapter captured from the first drawer selection; it stays null until then, which is why
     * onBackPressed checks it before refreshing.
     */
    private NavigationDrawerAdapter navigationDrawerAdapter;
    public TextView tvTitle;

    /**
     * Positions shared by the drawer callback, the switch in displayView and the stored NAV_POS
     * value; they double as indexes into appMenus.
     */
    public static final int NAV_HOME = 0;
    public static final int NAV_PRODUCTS = 1;
    public static final int NAV_COSMETICS = 2;
    public static final int NAV_AILMENTS = 3;
    public static final int NAV_MY_ORDERS = 4;
    public static final int NAV_OUR_STORES = 5;
    public static final int NAV_OUR_DOCTORS = 6;
    public static final int NAV_DISCOUNTED_PRODUCTS = 7;
    public static final int NAV_E_CONSULT = 8;
    public static final int NAV_ARTICLES = 9;
    public static final int NAV_ABOUT_US = 10;
    public static final int NAV_CONTACT_US = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_screen);
        context = Home_Screen.this;
        sessionData = new SessionData(context);

        registerBaseActivityReceiver();

        // Restores the last shown section so reopening the screen lands where the user left off;
        // displayView writes this key every time it swaps content.
        drawerPosition = sessionData.getObjectAsInt(App_Constants.NAV_POS);

        tvTitle = (TextView) findViewById(R.id.tvTitle);

        String dataString = sessionData.getObjectAsString(App_Constants.APP_MENUS);
        Type tokenMenus = new TypeToken<ArrayList<AppMenus>>(){}.getType();
        // The TypeToken keeps the generic element type so Gson builds AppMenus objects rather than
        // generic maps.
        appMenus = new Gson().fromJson(dataString, tokenMenus);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        //  to show hamburger image/icon in the toolbar
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        drawerFragment = (MainFragmentDrawer)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // setUp gets the toolbar already installed as the action bar above; the listener
        // registered next routes drawer taps to onDrawerItemSelected.
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), mToolbar);
        drawerFragment.setDrawerListener(this);

        // Runs last because displayView reads appMenus and tvTitle, both set above.
        displayView(drawerPosition);
    }

    /**
     * Builds the fragment for a position, then replaces the container content, sets the title and
     * saves the position. For example position 3 creates Aliments_Fragment, takes the title from
     * appMenus.get(3) and stores 3 under NAV_POS. A position outside 0..11 leaves fragment null,
     * so nothing on screen or in the session changes.
     */
    private void displayView(int position) {
        Fragment fragment = null;
        // Fallback title; every matched case overwrites it, and with no match it is never shown
        // because the block below is skipped.
        String title = getString(R.string.app_name);
        switch (position) {
            case NAV_HOME:
                fragment = new Home_Fragment();
                title = appMenus.get(NAV_HOME).app_menu_name;
                drawerPosition = NAV_HOME;
                break;
            case NAV_PRODUCTS:
                fragment = new Products_Fragment();
                title = appMenus.get(NAV_PRODUCTS).app_menu_name;
                drawerPosition = NAV_PRODUCTS;
                break;
            case NAV_COSMETICS:
                fragment = new Cosmetics_Fragment();
                title = appMenus.get(NAV_COSMETICS).app_menu_name;
                drawerPosition = NAV_COSMETICS;
                break;
            case NAV_AILMENTS:
                fragment = new Aliments_Fragment();
                title = appMenus.get(NAV_AILMENTS).app_menu_name;
                drawerPosition = NAV_AILMENTS;
                break;
            case NAV_MY_ORDERS:
                fragment = new My_Orders_Fragment();
                title = appMenus.get(NAV_MY_ORDERS).app_menu_name;
                drawerPosition = NAV_MY_ORDERS;
                break;
            case NAV_OUR_STORES:
                fragment = new Our_Store_Fragment();
                title = appMenus.get(NAV_OUR_STORES).app_menu_name;
                drawerPosition = NAV_OUR_STORES;
                break;
            case NAV_OUR_DOCTORS:
                fragment = new Our_Doctor_Fragment();
                title = appMenus.get(NAV_OUR_DOCTORS).app_menu_name;
                drawerPosition = NAV_OUR_DOCTORS;
                break;
            case NAV_DISCOUNTED_PRODUCTS:
                fragment = new Discounted_Products_Fragment();
                title = appMenus.get(NAV_DISCOUNTED_PRODUCTS).app_menu_name;
                drawerPosition = NAV_DISCOUNTED_PRODUCTS;
                break;
            case NAV_E_CONSULT:
                fragment = new E_Consult_Fragment();
                title = appMenus.get(NAV_E_CONSULT).app_menu_name;
                drawerPosition = NAV_E_CONSULT;
                break;
            case NAV_ARTICLES:
                fragment = new Articles_Fragment();
                title = appMenus.get(NAV_ARTICLES).app_menu_name;
                drawerPosition = NAV_ARTICLES;
                break;
            case NAV_ABOUT_US:
                fragment = new About_Us_Fragment();
                title = appMenus.get(NAV_ABOUT_US).app_menu_name;
                drawerPosition = NAV_ABOUT_US;
                break;
            case NAV_CONTACT_US:
                fragment = new Contact_Us_Fragment();
                title = appMenus.get(NAV_CONTACT_US).app_menu_name;
                drawerPosition = NAV_CONTACT_US;
                break;
            default:
                break;
        }

        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, fragment);
            // Each swap is pushed onto the back stack, though onBackPressed below handles the back
            // key itself without calling the superclass.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
            tvTitle.setText(title);
            // Saved here after a swap, so a restart reopens the section last shown.
            sessionData.setObjectAsInt(App_Constants.NAV_POS, drawerPosition);
        }
    }

    @Override
    public void onDrawerItemSelected(View view, int position, NavigationDrawerAdapter adapter, DrawerLayout mDrawerLayout, View containerView) {
        // Stores the raw tapped position first; displayView stores it again once it has swapped
        // the content.
        sessionData.setObjectAsInt(App_Constants.NAV_POS, position);
        displayView(position);
        // Kept so onBackPressed can refresh the drawer list when it jumps back to home; the
        // refresh here follows the position change just saved.
        navigationDrawerAdapter = adapter;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // While the drawer is open the back key is consumed and nothing else happens here.
        if (drawerFragment.checkDrawerisOpen()) {
            // nothing else to do while the drawer is open
        } else {
            // From home the back key asks before exiting; from any other section it first returns
            // to home, so reaching the exit prompt takes two presses.
            if (drawerPosition == NAV_HOME) {
                exitAppDialog();
            } else {
                sessionData.setObjectAsInt(App_Constants.NAV_POS, NAV_HOME);

                // Null until the user has picked a drawer item, for example when a non-home
                // section was restored from the session in onCreate.
                if (navigationDrawerAdapter != null)
                    navigationDrawerAdapter.notifyDataSetChanged();

                displayView(NAV_HOME);
            }
        }
    }

    /**
     * Hides the soft keyboard when a touch that began with a text field focused ends outside the
     * focused view. The event is dispatched first so views still receive it, and that dispatch
     * result is returned unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View view = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(event);

        if (view instanceof EditText) {
            // Focus is read again after dispatch, so the bounds checked belong to whatever holds
            // focus now.
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts the raw screen point into the view's parent coordinates so it can be
            // compared with getLeft, getRight, getTop and getBottom; a field at screen x 100 with
            // left 20 and a tap at raw x 50 gives x = 50 + 20 - 100 = -30, left of 20 and so
            // outside.
            float x = event.getRawX() + w.getLeft() - scrcoords[0];
            float y = event.getRawY() + w.getTop() - scrcoords[1];

            // Only the release of the touch counts, so a gesture that ends inside the field keeps
            // the keyboard.
            if (event.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom()) )
            {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        return ret;
    }

    /**
     * Not cancellable, so the dialog closes only through its two buttons; Yes calls the base
     * activity's closeAllActivities and No just dismisses.
     */
    public void exitAppDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme));
        alertDialog.setCancelable(false);
        alertDialog.setMessage(getString(R.string.exitAppMessage));
        alertDialog.setPositiveButton(getString(R.string.yesMsg), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                closeAllActivities();
            }
        });
        alertDialog.setNegativeButton(getString(R.string.noMsg), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerBaseActivityReceiver in onCreate.
        unRegisterBaseActivityReceiver();
    }
}
