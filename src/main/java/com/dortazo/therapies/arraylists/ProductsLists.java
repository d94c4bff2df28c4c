/*
 * Category record that Gson fills by field name. Its sub_sub_cats list holds nested child
 * categories, each with its own id, name and v_type, and whether that list is empty decides which
 * screen a tap opens.
 */
package com.dortazo.therapies.arraylists;

import java.util.ArrayList;

public class ProductsLists {
    public String sub_cat_id;
    public String cat_name;
    public ArrayList<ProductsSubLists> sub_sub_cats;
    public class ProductsSubLists{
        public String sub_cat_id;
        public String cat_name;
        public String v_type;
    }
}
