/*
 * Holds the base address that web-service URLs are built on, and the string keys the app shares,
 * such as the SessionData key for the tapped category. Each field is a public static String, so
 * callers read it without an instance.
 */
package com.dortazo.therapies.utility;

public class App_Constants {
    /**
     * Endpoint paths are appended directly, so this must end with a slash; adding
     * ser_categories/get_categories gives the categories URL.
     */
    public static String WS_URL ="https://service.example/";

    /**
     * Key under which Products_Fragment saves the tapped category's JSON before it starts the next
     * screen.
     */
    public static String PRODUCT_SUB_CATEGORIES="PRODUCT_SUB_CATEGORIES";
    public static String PRODUCT_SUB_SUB_CAT_ID="PRODUCT_SUB_SUB_CAT_ID";
    public static String PRODUCT_DETAILS_SCREEN_FLAG="PRODUCT_DETAILS_SCREEN_FLAG";

    public static String PRODUCT_SEARCH_SCREEN="PRODUCT_SEARCH_SCREEN";
    public static String ALL_PRODUCTS_SCREEN="ALL_PRODUCTS_SCREEN";
    public static String CATEGORY_PRODUCTS_SCREEN="CATEGORY_PRODUCTS_SCREEN";
    public static String HOME_PRODUCTS_SCREEN="HOME_PRODUCTS_SCREEN";
    public static String PRODUCT_DETAILS="PRODUCT_DETAILS";
    public static String DISCOUNTED_PRODUCT_DETAILS="DISCOUNTED_PRODUCT_DETAILS";

    public static String APP_MENUS="navigation_drawer_menus";

    public static String NAV_POS="Navigation_Position";

    public static String APP_MOBILE_SESSION="APP_MOBILE_SESSION";
    public static String APP_MOBILE_VALID="APP_MOBILE_VALID";
    public static String APP_USER_NAME="APP_USER_NAME";
    public static String APP_USER_MOBILE="APP_USER_MOBILE";
    public static String APP_USER_OTP="APP_USER_OTP";

    public static String SESSION_PRODUCT_BUY="SESSION_PRODUCT_BUY";
    public static String CATEGORY_SEARCH="CATEGORY_SEARCH";
}
