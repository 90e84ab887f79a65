package com.telrolia.module_me;

import static com.telrolia.module_me.MeTests.app;
import static com.telrolia.module_me.MeTests.fragment;
import static com.telrolia.module_me.MeTests.nextActivity;
import static com.telrolia.module_me.MeTests.row;
import static com.telrolia.module_me.MeTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telrolia.module_me.login.LoginActivity;
import com.telrolia.module_me.message.MessageActivity;
import com.telrolia.module_me.widget.dialog.LogoutDialog;
import com.telrolia.t7so.Backend;
import com.telrolia.t7so.MainActivity;
import com.telrolia.util.SpUtils;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    static MeFragment openMeTab(ActivityController<MainActivity> controller) throws Exception {
        MainActivity main = controller.setup().get();
        main.findViewById(com.telrolia.t7so.R.id.rbMe).performClick();
        Backend.waitUntil(() -> fragment(main.getSupportFragmentManager(), MeFragment.class) != null);
        return fragment(main.getSupportFragmentManager(), MeFragment.class);
    }

    private List<String> tags() {
        final List<String> tags = new ArrayList<>();
        PushAgent.getInstance(app()).getTagManager().getTags((ok, list) -> tags.addAll(list));
        return tags;
    }

    @Test
    public void menuFromTheStandInWithAboutOpensItsRouteWithExtras() throws Exception {
        Backend.start();
        MeFragment me = openMeTab(Robolectric.buildActivity(MainActivity.class));
        View root = me.getView();
        assertEquals("点击登录", text(root, R.id.tvName));
        assertEquals(View.GONE, root.findViewById(R.id.tvLogout).getVisibility());
        RecyclerView menu = root.findViewById(R.id.recMenu);
        Backend.waitUntil(() -> row(menu, "消息中心") != null && row(menu, "关于1.0.0") != null);
        assertTrue(String.valueOf(SpUtils.get(app(), "me_menu", "")).contains("消息中心"));

        row(menu, "消息中心").performClick();
        Intent next = nextActivity();
        assertEquals(MessageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("消息中心", next.getStringExtra("title"));
        assertFalse(next.getBooleanExtra("needLogin", true));
    }

    @Test
    public void cachedMenuStaysWhenTheServerCannotBeReached() throws Exception {
        SpUtils.put(app(), "me_menu", "{\"data\":[{\"tagname\":\"缓存\",\"data\":[{\"menuname\":\"缓存项\",\"route\":\"/me/message\"}]}]}");
        System.setProperty("t7so.server", "http://127.0.0.1:9");
        try {
            MeFragment me = openMeTab(Robolectric.buildActivity(MainActivity.class));
            RecyclerView menu = me.getView().findViewById(R.id.recMenu);
            Backend.waitUntil(() -> row(menu, "缓存项") != null);
            Thread.sleep(300);
            Backend.waitUntil(() -> row(menu, "缓存项") != null && row(menu, "消息中心") == null);
        } finally {
            Backend.start();
        }
    }

    @Test
    public void vipItemWithoutAVerifiedAccountGoesToLogin() throws Exception {
        MeTests.weChatAccount("uVip");
        MeFragment me = openMeTab(Robolectric.buildActivity(MainActivity.class));
        RecyclerView menu = me.getView().findViewById(R.id.recMenu);
        Backend.waitUntil(() -> row(menu, "专属气象服务") != null);
        row(menu, "专属气象服务").performClick();
        Intent next = nextActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/me/message", next.getStringExtra("route"));
    }

    @Test
    public void logoutRemovesTagsClearsTheAccountAndBroadcasts() throws Exception {
        MeTests.phoneAccount("13900001111");
        PushAgent.getInstance(app()).getTagManager().addTags((ok, r) -> { }, "TFDT", "City-杭州");
        final int[] broadcasts = {0};
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts[0]++;
            }
        }, new IntentFilter("login_status_changed"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MeFragment me = openMeTab(controller);
        View root = me.getView();
        assertEquals(getString(R.string.me_user_nickname_default), text(root, R.id.tvName));
        assertEquals(View.VISIBLE, root.findViewById(R.id.tvLogout).getVisibility());

        root.findViewById(R.id.tvLogout).performClick();
        LogoutDialog dialog = fragment(me.getChildFragmentManager(), LogoutDialog.class);
        dialog.getView().findViewById(R.id.tvLogout).performClick();
        Backend.waitUntil(() -> broadcasts[0] == 1);
        assertTrue(tags().isEmpty());
        assertFalse((Boolean) SpUtils.get(app(), "me_isLogin", true));
        assertEquals("点击登录", text(root, R.id.tvName));
        assertEquals(View.GONE, root.findViewById(R.id.tvLogout).getVisibility());
    }

    private static String getString(int id) {
        return app().getString(id);
    }
}
