/*
 * Writes streams, bytes and bitmaps to files and pulls file names and extensions out of paths and
 * URLs. The writers create missing parent folders first and close everything they open. The name
 * helpers share one routine that drops a query and keeps the text after the last slash; the URL
 * variants first reduce the URL to its path.
 */
package com.telrolia.util;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写与文件名
 */
public class FileUtils {

    /**
     * 把流写入文件（覆盖），写完关闭流
     */
    public static void writeToFile(InputStream in, File file) throws IOException {
        File parent = file.getParentFile();
        // If the folders cannot be created, the FileOutputStream below throws an IOException
        // instead.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Declaring the caller's stream in try-with-resources closes it too, even on failure, so
        // the caller must not use it afterwards; an existing file is truncated and overwritten.
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    public static void writeBytes(byte[] bytes, File file) throws IOException {
        writeToFile(new ByteArrayInputStream(bytes), file);
    }

    /**
     * .png 文件存为 PNG，其余存为 JPEG
     */
    public static void saveBitmap(Bitmap bitmap, File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // The check ignores case, so "a.PNG" is saved as PNG; any other name, including
            // ".webp", is written as JPEG, which drops alpha.
            boolean png = file.getName().toLowerCase().endsWith(".png");
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    /**
     * 网址路径最后一段的文件名，不含扩展名
     */
    public static String getUrlFileName(String url) {
        return getFileNameWithoutExtension(urlPath(url));
    }

    /**
     * 网址路径的扩展名，带点，如 ".jpg"；没有时为空串
     */
    public static String getUrlFileExtension(String url) {
        return getFileExtension(urlPath(url));
    }

    private static String urlPath(String url) {
        // Uri.getPath excludes the query and fragment; a URL with no path gives null, replaced
        // with an empty string so the helpers below never see null.
        String path = Uri.parse(url).getPath();
        return path == null ? "" : path;
    }

    public static String getFileNameWithoutExtension(String path) {
        String name = lastSegment(path);
        int dot = name.lastIndexOf('.');
        // A dot at index 0 is a hidden-file name, not an extension: ".nomedia" stays ".nomedia",
        // while "photo.v2.jpg" becomes "photo.v2".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static String getFileExtension(String path) {
        String name = lastSegment(path);
        int dot = name.lastIndexOf('.');
        // Uses the last dot, so "photo.v2.jpg" gives ".jpg"; a name with no dot, or only a leading
        // one, gives no extension.
        return dot > 0 ? name.substring(dot) : "";
    }

    private static String lastSegment(String path) {
        String p = path;
        // Drops a query for plain paths passed in directly, such as "a/b.jpg?x=1"; lastIndexOf
        // returns -1 without a slash, so +1 keeps the whole string.
        int query = p.indexOf('?');
        if (query >= 0) {
            p = p.substring(0, query);
        }
        return p.substring(p.lastIndexOf('/') + 1);
    }
}
