/*
 * Record of one app menu entry with an id, a display name and a short code, all filled as strings
 * by the constructor.
 */
package com.dortazo.therapies.arraylists;

public class AppMenus {
    public String app_menu_id;
    public String app_menu_name;
    public String app_menu_shortcode;

    public AppMenus(String app_menu_id, String app_menu_name, String app_menu_shortcode) {
        this.app_menu_id = app_menu_id;
        this.app_menu_name = app_menu_name;
        this.app_menu_shortcode = app_menu_shortcode;
    }
}
