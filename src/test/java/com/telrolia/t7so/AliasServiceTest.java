/*
 * Checks that AliasService, started for a logged-in account, sets that account's phone number as
 * the push alias of type "t7so". The preferences are written before the service is created because
 * the service reads them. The alias is set asynchronously, so the test waits until it is non-null
 * before comparing.
 */
package com.telrolia.t7so;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.telrolia.t7so.service.AliasService;
import com.telrolia.util.SpUtils;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AliasServiceTest {

    @Test
    public void pushAliasIsTheTelOfTheLoggedInAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SpUtils.put(app, "me_tel", "13812345678");
        SpUtils.put(app, "13812345678", "{\"accesstoken\":\"t1\",\"nickname\":\"小李\"}");
        SpUtils.put(app, "me_isLogin", true);
        // create runs onCreate, then startCommand delivers the intent with flags 0 and start id 1.
        Robolectric.buildService(AliasService.class, new Intent(app, AliasService.class)).create().startCommand(0, 1);
        Backend.waitUntil(() -> PushAgent.getInstance(app).getAlias("t7so") != null);
        assertEquals("13812345678", PushAgent.getInstance(app).getAlias("t7so"));
    }
}
