/*
 * Screen for editing the nickname. On creation it attaches a UserNamePresenter and fills the phone
 * and nickname fields from the account service's JSON. The save button is enabled only while the
 * nickname field has text. Tapping save hands the text to the presenter, which calls onSaveSuccess
 * to show a toast and close the screen; back just finishes.
 */
package com.telrolia.module_me.user.name;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.module_me.R;
import com.telrolia.t7sobase.base.BaseActivity;
import com.telrolia.t7sobase.iprovider.IAccountService;

import org.json.JSONObject;

public class UserActivity extends BaseActivity<UserNamePresenter> implements View.OnClickListener, UserNameView {
    private EditText nickNameEdit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attached before any listener is set, since saveNickName reads this view through the
        // presenter.
        presenter = new UserNamePresenter();
        presenter.attachView(this);
        setContentView(R.layout.me_activity_user);
        initViews();
        loadUserInfo();
    }

    private void initViews() {
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.tvSave).setOnClickListener(this);
        nickNameEdit = findViewById(R.id.etNickName);
        // Focusing the field enables save even before any edit, so the current nickname can be
        // resubmitted unchanged.
        nickNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    findViewById(R.id.tvSave).setEnabled(true);
                }
            }
        });

        nickNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-checked after every edit: clearing the field disables save again, even when
                // focus had enabled it.
                if (TextUtils.isEmpty(s)) {
                    findViewById(R.id.tvSave).setEnabled(false);
                } else {
                    findViewById(R.id.tvSave).setEnabled(true);
                }
            }
        });
    }

    private void loadUserInfo() {
        // Looks the account service up by its route path; getUserInfo returns the JSON string
        // parsed below.
        IAccountService iAccountService = (IAccountService) ARouter.getInstance().build("/me/accountservice").navigation();
        try {
            JSONObject jsonObject = new JSONObject(iAccountService.getUserInfo());
            ((TextView) findViewById(R.id.tvTel)).setText(jsonObject.optString("tel"));
            // An absent or empty nickname leaves the edit field at its layout default.
            if (TextUtils.isEmpty(jsonObject.optString("nickName"))) {
                return;
            }
            ((TextView) findViewById(R.id.etNickName)).setText(jsonObject.optString("nickName"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Save submits the raw field text; emptiness is kept out only by the button state set in
        // initViews.
        int id = v.getId();
        if (id == R.id.tvSave) {
            String nickName = nickNameEdit.getText().toString();
            presenter.saveNickName(nickName);
        } else if (id == R.id.imgBack) {
            finish();
        }
    }

    @Override
    public void onSaveSuccess() {
        showToast(getString(R.string.me_user_save_success));
        finish();
    }
}
