/*
 * Mutable record of one discounted product, with price, discounted price, discount, company and
 * size all kept as strings.
 */
package com.dortazo.therapies.arraylists;

public class DiscountedProductsLists {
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
