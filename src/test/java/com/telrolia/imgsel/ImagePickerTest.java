/*
 * Drives the image picker end to end under Robolectric. Each test opens the greeting page, starts
 * the picker through its upload dialog, and builds the started activity from the captured intent.
 * A test ContentProvider registered under the media authority serves three real files from the
 * cache directory. The picker's folder grouping, filtering, preview, selection limit, reload on
 * change and permission handling are all checked against these known rows.
 */
package com.telrolia.imgsel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telrolia.dialog.ListDialog;
import com.telrolia.dialog.MaterialDialog;
import com.telrolia.imgsel.image.ImageSelectActivity;
import com.telrolia.imgsel.image.ImageSelectFragment;
import com.telrolia.imgsel.preview.ImagePreviewActivity;
import com.telrolia.module_weather.greeting.GreetingActivity;
import com.telrolia.t7so.Backend;
import com.telrolia.t7sobase.BaseTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The image picker as the greeting page's upload opens it, on a media store with two folders. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

    /** The device's media store: the pictures, newest first. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Paths in query order. setUp fills it with c2, s1 and c1, so the Camera folder holds c2
         * then c1, and Screenshots holds s1.
         */
        static final List<String> PICTURES = new ArrayList<>();
        /**
         * Counts queries. It is reset in setUp and lets a test wait for the re-query that a change
         * notification causes.
         */
        static final int[] QUERIES = new int[1];

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Columns follow whatever projection the picker requests, but every row holds three
            // values (path, file name and a 1-based number). MatrixCursor.addRow therefore accepts
            // only a three-column projection.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < PICTURES.size(); i++) {
                cursor.addRow(new Object[]{PICTURES.get(i), new File(PICTURES.get(i)).getName(), i + 1});
            }
            // The notification uri lets notifyChange on the queried uri reach observers of this
            // cursor, which triggers the reload in the first test.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            QUERIES[0]++;
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/*";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        // Static state outlives a test, so the list and the counter are reset before each one.
        MediaStoreProvider.PICTURES.clear();
        MediaStoreProvider.QUERIES[0] = 0;
        for (String name : new String[]{"DCIM/Camera/c2.jpg", "Pictures/Screenshots/s1.png", "DCIM/Camera/c1.jpg"}) {
            File file = new File(app.getCacheDir(), name);
            file.getParentFile().mkdirs();
            // Each file is given real bytes so that the paths exist on disk.
            Files.write(file.toPath(), ("picture " + name).getBytes());
            MediaStoreProvider.PICTURES.add(file.getPath());
        }
        // Registering under the media authority routes MediaStore image queries to this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** The greeting page's upload, "from the album": the picker started for a result. */
    private Intent openPicker(GreetingActivity greeting) {
        // The picker is reached the way a user reaches it: the upload button opens a ListDialog,
        // and that dialog's second row starts the picker for a result.
        greeting.findViewById(com.telrolia.module_weather.R.id.flUpload).performClick();
        FragmentManager fm = greeting.getSupportFragmentManager();
        DialogFragment dialog = null;
        for (Fragment f : fm.getFragments()) {
            if (f instanceof ListDialog) {
                dialog = (DialogFragment) f;
            }
        }
        // The dialog's list is laid out by hand because its rows exist only after measure and
        // layout.
        RecyclerView items = list(dialog.getDialog().getWindow().getDecorView(), 800);
        items.getChildAt(1).performClick();
        return shadowOf(greeting).getNextStartedActivityForResult().intent;
    }

    /**
     * Searches depth-first for the first RecyclerView under root. It then measures and lays that
     * list out at exactly 480 by height px, so its rows are created and getChildAt returns them.
     * Calling it again after a data change lays out fresh rows. Returns null when no list is
     * found.
     */
    private static RecyclerView list(View root, int height) {
        RecyclerView list = root instanceof RecyclerView ? (RecyclerView) root : null;
        if (list == null && root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount() && list == null; i++) {
                list = list(((android.view.ViewGroup) root).getChildAt(i), height);
            }
        }
        if (list != null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, height);
        }
        return list;
    }

    @Test
    public void picturesByFolderFilterPreviewAndTickReturnsThePath() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        GreetingActivity greeting = Robolectric.buildActivity(GreetingActivity.class).setup().get();
        Intent pick = openPicker(greeting);
        ImageSelectActivity picker = Robolectric.buildActivity(ImageSelectActivity.class, pick).setup().get();
        assertEquals("从相册选择", ((TextView) picker.findViewById(R.id.tvTitle)).getText().toString());

        // Three rows means the first query has been loaded into the picker.
        Backend.waitUntil(() -> picker.findViewById(R.id.recImageList) != null
                && ((RecyclerView) picker.findViewById(R.id.recImageList)).getAdapter().getItemCount() == 3);
        RecyclerView folders = list(picker.findViewById(R.id.recFolderList), 800);
        // the media store changes while open: the folders are built anew, not doubled
        app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        // Waiting on QUERIES proves the re-query ran. The idle that follows lets its result reach
        // the adapter before the folders are counted.
        Backend.waitUntil(() -> MediaStoreProvider.QUERIES[0] == 2);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(3, folders.getAdapter().getItemCount());
        // The first row covers all pictures; the other rows are named after each file's parent
        // directory and show their own count.
        String[] names = {"所有图片 3张", "Camera 2张", "Screenshots 1张"};
        for (int i = 0; i < 3; i++) {
            View row = list(folders, 800).getChildAt(i);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.tvFolderName)).getText() + " " + ((TextView) row.findViewById(R.id.tvImageSize)).getText());
        }

        // a folder filters the pictures
        TextView folderName = ((View) picker.findViewById(R.id.triangleView).getParent()).findViewById(R.id.tvFolderName);
        folderName.performClick();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.llFolderContainer).getVisibility());
        // Row 1 is Camera, which leaves c2 and c1 in the grid.
        list(folders, 800).getChildAt(1).performClick();
        RecyclerView images = list(picker.findViewById(R.id.recImageList), 800);
        assertEquals(2, images.getAdapter().getItemCount());
        assertEquals("Camera", folderName.getText().toString());

        // the preview pages through the folder's pictures
        images.getChildAt(0).findViewById(R.id.imgThumb).performClick();
        // The preview is built from the intent that the thumb click started. Its title is
        // position/count within the filtered folder.
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        assertEquals("1/2", ((TextView) preview.findViewById(R.id.tvTitle)).getText().toString());
        ((ViewPager) preview.findViewById(R.id.vpIamge)).setCurrentItem(1);
        assertEquals("2/2", ((TextView) preview.findViewById(R.id.tvTitle)).getText().toString());

        // ticking returns the path at once; a second tick is past the maximum
        images.getChildAt(1).findViewById(R.id.imgCheck).performClick();
        // In the Camera folder, grid row 1 is c1, which setUp stored as PICTURES.get(2).
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList(MediaStoreProvider.PICTURES.get(2)), result.getStringArrayListExtra("result"));
        // The picker is already finishing, yet the grid still answers a further tick with the
        // limit toast.
        images.getChildAt(0).findViewById(R.id.imgCheck).performClick();
        assertEquals("最多只能选择1张图片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRecreatedPickerKeepsOnePickerFragment() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        GreetingActivity greeting = Robolectric.buildActivity(GreetingActivity.class).setup().get();
        ActivityController<ImageSelectActivity> picker = Robolectric.buildActivity(ImageSelectActivity.class, openPicker(greeting)).setup();
        Backend.waitUntil(() -> pickers(picker.get()) == 1);
        // rotated: the restored fragment stays the only one
        picker.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(1, pickers(picker.get()));
    }

    private static int pickers(ImageSelectActivity picker) {
        int count = 0;
        for (Fragment f : picker.getSupportFragmentManager().getFragments()) {
            count += f instanceof ImageSelectFragment ? 1 : 0;
        }
        return count;
    }

    @Test
    public void withoutStoragePermissionTheDeniedDialogShows() throws Exception {
        GreetingActivity greeting = Robolectric.buildActivity(GreetingActivity.class).setup().get();
        ImageSelectActivity picker = Robolectric.buildActivity(ImageSelectActivity.class, openPicker(greeting)).setup().get();
        // No permission was granted in this test, so the pending request is denied.
        BaseTestSupport.denyPendingPermissions();
        MaterialDialog[] dialog = new MaterialDialog[1];
        Backend.waitUntil(() -> {
            for (Fragment f : picker.getSupportFragmentManager().getFragments()) {
                if (f instanceof MaterialDialog) {
                    dialog[0] = (MaterialDialog) f;
                }
            }
            return dialog[0] != null && dialog[0].getDialog() != null;
        });
        assertTrue(((TextView) dialog[0].getDialog().findViewById(com.telrolia.dialog.R.id.tvContent)).getText().toString().contains("存储权限"));
        // Exactly one fragment remains, the dialog, so no picker fragment was added without the
        // permission.
        assertEquals(0, picker.getSupportFragmentManager().getFragments().size() - 1);
    }
}
