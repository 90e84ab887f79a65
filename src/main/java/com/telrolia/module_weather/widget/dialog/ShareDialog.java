/*
 * Bottom-sheet share dialog with three actions: share a mini program link through WeChatShare,
 * share a stitched screenshot to the timeline, or cancel. Callers set the URL and the views with
 * the chained setters before showing the dialog, and each action returns early if its input is
 * missing. The screenshot path renders the views into one bitmap on an IO thread and writes it to
 * a cache file. It then shares the bitmap on the main thread and closes the dialog. onDestroyView
 * disposes any pending capture and hides the loading dialog.
 */
package com.telrolia.module_weather.widget.dialog;

import io.reactivex.BackpressureStrategy;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrolia.dialog.LoadingDialog;
import com.telrolia.dialog.base.BaseBottomDialogFragment;
import com.telrolia.module_weather.R;
import com.telrolia.module_weather.helper.WeatherUtils;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.t7sobase.init.WeChatShare;
import com.telrolia.t7sobase.rx.HttpErrorHandler;
import com.telrolia.util.BitmapUtils;
import com.telrolia.util.FileCacheUtils;
import com.telrolia.util.FileUtils;

import java.io.File;
import java.util.List;

/**
 * description：分享dialog
 */

public class ShareDialog extends BaseBottomDialogFragment implements View.OnClickListener {

    /**
     * Header view passed first to createShareBitmap.
     */
    private View captureView;
    /**
     * Views passed after the header; while null, the moments action does nothing.
     */
    private List<View> captureViews;
    private String shareUrl;
    private LoadingDialog loadingDialog;
    /**
     * Holds the running capture, so taps that arrive while one is in flight are ignored.
     */
    private Disposable disposable;

    @Override
    public View onCreateDialogView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.weather_dialog_share, null, false);
        bindClickListeners(content);
        return content;
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners(View content) {
        content.findViewById(R.id.llShareWeChat).setOnClickListener(this);
        content.findViewById(R.id.llShareMoments).setOnClickListener(this);
        content.findViewById(R.id.tvCancel).setOnClickListener(this);
    }

    /**
     * 添加分享视图
     */
    public ShareDialog setCaptureViews(View headerView, List<View> footViews) {
        // Both are only stored here; they are read later, when the capture runs.
        this.captureView = headerView;
        this.captureViews = footViews;
        return this;
    }

    /**
     * 添加分享url
     */
    public ShareDialog setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.llShareWeChat) {
            // With no URL the tap is ignored and the dialog stays open.
            if (TextUtils.isEmpty(shareUrl)) {
                return;
            }
            //微信小程序分享
            WeChatShare.shareMiniProgram(shareUrl, ""
                    , BitmapUtils.getInstance().drawableToBitmap(AppContext.getApplication().getResources().getDrawable(R.mipmap.weather_miniprogram_thumb)));
            // Closes right after handing the share to WeChatShare; no result is awaited.
            dismiss();
        } else if (v.getId() == R.id.llShareMoments) {
            if (captureViews == null) {
                return;
            }
            //截图分享到朋友圈
            captureAndShare();
        } else if (v.getId() == R.id.tvCancel) {
            dismiss();
        }
    }

    /**
     * 生成图片并分享到朋友圈
     */
    private void captureAndShare() {
        // Guards against a second capture while the first has not finished.
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
        }
        loadingDialog.show(getChildFragmentManager());
        disposable = Flowable.create(new FlowableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(FlowableEmitter<Bitmap> emitter) throws Exception {
                // Each capture writes a new timestamped JPEG under the cache folder's shotcut/main
                // directory.
                File file = new File(FileCacheUtils.getCacheDir(AppContext.getApplication()), "/shotcut/main/main_" + System.currentTimeMillis() + ".jpg");
                // Rendering and the file write both run on the IO scheduler, so the UI thread is
                // not blocked while the image is built.
                Bitmap bitmap = WeatherUtils.createShareBitmap(captureView, captureViews, true);
                FileUtils.writeToFile(BitmapUtils.getInstance().bitmapToStream(bitmap), file);
                // Emits a single bitmap without onComplete; the subscriber only acts on that one
                // item.
                emitter.onNext(bitmap);
            }
        }, BackpressureStrategy.DROP)
                .subscribeOn(Schedulers.io())
                .compose(HttpErrorHandler.create())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        // On both success and error, the loading dialog hides and the share dialog
                        // closes.
                        loadingDialog.dismiss();
                        WeChatShare.shareImageToTimeline(bitmap);
                        dismiss();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadingDialog.dismiss();
                        throwable.printStackTrace();
                        dismiss();

                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing stops a late result from touching the dialogs after the view is gone.
        if (disposable != null) {
            disposable.dispose();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
