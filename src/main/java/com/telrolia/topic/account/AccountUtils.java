/*
 * Reads the signed-in user's token or nickname. It looks up the account service at the router path
 * "/me/accountservice" and parses the JSON string that getUserInfo returns. A missing field gives
 * an empty string.
 */
package com.telrolia.topic.account;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.t7sobase.iprovider.IAccountService;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountUtils {

  public static String getToken() {
    String token = "";
    try {
      // Any exception here, including a failed lookup, cast or parse, is caught and leaves the
      // token empty.
      IAccountService service =
          (IAccountService) ARouter
              .getInstance()
              .build("/me/accountservice")
              .navigation();
      JSONObject account = new JSONObject(service.getUserInfo());
      token = account.optString("token");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return token;
  }

  public static String getNickName() {
    String nickName = "";
    // The lookup runs outside the try and only JSONException is caught, so other failures reach
    // the caller.
    IAccountService service =
        (IAccountService) ARouter
            .getInstance()
            .build("/me/accountservice")
            .navigation();
    try {
      JSONObject account = new JSONObject(service.getUserInfo());
      nickName = account.optString("nickName");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return nickName;
  }
}
