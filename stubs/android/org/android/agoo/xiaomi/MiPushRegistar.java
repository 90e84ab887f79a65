/* Plain stand-in for the Umeng Xiaomi push channel: registering does nothing here. */
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {

    public static void register(Context context, String appId, String appKey) {
    }
}
