/*
 * Screen for composing and publishing a topic. It starts with one media item from the launching
 * intent and lets the user add more through the recorder route. The user can pick subject chips
 * from categories the presenter loads, and the city and district show once location permission is
 * granted. Publishing hands the text, the location kept as the place view's tag, the chosen
 * subjects and a copy of the media list to PublishPresenter. The presenter reports back through
 * the progress, error and success callbacks.
 */
package com.telrolia.topic.publish;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocation;
import com.google.android.flexbox.FlexboxLayout;
import com.telrolia.dialog.MaterialDialog;
import com.telrolia.dialog.ProgressBarDialog;
import com.telrolia.smallvideo.JCameraView;
import com.telrolia.t7sobase.base.BaseActivity;
import com.telrolia.t7sobase.init.MediaHelper;
import com.telrolia.t7sobase.preview.ImagePreviewActivity;
import com.telrolia.topic.R;
import com.telrolia.topic.api.bean.PublishMediaItem;
import com.telrolia.topic.api.bean.TopicCategory;
import com.telrolia.util.AppInfoUtil;
import com.telrolia.util.FileCacheUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Setting;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布话题
 */
@Route(path = "/topic/publish")
public class PublishActivity extends BaseActivity<PublishPresenter> implements
    TextWatcher, View.OnClickListener,
    PublishMediaAdapter.MediaActionListener,
    PublishView {

  private EditText descInput;
  private PublishMediaAdapter mediaAdapter;
  //选中的主题
  private FlexboxLayout subjectLayout;
  /**
   * Subjects the user has toggled on in showCategory. Membership is checked with contains and
   * remove, so DataBean equality decides whether a chip counts as on.
   */
  private List<TopicCategory.DataBean> selectedSubjects = new ArrayList<>();
  /**
   * Text before the latest edit, saved by beforeTextChanged so afterTextChanged can restore it
   * when an edit goes past 140 characters.
   */
  private String lastText;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.topic_activity_publish);
    // The presenter is attached before the permission request, because a grant calls startLocation
    // on it.
    presenter = new PublishPresenter();
    presenter.attachView(this);
    initViews();
    requestLocationPermission();
    // Runs after initViews so that subjectLayout exists when showCategory adds chips.
    presenter.loadCategories();
  }

  private void initViews() {
    findViewById(R.id.imgBack).setOnClickListener(this);
    descInput = findViewById(R.id.etDesc);
    descInput.addTextChangedListener(this);
    initMediaList();
    subjectLayout = findViewById(R.id.fblSubject);
    findViewById(R.id.btnPublish).setOnClickListener(this);
    // The launching intent must carry extras holding "path" and "type". Without extras this
    // throws, and a missing type reads as 0, an image.
    Bundle bundle = getIntent().getExtras();
    String path = bundle.getString("path");
    int type = bundle.getInt("type");
    addMedia(path, type);
  }

  private void requestLocationPermission() {
    // Coarse location is requested each time the screen opens. A denial shows the settings dialog
    // and a grant starts locating.
    AndPermission.with(this)
       .runtime()
       .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
       .onDenied(data -> {
         // The tips string takes the app name twice.
         showPermissionDialog(String.format(getString(
             R.string.base_locate_permission_denied_tips),
                                            AppInfoUtil.getAppName(getApplicationContext()),
                                            AppInfoUtil.getAppName(getApplicationContext())));
       })
       .onGranted(permissions -> {
         presenter.startLocation();
       })
       .start();
  }

  private void initMediaList() {
    RecyclerView mediaListView = (RecyclerView) findViewById(R.id.recMediaList);
    mediaListView.setHasFixedSize(true);
    // Media show three per row. Nested scrolling is off so the grid scrolls with its parent.
    mediaListView.setLayoutManager(new GridLayoutManager(this, 3));
    mediaListView.setNestedScrollingEnabled(false);
    mediaAdapter = new PublishMediaAdapter(null, true, true);
    mediaAdapter.setListener(this);
    mediaListView.setAdapter(mediaAdapter);
  }


  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.imgBack) {
      finish();
    } else if (id == R.id.btnPublish) {
      // Publishing needs at least one media item; with none, only a toast is shown.
      if (mediaAdapter.getMediaItems() == null || mediaAdapter.getMediaItems().size() == 0) {
        showToast(getString(R.string.topic_publish_no_media));
        return;
      }
      // The location stays null until showLocation has stored one as the tag. The media list is
      // cloned, so later additions or deletions in the adapter do not change the list given to the
      // presenter.
      presenter.publishTopic(descInput.getText() + "",
                             (AMapLocation) findViewById(R.id.tvLocatePlace).getTag(), selectedSubjects,
                             (List<PublishMediaItem>) mediaAdapter.getMediaItems().clone());
    }

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled results are ignored. Request code 1 is the one openRecorder passes to the recorder
    // route.
    if (resultCode != RESULT_OK)
      return;
    switch (requestCode) {
      case 1:
        String path = data.getStringExtra("path");
        // A missing type defaults to 0 and is treated as an image.
        int type = data.getIntExtra("type", 0);
        addMedia(path, type);
        break;
    }

  }

  private void addMedia(String path, int type) {
    PublishMediaItem item = new PublishMediaItem();
    item.path = path;
    item.type = type;
    //视频需要保存预览缩略图
    if (item.type == 1) {
      // The thumbnail goes into the cache dir under ec_smallvideo, named by the current time in
      // milliseconds, and its path is kept in thumbImagePath.
      File f = new File(
          FileCacheUtils.getCacheDir(PublishActivity.this),
          "ec_smallvideo/" + System.currentTimeMillis() + ".jpg");
      Bitmap bitmap = MediaHelper.getVideoThumbnail(item.path);
      MediaHelper.saveBitmap(bitmap, f.getAbsolutePath());
      item.thumbImagePath = f.getAbsolutePath();
    }
    mediaAdapter.addItem(item);
  }

  @Override
  public void onAddClicked() {
    openRecorder();
  }

  /**
   * Type 0 previews images starting at index among the paths of all items. Type 1 plays the video
   * at that index. Other types do nothing.
   */
  @Override
  public void onMediaClicked(int type, int index, List<PublishMediaItem> items) {
    if (type == 0) {
      previewImages(index, collectPaths(items));
    } else if (type == 1) {
      playVideo(items.get(index));
    }
  }

  @Override
  public void onMediaDeleted(int type, int index, String path, List<PublishMediaItem> items) {
    // Only asks the list to lay out again after a delete; nothing is removed here.
    RecyclerView mediaListView = (RecyclerView) findViewById(R.id.recMediaList);
    mediaListView.requestLayout();
  }

  /**
   * The recorder mode follows the first item. An image first allows capture only, and no items
   * allow both photo and video. A video first puts no state in the bundle. For example, [image,
   * video] gives BUTTON_STATE_ONLY_CAPTURE.
   */
  private void openRecorder() {
    Bundle bundle = new Bundle();
    if (mediaAdapter.getMediaItems() != null && mediaAdapter.getMediaItems().size() > 0) {
      if (mediaAdapter.getMediaItems()
                      .get(0).type == 0) {
        bundle.putInt("state", JCameraView.BUTTON_STATE_ONLY_CAPTURE);
      }
    } else {
      bundle.putInt("state", JCameraView.BUTTON_STATE_BOTH);
    }
    // Started for a result with request code 1, which onActivityResult handles.
    ARouter.getInstance()
       .build("/base/record")
       .with(bundle)
       .navigation(this, 1);
  }

  /**
   * Returns an empty list for null or empty input; otherwise it returns each item's path in order,
   * videos included.
   */
  private ArrayList<String> collectPaths(List<PublishMediaItem> items) {
    ArrayList<String> paths = new ArrayList<>();
    if (items == null || items.size() == 0) {
      return paths;
    }
    for (PublishMediaItem item : items) {
      paths.add(item.path);
    }
    return paths;
  }

  private void previewImages(int index, ArrayList<String> paths) {
    Intent intent = new Intent(this, ImagePreviewActivity.class);
    intent.putExtra(ImagePreviewActivity.EXTRA_INDEX, index);
    intent.putStringArrayListExtra(ImagePreviewActivity.EXTRA_IMAGE_LIST, paths);
    startActivity(intent);
  }

  private void playVideo(PublishMediaItem item) {
    Bundle bundle = new Bundle();
    bundle.putString("url",item.path);
    // The video page gets the local file path as its url and an empty title.
    bundle.putString("title","");
    ARouter.getInstance()
       .build("/base/video")
       .with(bundle)
       .navigation();
  }


  @Override
  public void showLocation(AMapLocation location) {
    TextView textView = (TextView) findViewById(R.id.tvLocatePlace);
    // City and district are joined with no separator. The location object is kept as the tag for
    // publishing.
    textView.setText(location.getCity() + location.getDistrict());
    textView.setTag(location);
  }

  @Override
  public void showCategory(TopicCategory.DataBean category) {
    final TextView subjectView = (TextView) LayoutInflater.from(this)
                                                          .inflate(R.layout.topic_item_selectable_subject, null,
                                                                   false);
    subjectView.setText(category.getName());
    subjectView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Each tap toggles the chip. Removing it brings back main text on a black outline, and
        // adding it shows white text on orange.
        if (selectedSubjects.contains(category)) {
          selectedSubjects.remove(category);
          subjectView.setTextColor(subjectView.getResources()
                                              .getColor(R.color.base_color_main_text));
          subjectView.setBackgroundResource(R.drawable.base_shape_stroke_black);
        } else {
          selectedSubjects.add(category);
          subjectView.setTextColor(subjectView.getResources()
                                              .getColor(R.color.base_color_white));
          subjectView.setBackgroundResource(R.drawable.base_shape_background_orange);
        }
      }
    });
    subjectLayout.addView(subjectView);
  }

  @Override
  public void showTokenError() {
    showToast(getString(R.string.topic_get_sinature_error));
  }

  @Override
  public void showUploadError() {
    showToast(getString(R.string.topic_upload_failed));
    // The dialog exists only if upload progress was shown before.
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
  }

  /**
   * Created on the first progress update and reused for later ones.
   */
  private ProgressBarDialog progressDialog;

  @Override
  public void showUploadProgress(int index,
                                 int total,
                                 int progress) {
    if (progressDialog == null) {
      progressDialog = new ProgressBarDialog();
    }
    // Each update sets the texts again and calls show. countText is one-based, so index 0 of 3
    // shows "1/3".
    progressDialog.title(getString(R.string.topic_uploading))
                  .progressText("" + progress)
                  .countText((index + 1) + "/" + total)
                  .progress(progress)
                  .cancelText("取消")
                  .show(getSupportFragmentManager());
    // Closes only when the last file reaches 100. With total 3, index 2 at progress 100 closes it,
    // while index 1 at 100 leaves it open for the next file.
    if (progress >= 100 && total <= (index + 1)) {
      progressDialog.dismiss();
    }
  }

  @Override
  public void showSubmitSuccess() {
    showToast(getString(R.string.topic_publish_success));
    setResult(RESULT_OK);
    finish();
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    lastText = s + "";
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public void afterTextChanged(Editable s) {
    int length = (s + "").length();
    // The setText below fires this watcher again, but the restored text is within 140 characters,
    // so it stops there. For example, pasting up to 150 characters brings back the previous text
    // with the cursor at its end.
    if (length > 140) {
      //回退一步
      descInput.setText(lastText);
      //设置光标在末尾
      descInput.setSelection(descInput.getText().length());
    }
  }

  private void showPermissionDialog(String message) {
    final MaterialDialog dialog = new MaterialDialog();
    // Neither touch nor back closes it. Cancel keeps the screen without a place, and settings opens
    // permission settings.
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(false);
    dialog.content(message)
          .setButtonTexts(getString(R.string.base_btn_text_denied_cancel),
             getString(R.string.base_btn_text_denied_setting))
          .setButtonListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              dialog.dismiss();
            }
          }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              openPermissionSettings();
              dialog.dismiss();
            }
          })
          .show(getSupportFragmentManager());
  }

  /**
   * Opens the app's permission settings. On return it starts locating if coarse location is now
   * granted, and otherwise shows the same dialog again, so the user is asked until they grant or
   * cancel.
   */
  private void openPermissionSettings() {
    AndPermission.with(this)
       .runtime()
       .setting()
       .onComeback(new Setting.Action() {
         @Override
         public void onAction() {
           if (AndPermission.hasPermissions(PublishActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
             presenter.startLocation();
           } else {
             showPermissionDialog(String.format(getString(
                 R.string.base_locate_permission_denied_tips),
                 AppInfoUtil.getAppName(getApplicationContext()),
                 AppInfoUtil.getAppName(getApplicationContext())));
           }
         }
       })
       .start();
  }
}
