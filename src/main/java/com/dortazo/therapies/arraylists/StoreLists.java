/*
 * Store record with id, city, name, address, phone and zip code, all kept as strings.
 */
package com.dortazo.therapies.arraylists;

public class StoreLists {
    public String str_id;
    public String str_city;
    public String str_name;
    public String str_address;
    public String str_phone;
    public String str_zip_code;
}
