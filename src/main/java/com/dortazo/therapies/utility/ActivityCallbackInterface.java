/*
 * Callback that hands a parsed JSON response and its request code back.
 */
package com.dortazo.therapies.utility;

import org.json.JSONException;
import org.json.JSONObject;

public interface ActivityCallbackInterface {

    void getResultBack(JSONObject jsonObject, int resultCode) throws JSONException;

}
