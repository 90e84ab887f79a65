/*
 * Backs the screen reached through the router path /me/entry, which shows the user's name, avatar
 * and phone row, a menu list and a logout button, and handles taps on each. MePresenter is created
 * and attached in onCreate and returns menu and update-check results through the MeView callbacks.
 * Login state comes from an account service looked up through the router. User info and logout
 * visibility are refreshed on every resume and again after a successful logout, which also
 * broadcasts a login status change. A menu tap opens the entry's route with its details, or starts
 * an update check for the one entry without a route.
 */
package com.telrolia.module_me;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.module_me.api.bean.Menu;
import com.telrolia.module_me.user.name.UserActivity;
import com.telrolia.module_me.widget.dialog.LogoutDialog;
import com.telrolia.t7sobase.api.bean.UpdateInfo;
import com.telrolia.t7sobase.base.BaseFragment;
import com.telrolia.t7sobase.image.ImageLoader;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.t7sobase.iprovider.IAccountService;
import com.telrolia.t7sobase.widget.UpdateDialog;
import com.telrolia.util.AppInfoUtil;
import com.telrolia.util.StatusBarUtils;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/me/entry")
public class MeFragment extends BaseFragment<MePresenter> implements View.OnClickListener, MeView, MenuAdapter.OnMenuClickListener {

    private View rootView;
    private MenuAdapter menuAdapter;
    private IAccountService accountService;
    /**
     * Bound to the main looper, so the logout dialog's callbacks post their view updates and
     * toasts to the UI thread, whatever thread reports the result.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new MePresenter();
        presenter.attachView(this);
        // The lookup result is not checked here; updateUserInfo and onClick treat a null service
        // as logged out.
        accountService = (IAccountService) ARouter.getInstance().build("/me/accountservice").navigation();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreation. A later onCreateView reuses it but
        // still reruns initViews and loadMenu, which builds a new adapter and reloads the menu.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.me_fragment_me, null, false);
        }
        initViews(rootView);
        loadMenu();
        return rootView;
    }

    @Override
    public void onResume() {
        // Both refreshes run on every resume, so returning from login, name editing or phone
        // binding shows the current account state.
        super.onResume();
        // 更新界面用户信息
        updateUserInfo(rootView);
        updateLogoutVisibility(rootView);
    }

    private void loadMenu() {
        presenter.loadMenu();
    }

    private void initViews(View rootView) {
        applyStatusBarPadding(rootView);
        initMenu(rootView);
    }

    private void initMenu(View rootView) {
        setupMenuList(rootView);
    }

    private void setupMenuList(View rootView) {
        RecyclerView menuList = rootView.findViewById(R.id.recMenu);
        menuList.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        menuList.setHasFixedSize(true);
        menuList.setNestedScrollingEnabled(false);
        // showMenu fills whichever adapter was created last, since a new one is made each time the
        // views are set up.
        menuAdapter = new MenuAdapter();
        menuAdapter.setOnMenuClickListener(this);
        menuList.setAdapter(menuAdapter);
    }

    /**
     * 更新注销按钮是否展示
     *
     * @param rootView 该Fragment根布局
     */
    private void updateLogoutVisibility(View rootView) {
        View logoutView = rootView.findViewById(R.id.tvLogout);
        // The listener is set again on every refresh, replacing the previous one, so repeated
        // calls do not stack handlers.
        logoutView.setOnClickListener(this);
        // 如果是登录状态则需要注销按钮
        if (accountService.isLogin()) {
            logoutView.setVisibility(View.VISIBLE);
        } else {
            logoutView.setVisibility(View.GONE);
        }
    }

    /**
     * 更新用户登录信息
     *
     * @param rootView 该Fragment根布局
     */
    private void updateUserInfo(View rootView) {
        // Name taps are wired even when logged out, where onClick sends them to the login route.
        rootView.findViewById(R.id.llName).setOnClickListener(this);
        TextView tvName = rootView.findViewById(R.id.tvName);
        // 如果未登录将信息恢复默认
        if (accountService == null || !accountService.isLogin()) {
            // Logged-out state restores the default name and avatar, hides the edit icon and phone
            // row, and returns before any JSON is parsed.
            tvName.setText(rootView.getContext().getResources().getString(R.string.me_user_unlogin));
            ((ImageView) rootView.findViewById(R.id.imgIcon)).setImageResource(R.mipmap.me_user_header);
            rootView.findViewById(R.id.imgEditName).setVisibility(View.GONE);
            rootView.findViewById(R.id.llTel).setVisibility(View.GONE);
            return;
        }
        // If getUserInfo does not parse as a JSON object, the exception is only printed and the
        // name, phone and avatar views keep their earlier state.
        try {
            // 更新名称和头像
            JSONObject userjson = new JSONObject(accountService.getUserInfo());

            // 更新名称
            String nickName = userjson.optString("nickName");
            // optString returns an empty string for a missing key, so a missing or empty nickName
            // shows the default nickname text.
            tvName.setText(TextUtils.isEmpty(nickName) ? rootView.getResources().getString(R.string.me_user_nickname_default) : nickName);

            // 更新手机号码相关UI
            if (accountService.isTelAccount()) {
                // Phone-type accounts hide the name edit icon and show the tappable phone row,
                // while other accounts do the reverse; this matches onClick, where only non-phone
                // accounts open name editing.
                rootView.findViewById(R.id.imgEditName).setVisibility(View.GONE);
                LinearLayout llTel = rootView.findViewById(R.id.llTel);
                llTel.setVisibility(View.VISIBLE);
                llTel.setOnClickListener(this);
                TextView tvTel = llTel.findViewById(R.id.tvTel);
                String mobile = userjson.optString("tel");
                // Only exactly 11 characters are masked, keeping the first 3 and the last 4:
                // "12345678901" becomes "123****8901". Otherwise the edit icon is hidden and tvTel
                // keeps the layout's prompt to bind a phone.
                if (!TextUtils.isEmpty(mobile) && mobile.length() == 11) {
                    tvTel.setText(mobile.substring(0, 3) + "****" + mobile.substring(7, 11));
                } else {
                    llTel.findViewById(R.id.imgEditTel).setVisibility(View.GONE);
                }
            } else {
                rootView.findViewById(R.id.imgEditName).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.llTel).setVisibility(View.GONE);
            }

            // 更新头像
            ImageView imgIcon = rootView.findViewById(R.id.imgIcon);
            // The icon URL goes to the loader even when empty, with the same default avatar used
            // as the placeholder that the logged-out state shows.
            ImageLoader.with(this)
                    .load(userjson.optString("icon"))
                    .placeholder(R.mipmap.me_user_header)
                    .into(imgIcon);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void applyStatusBarPadding(View rootView) {
        // From API 21 on, the top container gets top padding equal to the status bar height, so
        // its content starts below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View topBar = rootView.findViewById(R.id.topContainer);
            topBar.setPadding(0, StatusBarUtils.getStatusBarHeight(rootView.getContext()), 0, 0);
        }
    }

    // 点击事件处理
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tvLogout) {
            showLogoutDialog();
        } else if (id == R.id.llName) {
            if (accountService == null || !accountService.isLogin()) {
                // 跳转到登录界面
                ARouter.getInstance().build("/me/login").greenChannel().navigation();
            } else {
                // For an account that binds its phone here (WeChat), tapping the name does nothing;
                // only other accounts open name editing.
                if (!accountService.isTelAccount()) {
                    startActivity(new Intent(view.getContext(), UserActivity.class));
                }
            }
        } else if (id == R.id.llTel) {
            // 手机号码绑定
            ARouter.getInstance().build("/me/telbind").navigation();
        }
    }

    /**
     * 展示退出登录对话框。
     */
    private void showLogoutDialog() {
        LogoutDialog logoutDialog = new LogoutDialog();
        logoutDialog.setLogoutCallback(new LogoutDialog.LogoutCallback() {
            @Override
            public void onLogoutSuccess() {
                // After a logout succeeds, the two refreshes used by onResume run again and now
                // take their logged-out branches.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 发送广播通知App
                        LocalBroadcastManager.getInstance(AppContext.getApplication()).sendBroadcast(new Intent("login_status_changed"));
                        // 更新该界面用户登录信息：退出登录
                        updateUserInfo(rootView);
                        updateLogoutVisibility(rootView);
                    }
                });
            }

            @Override
            public void onLogoutFailure() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showToast("退出登录失败");
                    }
                });
            }
        });
        logoutDialog.show(getChildFragmentManager());
    }

    @Override
    public void showMenu(Menu menu) {
        // Results can arrive after the fragment has left its activity; with no activity the menu
        // is dropped instead of touching the adapter.
        if (getActivity() == null) {
            return;
        }
        menuAdapter.setMenu(menu);
    }

    @Override
    public void onNoUpdate() {
        showMessageDialog(getString(R.string.me_last_version));
    }

    @Override
    public void onUpdateAvailable(UpdateInfo updateInfo) {
        // The update is forced when the server's forced version exceeds the installed version
        // code. A forced version of 12 against an installed 10 is forced; 10 against 10 is not.
        new UpdateDialog().setUpdateContent(updateInfo.getResult().getMsg())
                .setNewVersion(updateInfo.getResult().getVersionName())
                .setForceUpdate(updateInfo.getResult().getAndForceVersion() > AppInfoUtil.getVersionCode(getActivity()))
                .setDownloadUrl(updateInfo.getResult().getUpdateUrl())
                .show(getChildFragmentManager());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK with request code 0 is handled, reading the scan text from the
        // code_content extra; every other result is ignored.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 0:
                        String scanResult = data.getStringExtra("code_content");
                        handleScanResult(scanResult);
                        break;
                }
                break;
        }
    }

    private void handleScanResult(String scanResult) {
        // 先判断是否为URL
        if (URLUtil.isNetworkUrl(scanResult)) {
            Bundle bundle = new Bundle();
            bundle.putString("url", scanResult);
            ARouter.getInstance().build("/base/web").with(bundle).navigation();
        } else {
            showMessageDialog(scanResult);
        }
    }

    @Override
    public void onMenuClick(Menu.DataBeanX.DataBean data) {

        // An entry without a route does nothing unless its name equals the check-update string,
        // which starts presenter.checkUpdate. The match is on display text, so the menu name must
        // equal that resource exactly.
        if (TextUtils.isEmpty(data.getRoute())) {
            if (data.getMenuname().equals(getActivity().getString(R.string.me_check_update))) {
                presenter.checkUpdate();
            }
            return;
        }

        // A routed entry opens its own route, with a bundle carrying its login and VIP flags,
        // title, URL and route for the target to read.
        Bundle bundle = new Bundle();
        bundle.putBoolean("needLogin", data.isNeedlogin());
        bundle.putBoolean("needVip", data.isNeedvip());
        bundle.putString("title", data.getMenuname());
        bundle.putString("url", data.getUrl());
        bundle.putString("route", data.getRoute());
        ARouter.getInstance().build(data.getRoute()).with(bundle).navigation();
    }
}
