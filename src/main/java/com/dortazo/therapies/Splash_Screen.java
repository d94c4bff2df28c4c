/*
 * Shows the splash layout for 3000 ms, then opens Mobile_Screen when no mobile session is stored
 * and Home_Screen otherwise. Before that delay it resets the saved navigation position to 0, calls
 * generateUniqueNo, and seeds twelve default navigation menus into SessionData only when APP_MENUS
 * matches SessionData.EMPTY_STRING, so menus saved earlier are kept.
 */
package com.dortazo.therapies;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.dortazo.therapies.arraylists.AppMenus;
import com.dortazo.therapies.utility.App_Constants;
import com.dortazo.therapies.utility.SessionData;
import com.dortazo.therapies.utility.UniversalCode;
import com.google.gson.Gson;

import java.util.ArrayList;

public class Splash_Screen extends AppBaseActivity {
    private ArrayList<AppMenus> appMenus;
    private SessionData sessionData;
    private Context context;
    private UniversalCode universalCode;
    /**
     * Created with the activity so the delayed navigation and its removal in onDestroy use the
     * same Handler.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        context = this;
        sessionData = new SessionData(this);
        universalCode = new UniversalCode(context);
        sessionData.setObjectAsInt(App_Constants.NAV_POS, 0);
        registerBaseActivityReceiver();
        universalCode.generateUniqueNo(context, sessionData);
        if (sessionData.getObjectAsString(App_Constants.APP_MENUS).equals(SessionData.EMPTY_STRING)) {
            // Each entry is built from a number string, a title and the same number string,
            // running from "1" to "12"; the list is stored as Gson JSON under APP_MENUS.
            appMenus = new ArrayList<AppMenus>();
            appMenus.add(new AppMenus("1", "Home", "1"));
            appMenus.add(new AppMenus("2", "Products", "2"));
            appMenus.add(new AppMenus("3", "Cosmetics", "3"));
            appMenus.add(new AppMenus("4", "Ailments", "4"));
            appMenus.add(new AppMenus("5", "My Orders", "5"));
            appMenus.add(new AppMenus("6", "Our Stores", "6"));
            appMenus.add(new AppMenus("7", "Our Doctors", "7"));
            appMenus.add(new AppMenus("8", "Discounted Products", "8"));
            appMenus.add(new AppMenus("9", "E-Consult", "9"));
            appMenus.add(new AppMenus("10", "Articles", "10"));
            appMenus.add(new AppMenus("11", "About Us", "11"));
            appMenus.add(new AppMenus("12", "Contact Us", "12"));
            sessionData.setObjectAsString(App_Constants.APP_MENUS, new Gson().toJson(appMenus));
        }
        load_time();
    }

    public void load_time() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The session is read when the delay ends, not when the screen starts.
                if (sessionData.getObjectAsString(App_Constants.APP_MOBILE_SESSION).equals(SessionData.EMPTY_STRING))
                    startActivity(new Intent(Splash_Screen.this, Mobile_Screen.class));
                else
                    startActivity(new Intent(Splash_Screen.this, Home_Screen.class));
                // finish() removes the splash from the back stack after the next screen is
                // started.
                finish();
            }
        }, 3000L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every pending callback stops the delayed navigation from starting a screen
        // after the splash has been destroyed, for example when the user leaves during the 3000
        // ms.
        handler.removeCallbacksAndMessages(null);
        unRegisterBaseActivityReceiver();
    }


}
