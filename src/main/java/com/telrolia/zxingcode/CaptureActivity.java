/*
 * Hosts the scanner screen and keeps the screen on while it runs. After the camera permission is
 * granted, it adds a CaptureFragment configured from the launching intent's extras and registers
 * itself as that fragment's result callback. A decoded result comes back through onResult and is
 * returned to the caller with RESULT_OK before the activity finishes. If the permission is denied,
 * a dialog offers to close the screen or open the app's settings.
 */
package com.telrolia.zxingcode;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.telrolia.dialog.MaterialDialog;
import com.telrolia.util.AppInfoUtil;
import com.telrolia.util.StatusBarUtils;
import com.telrolia.zxingcode.callback.ResultCallback;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

/**
 * 扫码 页面
 */
public class CaptureActivity extends AppCompatActivity implements ResultCallback {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTransparentStatusBar(this);
        //保持亮屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.zxingcode_activity_capture);
        //动态权限申请
        requestCameraPermission();
    }

    /**
     * 动态申请照相机权限
     */
    private void requestCameraPermission() {
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.CAMERA)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // After a recreation the restored scanner stays and only gets the callback again.
                        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.fmContainer);
                        if (restored instanceof CaptureFragment) {
                            ((CaptureFragment) restored).setResultCallback(CaptureActivity.this);
                            // Returning here avoids stacking a second scanner on top of the
                            // restored one.
                            return;
                        }
                        CaptureFragment captureFragment = new CaptureFragment();
                        Bundle bundle = new Bundle();
                        // Both extras have defaults: the album is shown, and the color falls back
                        // to colorAccent when the caller passed no color.
                        bundle.putBoolean(ScanOptions.SHOW_ALBUM, getIntent().getBooleanExtra(ScanOptions.SHOW_ALBUM, true));
                        bundle.putInt(ScanOptions.SCAN_COLOR, getIntent().getIntExtra(ScanOptions.SCAN_COLOR, getResources().getColor(R.color.colorAccent)));
                        captureFragment.setArguments(bundle);
                        // The callback is a plain reference, not an argument, so it is lost on
                        // recreation; that is why the restored branch sets it again.
                        captureFragment.setResultCallback(CaptureActivity.this);
                        getSupportFragmentManager().beginTransaction().add(R.id.fmContainer, captureFragment, null).commit();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        showPermissionDeniedDialog();
                    }
                })
                .start();
    }


    /**
     * 动态权限被完全拒绝
     */
    private void showPermissionDeniedDialog() {
        MaterialDialog dialog = new MaterialDialog();
        // The tip format string receives the app name twice.
        dialog.content(String.format(getString(R.string.zxingcode_camera_permission_denied_tips),
                AppInfoUtil.getAppName(this), AppInfoUtil.getAppName(this)))
                .setButtonTexts(getString(R.string.zxingcode_btn_text_denied_cancel),
                        getString(R.string.zxingcode_btn_text_denied_setting))
                .setButtonListeners(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Finishing without setResult leaves the caller with the default canceled
                        // result.
                        CaptureActivity.this.finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Only the settings screen opens; this activity is not finished here.
                        AppInfoUtil.openAppSettings(CaptureActivity.this.getBaseContext());
                    }
                })
                .show(getSupportFragmentManager());
    }

    @Override
    public void onResult(String result) {
        Intent intent = new Intent();
        // The scanned text is the only extra returned, under CODE_CONTENT.
        intent.putExtra(ScanOptions.CODE_CONTENT, result);
        setResult(RESULT_OK, intent);
        finish();
    }

}
