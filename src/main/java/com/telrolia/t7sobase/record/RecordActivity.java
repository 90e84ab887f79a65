/*
 * Hosts a photo/video capture screen that asks for camera, microphone and storage permissions
 * before showing anything. Once they are granted, a RecordFragment is placed in flContainer and
 * given the caller's "state" extra. If they are denied, a dialog offers to quit or to open the
 * settings screen. Coming back from settings checks the same four permissions again, then shows
 * either the fragment or the dialog, so the loop repeats until the permissions are granted or the
 * user cancels. The fragment ends the screen through finishWithResult, which hands the capture
 * type and file path back to the caller.
 */
package com.telrolia.t7sobase.record;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrolia.dialog.MaterialDialog;
import com.telrolia.smallvideo.JCameraView;
import com.telrolia.t7sobase.R;
import com.telrolia.t7sobase.base.BaseActivity;
import com.telrolia.util.AppInfoUtil;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Setting;

import java.util.List;

@Route(path = "/base/record")
public class RecordActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_record);
        // Nothing goes into the layout's container until the permission request succeeds, so the
        // screen stays empty while the prompt is open.
        checkPermissions();
    }

    private void checkPermissions() {
        AndPermission.with(this).runtime()
                .permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        showRecordFragment();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // The tip format string takes two arguments, and the app name is passed
                        // for both.
                        showPermissionDeniedDialog(String.format(getString(R.string.base_camera_audio_storage_permission_denied_tips),
                                AppInfoUtil.getAppName(getApplicationContext()), AppInfoUtil.getAppName(getApplicationContext())));
                    }
                }).start();
    }

    private void showRecordFragment() {
        // Immersive mode is set here as well as in onStart, so the capture UI is full-screen the
        // moment it is added after the permission flow.
        setImmersiveMode();
        Fragment recordFragment = new RecordFragment();
        Bundle mBundle = new Bundle();
        // The caller's "state" extra passes through unchanged to the fragment, which feeds it to
        // JCameraView.setFeatures; without the extra it defaults to BUTTON_STATE_BOTH.
        mBundle.putInt("state", getIntent().getIntExtra("state", JCameraView.BUTTON_STATE_BOTH));
        recordFragment.setArguments(mBundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Using replace keeps a single fragment in the container even if this method runs more
        // than once.
        transaction.replace(R.id.flContainer, recordFragment);
        transaction.commit();
    }

    private void showPermissionDeniedDialog(String message) {
        final MaterialDialog dialog = new MaterialDialog();
        dialog.setPositiveTextColor(false);
        // The dialog is not cancelable, so the user must choose a button instead of dismissing it
        // onto an empty screen.
        dialog.setCancelable(false);
        dialog.content(message)
                .setButtonTexts(getString(R.string.base_btn_text_denied_cancel), getString(R.string.base_btn_text_denied_setting))
                .setButtonListeners(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cancel button closes the activity without calling setResult, so the
                        // caller receives the default canceled result.
                        dialog.dismiss();
                        finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The settings button opens the permission settings screen; the outcome is
                        // handled in onComeback below.
                        requestPermissionsAgain();
                        dialog.dismiss();
                    }
                }).show(getSupportFragmentManager());
    }

    private void requestPermissionsAgain() {
        AndPermission.with(this).runtime()
                .setting()
                .onComeback(new Setting.Action() {
                    @Override
                    public void onAction() {
                        // The user may have changed any or none of the permissions in settings, so
                        // all four are checked again; this list must match the one in
                        // checkPermissions.
                        if (AndPermission.hasPermissions(RecordActivity.this, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            showRecordFragment();
                        } else {
                            showPermissionDeniedDialog(String.format(getString(R.string.base_camera_audio_storage_permission_denied_tips),
                                    AppInfoUtil.getAppName(getApplicationContext()), AppInfoUtil.getAppName(getApplicationContext())));
                        }
                    }
                }).start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        setImmersiveMode();
    }

    private void setImmersiveMode() {
        // IMMERSIVE_STICKY and HIDE_NAVIGATION need KITKAT or later, so older devices only hide
        // the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * Called by RecordFragment with type 0 and a JPEG path for a photo, or type 1 and the
     * recorder's path for a video; it returns RESULT_OK with "type" and "path" extras.
     */
    public void finishWithResult(int type, String file) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.putExtra("path", file);
        setResult(RESULT_OK, intent);
        finish();
    }
}
