/*
 * Single-field record holding one advertisement image reference as a string.
 */
package com.dortazo.therapies.arraylists;

public class SliderLists {
    public String ads_image;
}
