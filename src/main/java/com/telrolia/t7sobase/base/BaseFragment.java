/*
 * Fragment form of BaseActivity with the same BaseView behavior, except that dialogs go through
 * the child fragment manager and the toast is skipped while the fragment is detached. On destroy
 * it detaches the presenter that a subclass assigned.
 */
package com.telrolia.t7sobase.base;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.telrolia.dialog.LoadingDialog;
import com.telrolia.dialog.MaterialDialog;
import com.telrolia.t7sobase.R;
import com.telrolia.t7sobase.presenter.BasePresenter;
import com.telrolia.t7sobase.view.BaseView;

/**
 * Fragment 基类：持有 presenter，提供吐司、加载中和提示弹窗
 */
public class BaseFragment<P extends BasePresenter> extends Fragment implements BaseView {

    protected P presenter;
    private LoadingDialog loadingDialog;

    @Override
    public void showToast(String msg) {
        // getContext is null while the fragment is not attached, so the message is dropped instead
        // of failing.
        if (getContext() != null) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
        }
        // The child fragment manager ties the dialog to this fragment rather than to its activity.
        loadingDialog.show(getChildFragmentManager());
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isAdded()) {
            // isAdded skips a dialog that was never shown or is already closed; allowing state
            // loss lets it close after the state is saved.
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    public void showMessageDialog(String message) {
        new MaterialDialog().content(message)
                .setButtonTexts(null, getString(R.string.base_dialog_ok))
                .show(getChildFragmentManager());
    }

    @Override
    public void onDestroy() {
        // A subclass may leave the presenter null, so it is checked first.
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }
}
