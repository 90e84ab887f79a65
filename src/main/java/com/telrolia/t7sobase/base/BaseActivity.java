/*
 * Base activity implementing BaseView: a short toast, a lazily made loading dialog and a
 * one-button message dialog, all shown through this activity's fragment manager. On destroy it
 * detaches the presenter that a subclass assigned.
 */
package com.telrolia.t7sobase.base;

import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.telrolia.dialog.LoadingDialog;
import com.telrolia.dialog.MaterialDialog;
import com.telrolia.t7sobase.R;
import com.telrolia.t7sobase.presenter.BasePresenter;
import com.telrolia.t7sobase.view.BaseView;

/**
 * Activity 基类：持有 presenter，提供吐司、加载中和提示弹窗
 */
public class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements BaseView {

    /**
     * Set by subclasses; it may stay null, which onDestroy allows for.
     */
    protected P presenter;
    private LoadingDialog loadingDialog;

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading() {
        // One dialog instance is reused, so dismissLoading always closes the one that showLoading
        // opened.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
        }
        loadingDialog.show(getSupportFragmentManager());
    }

    @Override
    public void dismissLoading() {
        // isAdded skips a dialog that was never shown or is already closed; allowing state loss
        // lets it close after the activity's state is saved.
        if (loadingDialog != null && loadingDialog.isAdded()) {
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    public void showMessageDialog(String message) {
        // Only the right-hand button gets a label, an OK text.
        new MaterialDialog().content(message)
                .setButtonTexts(null, getString(R.string.base_dialog_ok))
                .show(getSupportFragmentManager());
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }
}
