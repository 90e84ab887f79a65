/*
 * Starts CaptureActivity for a result from a fragment, copying both options into intent extras, so
 * the result reaches that fragment's onActivityResult with requestCode.
 */
package com.telrolia.zxingcode;

import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * 扫描二维码
 */
public class CaptureLauncher {
    /**
     * 扫描二维码
     *
     * @param fragment fragment
     * @param options  扫描配置
     */
    public static void launch(Fragment fragment, ScanOptions options, int requestCode) {
        // A null options value falls back to the builder defaults: album shown and the default
        // scan color.
        if (options == null) {
            options = new ScanOptions.ScanOptionsBuilder().build();
        }
        Intent intent = new Intent(fragment.getActivity(), CaptureActivity.class);
        intent.putExtra(ScanOptions.SHOW_ALBUM, options.isShowAlbum());
        intent.putExtra(ScanOptions.SCAN_COLOR, options.getScanColor());
        fragment.startActivityForResult(intent, requestCode);
    }
}
