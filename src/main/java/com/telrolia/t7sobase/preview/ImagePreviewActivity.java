/*
 * Full-screen image gallery: the launching intent supplies a list of image URLs and a start index,
 * ImageViewPagerAdapter supplies the pages, and the toolbar title tracks the current page as
 * position/total. The back button finishes the activity. The save button loads the current page's
 * URL as a bitmap, writes it to a cache subfolder, copies it into MediaStore and asks the media
 * scanner to index it, reporting the result with a toast.
 */
package com.telrolia.t7sobase.preview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telrolia.t7sobase.R;
import com.telrolia.t7sobase.base.BaseActivity;
import com.telrolia.t7sobase.image.ImageLoader;
import com.telrolia.util.BitmapUtils;
import com.telrolia.util.FileCacheUtils;
import com.telrolia.util.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;

/**
 * 图片预览
 */
public class ImagePreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
  View.OnClickListener, ImageViewPagerAdapter.OnImageActionListener {
  /**
   * Read as a String ArrayList extra; when it is absent, imageList is null, the adapter shows no
   * pages and the title stays as the layout sets it.
   */
  public static String EXTRA_IMAGE_LIST = "image_list";
  /**
   * Start page, defaulting to 0; it also sets the first title.
   */
  public static String EXTRA_INDEX = "index";

  private ViewPager viewPager;
  private boolean isFirstLoad = true;

  public List<String> imageList;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.base_activity_preview);

    imageList = getIntent().getStringArrayListExtra(EXTRA_IMAGE_LIST);
    initToolbar();
    viewPager = findViewById(R.id.vpIamge);
    viewPager.setAdapter(new ImageViewPagerAdapter(imageList, this));
    viewPager.setCurrentItem(getIntent().getIntExtra(EXTRA_INDEX, 0));
    viewPager.addOnPageChangeListener(this);
    findViewById(R.id.btnSaveImage).setOnClickListener(this);
  }

  private void initToolbar() {
    findViewById(R.id.imgBack).setOnClickListener(this);
    // The page listener is added only later in onCreate, so the first title is set here: index 2
    // with 5 images shows 3/5.
    onPageSelected(getIntent().getIntExtra(EXTRA_INDEX, 0));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onPageSelected(int position) {
    if (null == imageList || imageList.size() == 0) {
      return;
    }

    ((TextView) findViewById(R.id.tvTitle)).setText((position + 1) + "/" + imageList.size());


  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }

  @Override
  public void onImageClick(String url) {

  }

  @Override
  public void onImageLongClick(String url) {
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.imgBack) {
      finish();
    } else if (id == R.id.btnSaveImage) {
      // Saves whichever page is showing now, not necessarily the one opened first.
      saveImage(imageList.get(viewPager.getCurrentItem()));

    }
  }

  private void saveImage(String imageUrl) {
    // A SimpleTarget built without a size requests the bitmap at its original dimensions, and the
    // result arrives later through the callbacks below.
    ImageLoader.with(this).asBitmap().load(imageUrl).into(new SimpleTarget<Bitmap>() {
      @Override
      public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);

        // Reached when the bitmap fails to load; a failed write shows the same failure toast.
        showToast(getString(R.string.base_tips_save_image_failed));
      }

      @Override
      public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        // The file name is the URL's base name joined to its extension.
        File file = new File(FileCacheUtils.getConditionalCacheSubDir(getApplicationContext(), "ec_download/", true), FileUtils.getFileNameWithoutExtension(imageUrl) + FileUtils.getFileExtension(imageUrl));
        try {
          FileUtils.writeToFile(new ByteArrayInputStream(BitmapUtils.getInstance().toBytes(resource)), file);
          // Inserts a copy of the written file into the system image store so it shows in the
          // gallery.
          MediaStore.Images.Media.insertImage(getContentResolver(),
            file.getAbsolutePath(), file.getName(), null);
          sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

          showToast(getString(R.string.base_tips_save_image_success));
        } catch (Exception e) {
          e.printStackTrace();
          // Errors from converting, writing, inserting or broadcasting all end here.
          showToast(getString(R.string.base_tips_save_image_failed));
        }
      }
    });
  }
}
