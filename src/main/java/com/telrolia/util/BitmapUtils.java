/*
 * Converts between Drawable, Bitmap, PNG bytes and input streams through one shared instance. Each
 * converter builds on the previous one: drawable to bitmap, bitmap to PNG bytes, bytes to a
 * stream. The instance holds no state, so callers may share it freely.
 */
package com.telrolia.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Drawable、Bitmap、字节与流的转换
 */
public class BitmapUtils {

    /**
     * Created eagerly when the class loads; the class has no fields besides this one.
     */
    private static final BitmapUtils INSTANCE = new BitmapUtils();

    public static BitmapUtils getInstance() {
        return INSTANCE;
    }

    public Bitmap drawableToBitmap(Drawable drawable) {
        // A bitmap drawable that already has a bitmap is returned directly, without drawing a
        // copy.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size, such as a plain colour, report -1; clamping to 1
        // avoids createBitmap throwing, so such a drawable becomes a 1×1 bitmap.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * PNG 编码的字节
     */
    public byte[] toBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless and keeps alpha; the quality argument is ignored for PNG.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public InputStream bitmapToStream(Bitmap bitmap) {
        return new ByteArrayInputStream(toBytes(bitmap));
    }

    public InputStream drawableToStream(Drawable drawable) {
        return bitmapToStream(drawableToBitmap(drawable));
    }
}
