/*
 * Holds the scan settings, which are set only through ScanOptionsBuilder, along with the intent
 * extra keys shared by the launcher and the capture activity.
 */
package com.telrolia.zxingcode;

import android.graphics.Color;

/**
 * 扫码配置
 */
public class ScanOptions {
    /**
     * These keys must match between CaptureLauncher's putExtra calls and CaptureActivity's reads;
     * CODE_CONTENT names the returned result extra.
     */
    public static final String SHOW_ALBUM = "showAlbum";
    public static final String SCAN_COLOR = "scanColor";
    public static final String CODE_CONTENT = "code_content";

    //是否显示打开相册
    private boolean showAlbum;
    //扫描线条颜色
    private int scanColor;

    private ScanOptions() {

    }

    /**
     * Values are copied at build time, so setters called on the builder afterwards do not change
     * an instance already built.
     */
    private ScanOptions(ScanOptionsBuilder builder) {
        this.showAlbum = builder.showAlbum;
        this.scanColor = builder.scanColor;
    }

    public boolean isShowAlbum() {
        return showAlbum;
    }

    public int getScanColor() {
        return scanColor;
    }

    /**
     * 配置类
     */
    public static class ScanOptionsBuilder {
        private boolean showAlbum = true;
        /**
         * This default applies only when setScanColor is never called.
         */
        private int scanColor = Color.parseColor("#4ea8ec");

        public ScanOptionsBuilder() {
        }

        public ScanOptions build() {
            return new ScanOptions(this);
        }

        /**
         * 是否显示选择相册
         *
         * @param showAlbum true 显示选择相册功能，false 不显示选择相册功能，默认true
         * @return builder
         */
        public ScanOptionsBuilder setShowAlbum(boolean showAlbum) {
            this.showAlbum = showAlbum;
            return this;
        }

        /**
         * 扫描线条颜色
         *
         * @param scanColor 线的颜色
         * @return builder
         */
        public ScanOptionsBuilder setScanColor(int scanColor) {
            this.scanColor = scanColor;
            return this;
        }

    }
}
