/*
 * Hosts the image picker: it reads an ImageConfig from the "config" extra, sets up a top bar with
 * title, back icon and a selected-count label, and asks for read access to external storage. Once
 * access is granted it adds ImageSelectFragment with the same config; if denied it offers to open
 * the app settings. The fragment reports selection changes to onImagesSelected, which stores them
 * as paths, and returnResult sends those paths back under "result" with RESULT_OK.
 */
package com.telrolia.imgsel.image;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolia.dialog.MaterialDialog;
import com.telrolia.imgsel.ImageConfig;
import com.telrolia.imgsel.R;
import com.telrolia.imgsel.bean.Image;
import com.telrolia.util.AppInfoUtil;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

public class ImageSelectActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageConfig config;
    private TextView selectedCountView;
    private MaterialDialog dialog;
    /**
     * Paths of the current selection; starts as config.selectedPaths and is replaced on each
     * selection change.
     */
    private ArrayList<String> selectedPaths;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imgsel_activity_image_select);
        config = getIntent().getParcelableExtra("config");
        if (config == null) {
            config = new ImageConfig.Builder().build();
        }
        selectedPaths = config.selectedPaths;
        initTopBar();

        // 开始查询
        requestStoragePermission();
    }

    /**
     * 获得sd卡读取权限
     */
    private void requestStoragePermission() {
        AndPermission.with(this).runtime().permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // A fragment restored with the activity (e.g. after rotation) is kept.
                        if (getSupportFragmentManager().findFragmentById(R.id.fmContainer) != null) return;
                        ImageSelectFragment fragment = ImageSelectFragment.newInstance();
                        // newInstance creates an empty arguments Bundle, so the config can be put
                        // into it here before the fragment is added.
                        fragment.getArguments().putParcelable("config", config);
                        getSupportFragmentManager().beginTransaction()
                                .add(R.id.fmContainer, fragment, null)
                                .commit();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        showPermissionDenied();
                    }
                }).start();
    }

    private void initTopBar() {
        ViewGroup topBar = findViewById(R.id.topBar);
        TextView tvTitle = topBar.findViewById(R.id.tvTitle);
        // config.mode is used as the text color for both the title and the count label.
        tvTitle.setTextColor(config.mode);
        tvTitle.setText(config.title);

        ImageView imgBack = topBar.findViewById(R.id.imgBack);
        imgBack.setImageResource(config.backIcon);
        imgBack.setOnClickListener(this);

        selectedCountView = topBar.findViewById(R.id.tvRight);
        selectedCountView.setTextColor(config.mode);
        // Shows how many are selected out of config.maxCount, counting 0 when no paths were passed
        // in.
        selectedCountView.setText(String.format(getString(R.string.imgsel_has_selected), selectedPaths == null ? 0 : selectedPaths.size(), config.maxCount));
        selectedCountView.setOnClickListener(this);

        // When showCamera is false the count label, which also acts as the confirm button, is
        // hidden, and onImagesSelected returns the result right away instead.
        if (!config.showCamera) {
            selectedCountView.setVisibility(View.GONE);
        }
    }

    /**
     * 图片选择状态变化
     */
    public void onImagesSelected(List<Image> selectedImages) {
        // Keeps only the paths, which are what returnResult sends back.
        selectedPaths = toPaths(selectedImages);
        selectedCountView.setText(String.format(getString(R.string.imgsel_has_selected), selectedImages.size(), config.maxCount));
        if (!config.showCamera) {
            // 不显示右上角按钮时，选择后直接返回结果
            returnResult();
        }
    }

    /**
     * 选择的path
     */
    private ArrayList<String> toPaths(List<Image> selectedImages) {
        ArrayList<String> selectedPaths = new ArrayList<>();
        if (selectedImages == null) {
            return selectedPaths;
        }
        for (Image image : selectedImages) {
            selectedPaths.add(image.path);
        }
        return selectedPaths;
    }

    /**
     * 储存权限禁止了，提示用户需要设置启动权限
     */
    private void showPermissionDenied() {
        // The dialog is created once and reused if permission is denied again.
        if (dialog == null) {
            dialog = new MaterialDialog();
        }

        // The app name fills both format arguments passed to the tip string.
        dialog.content(String.format(getString(R.string.imgsel_storage_permission_denied_tips), AppInfoUtil.getAppName(this), AppInfoUtil.getAppName(this)))
                .setButtonTexts(getString(R.string.imgsel_btn_text_denied_cancel), getString(R.string.imgsel_btn_text_denied_setting))
                .setButtonListeners(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        AppInfoUtil.openAppSettings(ImageSelectActivity.this);
                        // The picker finishes so it does not stay open behind the settings screen.
                        finish();
                    }
                })
                .show(getSupportFragmentManager());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imgBack) {
            // Finishing without setResult leaves the caller with a cancelled result.
            finish();
        } else if (id == R.id.tvRight) {
            returnResult();
        }
    }

    private void returnResult() {
        Intent intent = new Intent();
        // A missing selection is sent as an empty list rather than null.
        if (selectedPaths == null) {
            selectedPaths = new ArrayList<>();
        }
        intent.putParcelableArrayListExtra("result", (ArrayList) selectedPaths);
        setResult(RESULT_OK, intent);
        finish();
    }
}
