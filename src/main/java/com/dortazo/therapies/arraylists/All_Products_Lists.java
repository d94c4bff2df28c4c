/*
 * Mutable record of one product's details, with every field, including prices, discount and size,
 * held as a string.
 */
package com.dortazo.therapies.arraylists;

public class All_Products_Lists {
    public String pro_id;
    public String pro_image;
    public String pro_title;
    public String pro_description;
    public String pro_price;
    public String pro_disc_price;
    public String pro_discount;
    public String pro_company;
    public String pro_size;
}
