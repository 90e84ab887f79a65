/*
 * Bottom-sheet dialog with a logout and a cancel button; a logout click starts an asynchronous
 * chain on the push agent, fetching its tags and then deleting them, and only a confirmed delete
 * leads to the account service's logout. The outcome reaches the LogoutCallback, if one is set, as
 * exactly one of success or failure per click. The dialog dismisses itself as soon as the chain
 * starts, so results arrive after it is closed.
 */
package com.telrolia.module_me.widget.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.dialog.base.BaseBottomDialogFragment;
import com.telrolia.module_me.R;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.t7sobase.iprovider.IAccountService;
import com.umeng.message.PushAgent;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;

import java.util.List;

/**
 * 退出登录 dialog
 */
public class LogoutDialog extends BaseBottomDialogFragment implements View.OnClickListener {

    /**
     * 登出回调
     */
    private LogoutCallback logoutCallback;

    @Override
    public View onCreateDialogView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's root layout_* attributes are not applied
        // here.
        View view = inflater.inflate(R.layout.me_dialog_logout, null, false);
        bindClickListeners(view);
        return view;
    }

    /**
     * 设置登出回调
     *
     * @param logoutCallback 登出回调
     */
    public void setLogoutCallback(LogoutCallback logoutCallback) {
        // May stay null; every call site checks for null, so without a callback the outcome is
        // simply dropped.
        this.logoutCallback = logoutCallback;
    }

    private void bindClickListeners(View view) {
        view.findViewById(R.id.tvLogout).setOnClickListener(this);
        view.findViewById(R.id.tvCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvLogout) {
            // logout() only starts the asynchronous fetch and returns at once.
            logout();
            // Dismissed before any result arrives, so the callback must not depend on this dialog
            // still being shown.
            dismiss();
        } else if (id == R.id.tvCancel) {
            dismiss();
        }
    }

    /**
     * Fetches the push tags, then deletes them. The account service logs out only when the delete
     * succeeds; an empty tag list deletes nothing and succeeds. A null list or a failed fetch reports
     * failure without logging out.
     */
    private void logout() {

        final PushAgent pushAgent = PushAgent.getInstance(AppContext.getApplication());
        // Each stage reports through its own callback, so the steps run strictly in order: fetch,
        // then delete, then account logout.
        pushAgent.getTagManager().getTags(new TagManager.TagListCallBack() {
            @Override
            public void onMessage(boolean success, List<String> list) {
                if (success) {
                    if (list != null) {
                        pushAgent.getTagManager().deleteTags(new TagManager.TCallBack() {
                            @Override
                            public void onMessage(boolean isDeleted, ITagManager.Result result) {
                                if (isDeleted) {
                                    // The service is resolved at run time from the route path
                                    // rather than by a direct reference.
                                    IAccountService accountService = (IAccountService)
                                            ARouter.getInstance().build("/me/accountservice").navigation();
                                    // Account logout happens only on this branch, after the push
                                    // tags have been removed.
                                    accountService.logout();
                                    if (logoutCallback != null) {
                                        logoutCallback.onLogoutSuccess();
                                    }
                                } else if(logoutCallback != null){
                                    logoutCallback.onLogoutFailure();
                                }
                            }
                        }, list.toArray(new String[0]));
                    } else {
                        if(logoutCallback != null){
                            logoutCallback.onLogoutFailure();
                        }
                    }
                } else if (logoutCallback != null) {
                    logoutCallback.onLogoutFailure();
                }
            }
        });
    }

    /**
     * 登出回调
     */
    public interface LogoutCallback {

        void onLogoutSuccess();

        void onLogoutFailure();

    }

}
