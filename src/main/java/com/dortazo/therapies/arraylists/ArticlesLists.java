/*
 * Article record that Gson fills by matching response keys to these field names.
 */
package com.dortazo.therapies.arraylists;

public class ArticlesLists {
    public String pro_id;
    public String pro_image;
    public String pro_title;
    public String pro_description;
    public String pro_added_date;
    public String pro_by;
}
