/*
 * Shows a version-update dialog with the new version name, the release notes and a progress
 * button. The setters must be called before the view is created, because initViews reads the
 * fields only once. Clicking the button does one of two things, chosen by forceUpdate. When an
 * update is optional, the dialog closes and the URL goes to DownloadHelper. When an update is
 * forced, the dialog downloads the file itself on an IO thread, writes it to a cache file and
 * starts the install on the main thread. The dialog passes itself to createService and implements
 * ProgressListener, and onProgress drives progressView. The subscription is disposed when the view
 * is destroyed.
 */
package com.telrolia.t7sobase.widget;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.ResponseBody;

import com.telrolia.dialog.base.BaseDialogFragment;
import com.telrolia.net.progress.ProgressListener;
import com.telrolia.t7sobase.R;
import com.telrolia.t7sobase.api.ApiClient;
import com.telrolia.t7sobase.api.UpdateApi;
import com.telrolia.t7sobase.download.DownloadHelper;
import com.telrolia.util.AppInfoUtil;
import com.telrolia.util.FileCacheUtils;
import com.telrolia.util.FileUtils;

import java.io.File;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 用于提示用户版本更新的对话框
 */
public class UpdateDialog extends BaseDialogFragment implements View.OnClickListener, ProgressListener {
    private String updateContent;//版本更新的信息
    private String newVersion;//新版本的版本名称
    private String downloadUrl;//下载地址
    private boolean forceUpdate;//是否强制升级
    private UpdateProgressView progressView;
    private Disposable downloadDisposable;

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.base_dialog_update, null, false);
        initViews(contentView);
        return contentView;
    }

    private void initViews(View view) {
        ImageView closeImg = view.findViewById(R.id.imgClose);
        closeImg.setOnClickListener(this);
        TextView newVersionTv = view.findViewById(R.id.tvNewVerson);
        // Fills the version name into the base_dialog_new_version format string; the name must be
        // set before the view is created.
        newVersionTv.setText(String.format(view.getContext().getResources().getString(R.string.base_dialog_new_version), newVersion));

        TextView contentTv = view.findViewById(R.id.tvUpdateContent);
        contentTv.setText(updateContent);

        progressView = view.findViewById(R.id.progressView);
        progressView.setOnClickListener(this);
        // A forced update labels the button to update now; an optional one labels it to update in
        // the background.
        progressView.setText(forceUpdate ? view.getContext().getResources().getString(R.string.base_dialog_update_now) : view.getContext().getResources().getString(R.string.base_dialog_update_background));

        // A forced update cannot be dismissed: back, outside taps and the close icon are all
        // disabled. The tip rows are shown only in this case.
        if (forceUpdate) {//如果是强制更新隐藏关闭按钮
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            closeImg.setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.tvTips).setVisibility(View.GONE);
            view.findViewById(R.id.tvTipsContent).setVisibility(View.GONE);
        }
    }


    /**
     * 设置升级的内容
     *
     * @param updateContent 版本升级的内容
     * @return this
     */
    public UpdateDialog setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
        return this;
    }

    public UpdateDialog setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    /**
     * 是否强制更新
     *
     * @param forceUpdate 是否强制更新
     * @return this
     */
    public UpdateDialog setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
        return this;
    }

    /**
     * 设置新版本的版本名称
     *
     * @param newVersion 新版本的版本名称
     * @return this
     */
    public UpdateDialog setNewVersion(String newVersion) {
        this.newVersion = newVersion;
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imgClose) {
            dismiss();
        } else if (id == R.id.progressView) {
            handleProgressClick();
        }

    }

    /**
     * progressView被点击后处理事件
     */
    private void handleProgressClick() {
        // A forced update downloads inside the dialog, since the dialog cannot be closed.
        // Otherwise the dialog closes first and the download is handed off.
        if (forceUpdate) {//如果是强制更新
            startDownload();
        } else {
            dismiss();
            installApk();
        }
    }

    @Override
    public void onDestroyView() {
        // Disposing stops the callbacks from touching progressView or the activity after the view
        // is gone.
        if (downloadDisposable != null) downloadDisposable.dispose();
        super.onDestroyView();
    }

    /**
     * 交给下载器在后台下载更新文件
     */
    private void installApk() {
        DownloadHelper.download(getActivity(), downloadUrl);
    }

    /**
     * 开始下载更新文件
     */
    private void startDownload() {
        // A download already in flight is kept, so repeated taps do not start a second one.
        if (downloadDisposable == null || downloadDisposable.isDisposed()) {
            downloadDisposable = ApiClient.getInstance().createService(this, UpdateApi.class).downloadApk(downloadUrl)
                    .subscribeOn(Schedulers.io())
                    .map(new Function<ResponseBody, File>() {
                        @Override
                        public File apply(ResponseBody responseBody) throws Exception {
                            File cacheDir = FileCacheUtils.getConditionalCacheSubDir(getActivity(), "file", true);
                            // The cache file name is the URL's base name plus its extension, so
                            // downloads of the same URL overwrite one file.
                            File apkFile = new File(cacheDir, FileUtils.getFileNameWithoutExtension(downloadUrl) + FileUtils.getFileExtension(downloadUrl));
                            FileUtils.writeToFile(responseBody.byteStream(), apkFile);
                            return apkFile;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<File>() {
                        @Override
                        public void accept(File file) throws Exception {
                            onDownloaded(file);
                        }

                        public void onDownloaded(File file) throws Exception {
                            // The install goes through a file provider whose authority is the
                            // package name plus ".fileprovider".
                            AppInfoUtil.installApk(getActivity(), getActivity().getPackageName() + ".fileprovider", file.getAbsolutePath());
                        }

                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            onError(throwable);
                        }

                        public void onError(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            // Resetting to the normal state re-enables the button, so the user can
                            // try again.
                            progressView.setStatus(UpdateProgressView.STATUS_NORMAL);

                            // The fragment may already be detached when the error arrives, so the
                            // toast is shown only with a live activity.
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.base_toast_update_failed), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    /**
     * 下载进度更新
     *
     * @param progress  当前下载进度
     * @param total     总共需要下载的数据量
     * @param isDownEnd 是否下载完成
     */
    @Override
    public void onProgress(long progress, long total, boolean isDownEnd) {
        // Once the download ends, the button goes back to normal. Otherwise it shows a percentage:
        // the long math runs before the cast, e.g. 512 × 100 / 2048 = 25.
        if (isDownEnd) {
            progressView.setStatus(UpdateProgressView.STATUS_NORMAL);
        } else {
            progressView.setProgress((int) (progress * 100 / total));
        }
    }
}
