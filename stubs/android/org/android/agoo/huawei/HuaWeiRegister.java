/* Plain stand-in for the Umeng Huawei push channel: registering does nothing here. */
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {

    public static void register(Application application) {
    }
}
