/*
 * Holds a title set once by the constructor; nothing changes it afterwards.
 */
package com.dortazo.therapies.arraylists;

/**
 * One drawer row's title.
 */
public class NavDrawerItem {
    private String title;

    public NavDrawerItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
