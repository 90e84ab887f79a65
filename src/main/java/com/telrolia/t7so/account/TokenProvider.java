/*
 * Gets the account service from the router, parses its getUserInfo JSON and returns the "token"
 * value, or an empty string when the key is absent or parsing fails, which prints the stack trace.
 */
package com.telrolia.t7so.account;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.t7sobase.iprovider.IAccountService;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenProvider {
    public static String getToken() {
        String token = "";
        IAccountService service = (IAccountService) ARouter.getInstance().build("/me/accountservice")
                .navigation();
        // 从账号服务返回的 JSON 中读取 token
        String accountInfo = service.getUserInfo();
        try {
            JSONObject json = new JSONObject(accountInfo);
            token = json.optString("token");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return token;
    }
}
