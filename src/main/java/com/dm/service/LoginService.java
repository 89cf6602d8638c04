/*
 * Parses a login response and returns its ret code; when ret is "0" it stores CstName, CstHandTel
 * and UserGuid from info in the userInfo preferences as name, tel and userID. Malformed JSON, or
 * ret "0" without an info object, returns "1".
 */
package com.dm.service;

import android.content.Context;

import com.android.util.SharedPreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginService {
public static String parseLoginString(Context context, String msg) {
		String ret ="";
		try {
			JSONObject object = new JSONObject(msg);
			ret = object.optString("ret");
			if (ret.equals("0")) {
				JSONObject obj = object.getJSONObject("info");
				SharedPreferenceUtils.setPrefString(context, "userInfo", "name", obj.optString("CstName"));
				SharedPreferenceUtils.setPrefString(context, "userInfo", "tel", obj.optString("CstHandTel"));
				SharedPreferenceUtils.setPrefString(context, "userInfo", "userID", obj.optString("UserGuid"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ret="1";
		}
		return ret;
	}
}
