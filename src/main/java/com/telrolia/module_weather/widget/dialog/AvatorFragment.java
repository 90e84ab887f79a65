/*
 * One page of the avatar picker. It shows a 4-column grid of the avatars passed in its arguments
 * and turns any choice into a local weather_avator broadcast carrying a file path. A preset avatar
 * sends its cached copy directly. The add cell offers camera or album, and the chosen image goes
 * through a square uCrop step before the cropped file's path is broadcast. After broadcasting, the
 * page dismisses the enclosing dialog, so it must be hosted as a child of AvatorChoiceDialog.
 */
package com.telrolia.module_weather.widget.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrolia.dialog.ListDialog;
import com.telrolia.dialog.listener.OnItemClickListener;
import com.telrolia.imgsel.ImageConfig;
import com.telrolia.imgsel.ImageSelector;
import com.telrolia.module_weather.R;
import com.telrolia.smallvideo.JCameraView;
import com.telrolia.t7sobase.base.BaseFragment;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.t7sobase.record.RecordActivity;
import com.telrolia.util.FileCacheUtils;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * description：头像列表
 */

public class AvatorFragment extends BaseFragment implements AvatorAdapter.OnAvatorSelectedListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.weather_fragment_avator, null, false);
        initRecyclerView(content);
        return content;
    }

    /**
     * 设置RecyclerView
     */
    private void initRecyclerView(View content) {
        RecyclerView recyclerView = (RecyclerView) content.findViewById(R.id.recAcators);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(content.getContext(), 4));
        AvatorAdapter adapter = new AvatorAdapter();
        // Requires the avators and index arguments set by AvatorChoiceDialog; the data is supplied
        // before setAdapter.
        adapter.setData(getArguments().getIntegerArrayList("avators"), getArguments().getInt("index"));
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onAddClicked() {
        showChoiceDialog();
    }

    @Override
    public void onAvatorSelected(File file) {
        sendAvatorBroadcast(file.getAbsolutePath());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are dropped, which leaves the picker open.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Request code 1 comes from openCamera, 2 from openAlbum, and UCrop.REQUEST_CROP from
        // cropImage. The crop branch broadcasts the path of the output file chosen in cropImage.
        if (requestCode == 1) {
            //拍照
            String path = data.getStringExtra("path");
            // RecordActivity returns the captured image path in the path extra, and that image is
            // sent on to be cropped.
            cropImage(path);
        } else if (requestCode == UCrop.REQUEST_CROP) {
            //裁剪
            sendAvatorBroadcast(UCrop.getOutput(data).getPath());
        } else if (requestCode == 2) {
            // 相册
            ArrayList<String> pic = data.getStringArrayListExtra("result");
            // Only the first selected image is cropped; an empty or missing list does nothing.
            if (pic != null && pic.size() > 0) {
                cropImage(pic.get(0));
            }
        }
    }

    /**
     * 裁剪图片
     */
    private void cropImage(String path) {
        File input = new File(path);
        // A timestamped name keeps each crop in its own file, "/ucrop/<millis>.jpg" under the
        // cache directory.
        String cropPath = new StringBuilder().append("/ucrop/").append(System.currentTimeMillis()).append(".jpg").toString();
        File output = new File(FileCacheUtils.getCacheDir(AppContext.getApplication()), cropPath);
        // The ucrop folder is created on first use so that uCrop can write into it.
        if (!output.getParentFile().exists()) {
            output.getParentFile().mkdirs();
        }
        if ((output != null) && (output.exists()))
            output.delete();
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(AppContext.getApplication().getResources().getColor(R.color.theme_color));
        options.setStatusBarColor(AppContext.getApplication().getResources().getColor(R.color.theme_color));
        // Scale, rotate and all gestures are enabled as the three gesture modes of the crop
        // screen's tabs.
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
        options.setHideBottomControls(false);
        // A circular dimmed overlay with a fixed 1:1 ratio and no frame or grid shows the crop as
        // a round avatar, while the saved file stays square.
        options.setCircleDimmedLayer(true);
        options.setFreeStyleCropEnabled(false);
        options.setShowCropFrame(false);
        options.setShowCropGrid(false);
        // Starting through this fragment delivers the result to its own onActivityResult under
        // UCrop.REQUEST_CROP.
        UCrop.of(Uri.fromFile(input), Uri.fromFile(output)).withOptions(options).withAspectRatio(1, 1).start(AppContext.getApplication(), this);
    }

    /**
     * 发送头像选择广播
     */
    private void sendAvatorBroadcast(String path) {
        // 获取LocalBroadcastManager的实例
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AppContext.getApplication());
        Intent intent = new Intent("weather_avator");
        // Receivers of weather_avator read the chosen image's absolute path from the path extra.
        intent.putExtra("path", path);
        localBroadcastManager.sendBroadcast(intent);
        ((AvatorChoiceDialog) getParentFragment()).dismiss();
    }

    /**
     * 显示选择相册或相机dialog
     */
    private void showChoiceDialog() {
        final ListDialog dialog = new ListDialog();
        dialog.setItems(new CharSequence[]{getString(R.string.weather_take_photo), getString(R.string.weather_select_from_album)})
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Item 0 is take photo and item 1 is album, matching the order given to
                        // setItems.
                        if (position == 0) {
                            openCamera();
                        } else if (position == 1) {
                            openAlbum();
                        }
                        // The list dialog closes after either launch.
                        dialog.dismiss();
                    }
                })
                .show(getChildFragmentManager());
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        Intent intent = new Intent(AppContext.getApplication(), RecordActivity.class);
        // Passes the capture-only button state to RecordActivity; the result returns under request
        // code 1.
        intent.putExtra("state", JCameraView.BUTTON_STATE_ONLY_CAPTURE);
        startActivityForResult(intent, 1);
    }

    /**
     * 打开相册
     */
    private void openAlbum() {
        ImageConfig imageConfig = new ImageConfig.Builder()
                // 标题
                .setTitle("图片选择")
                // 是否显示拍摄
                .setShowCamera(false).build();
        // Request code 2 sends the selected paths to the album branch of onActivityResult; the
        // selector's own camera tile is hidden.
        ImageSelector.getInstance().start(this, imageConfig, 2);
    }
}
