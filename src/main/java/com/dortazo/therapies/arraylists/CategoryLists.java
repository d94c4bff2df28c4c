/*
 * Category record holding only an id and a name, both as strings.
 */
package com.dortazo.therapies.arraylists;

public class CategoryLists {
    public String cat_id;
    public String cat_name;
}
