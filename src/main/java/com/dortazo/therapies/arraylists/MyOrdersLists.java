/*
 * Order record holding a product title, a quantity and an order date as strings.
 */
package com.dortazo.therapies.arraylists;

public class MyOrdersLists {
    public String pro_title;
    public String otp_qty;
    public String order_date;
}
