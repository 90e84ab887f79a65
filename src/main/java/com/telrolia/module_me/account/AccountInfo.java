/*
 * Reads fields from the account service's user info JSON. Each call looks the service up again
 * through the router path "/me/accountservice" and parses the JSON again. getToken returns the
 * "token" field and getTel returns the "tel" field. Either method gives an empty string when the
 * field is absent or the JSON is invalid.
 */
package com.telrolia.module_me.account;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.t7sobase.iprovider.IAccountService;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfo {

    public static String getToken() {
        String token = "";
        IAccountService accountService = (IAccountService) ARouter.getInstance().build("/me/accountservice").navigation();
        try {
            // An invalid JSON string throws JSONException, which is caught, and the empty default
            // is returned. optString also returns "" for a missing key.
            JSONObject jsonObject = new JSONObject(accountService.getUserInfo());
            token = jsonObject.optString("token");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return token;
    }

    public static String getTel() {
        String tel = "";
        IAccountService accountService = (IAccountService) ARouter.getInstance().build("/me/accountservice").navigation();
        try {
            JSONObject jsonObject = new JSONObject(accountService.getUserInfo());
            tel = jsonObject.optString("tel");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tel;
    }
}
