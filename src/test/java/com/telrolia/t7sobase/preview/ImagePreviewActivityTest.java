/*
 * Opens the image preview with three URLs after starting Backend, beginning at index 1, and checks
 * the pager position and the "position/total" title. Saving the shown image must bring the success
 * toast, leave a non-empty file in the download cache, and insert that file into the album. Saving
 * the third, unserved image ends with the failure toast.
 */
package com.telrolia.t7sobase.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.telrolia.t7so.Backend;
import com.telrolia.t7sobase.BaseTestSupport;
import com.telrolia.t7sobase.R;
import com.telrolia.util.FileCacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BaseTestSupport.AlbumShadow.class)
public class ImagePreviewActivityTest {

    @Test
    public void pagesFromIndexAndSavesTheShownImage() throws Exception {
        // Backend has to be running before the activity requests any of the images.
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<String> images = new ArrayList<>(Arrays.asList(
                "http://img.example/base/image.png?w=20&h=20",
                "http://img.example/base/image.png?w=30&h=40&color=FF9800",
                "http://img.example/missing/gone.png"));
        Intent intent = new Intent(app, ImagePreviewActivity.class)
                .putStringArrayListExtra(ImagePreviewActivity.EXTRA_IMAGE_LIST, images)
                .putExtra(ImagePreviewActivity.EXTRA_INDEX, 1);
        ImagePreviewActivity activity = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.tvTitle);
        ViewPager pager = activity.findViewById(R.id.vpIamge);
        // Index 1 is the second of three images, so the title reads "2/3": pager position plus
        // one, over the list size.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", title.getText().toString());

        // Saving finishes in the background, so the test waits for the toast text instead of
        // asserting at once.
        activity.findViewById(R.id.btnSaveImage).performClick();
        String saved = activity.getString(R.string.base_tips_save_image_success);
        Backend.waitUntil(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        File dir = FileCacheUtils.getConditionalCacheSubDir(app, "ec_download/", true);
        // The file is named after the URL's last path segment without its query, here "image.png".
        assertTrue(new File(dir, "image.png").length() > 0);
        assertEquals(new File(dir, "image.png").getAbsolutePath(), BaseTestSupport.AlbumShadow.inserted);

        // Page index 2 shows the third URL, whose path is not served, so its save must end in the
        // failure toast.
        pager.setCurrentItem(2);
        assertEquals("3/3", title.getText().toString());
        activity.findViewById(R.id.btnSaveImage).performClick();
        String failed = activity.getString(R.string.base_tips_save_image_failed);
        Backend.waitUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
    }
}
