/*
 * Robolectric tests of the topic publishing flow. They cover the entry activity that opens the
 * recorder and forwards its result, the publish screen uploading compressed pictures with a
 * progress count, a video item's thumbnail, playback and failed upload, and deleting from My
 * publications. The Geocoder shadow returns one fixed address, so the place text can be asserted.
 * Each test logs in first, because the publish and getimages calls carry the access token.
 * Asynchronous results are awaited with Backend.waitUntil, and each outcome is checked twice: on
 * the screen and in what the getimages endpoint returns for that token.
 */
package com.telrolia.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telrolia.backend.BackendServer;
import com.telrolia.dialog.MaterialDialog;
import com.telrolia.dialog.ProgressBarDialog;
import com.telrolia.t7so.Backend;
import com.telrolia.t7so.MainActivity;
import com.telrolia.t7sobase.BaseTestSupport;
import com.telrolia.t7sobase.preview.ImagePreviewActivity;
import com.telrolia.topic.publish.PublishActivity;
import com.telrolia.topic.publish.mypublish.MyPublishActivity;
import com.telrolia.topic.publish.trans.PublishTransActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Publishing a scene (/topic/trans, /topic/publish) and My publications, with the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PublishTest.PlaceGeocoder.class)
public class PublishTest {

    /** The host geocoder: the address of the fix. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Ignores the coordinates and the max count and always returns the same single address.
         * Only locality plus sub-locality reach the place label, giving the two-part text asserted
         * later; the thoroughfare is not shown there.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("厦门市");
            address.setSubLocality("思明区");
            address.setThoroughfare("环岛南路");
            return Collections.singletonList(address);
        }
    }

    /**
     * Matched by name against the component class name of intents started for a result.
     */
    private static final String RECORD = "com.telrolia.t7sobase.record.RecordActivity";

    /**
     * Set freshly in setUp for each test; it gives the cache dir, permissions and system services
     * the helpers use.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Called before anything else so the local backend is up before any screen starts making
        // calls; its return value also serves as the base URL in the direct HTTP calls.
        Backend.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** A picture of the given size as a PNG file; noise makes it large. */
    private File picture(String name, int width, int height, boolean noise) throws Exception {
        // TYPE_INT_RGB has no alpha channel, and every pixel is set below, so the picture has no
        // undefined pixels.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // The fixed seed makes the noise, and therefore the file size of the big picture, the same
        // on every run.
        Random random = new Random(1);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // A single flat colour compresses to a tiny PNG, while random pixels barely
                // compress. The 1300×1000 noisy file is therefore large enough that a smaller
                // upload can only come from re-compression.
                image.setRGB(x, y, noise ? random.nextInt() : 0x2C8BF0);
            }
        }
        // Written into the app's cache dir so the activity under test can open the file by its
        // path.
        File file = new File(app.getCacheDir(), name);
        ImageIO.write(image, "png", file);
        return file;
    }

    /**
     * Grants coarse location and seeds the network provider's last known fix, so the publish
     * screen can resolve a place without a real location update.
     */
    private void locateInXiamen() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(24.44);
        fix.setLongitude(118.09);
        fix.setTime(System.currentTimeMillis());
        // The fix goes into the shadow LocationManager under the same provider name it was created
        // with.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
    }

    /** The publish screen as the entry starts it with the recorder's result. */
    private PublishActivity publish(String path, int type) throws Exception {
        // Navigation has to come first: it records the started intent that started() then drains,
        // so the activity is built with the same path and type extras the router put there.
        ARouter.getInstance().build("/topic/publish").withString("path", path).withInt("type", type).navigation();
        return Robolectric.buildActivity(PublishActivity.class, TopicTabTest.started(PublishActivity.class.getName())).setup().get();
    }

    /**
     * RecyclerView creates child views only after a layout pass, so getChildAt works only after
     * this. It uses an exact width of 480 and a height of at most 2000, enough for three rows of
     * the three-column grid.
     */
    private static RecyclerView grid(Activity activity) {
        RecyclerView grid = activity.findViewById(R.id.recMediaList);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        // Callers call grid() again after each change to the adapter, because a new layout pass is
        // needed for new cells to appear as children.
        grid.layout(0, 0, 480, grid.getMeasuredHeight());
        return grid;
    }

    /** The next activity started for a result of that class (other starts are passed over). */
    private static Intent forResult(Activity activity, String className) throws Exception {
        // A one-element array, because the lambda may only capture effectively final locals.
        Intent[] next = new Intent[1];
        // peek guards against a null from get. Each get removes the intent from the queue, so
        // started-for-result intents of other classes are consumed and skipped until one matches.
        Backend.waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null
                && (next[0] = shadowOf(activity).getNextStartedActivityForResult().intent).getComponent().getClassName().equals(className));
        return next[0];
    }

    private static JsonArray mine(String token) throws Exception {
        // Reads the user's items back from the server, so a test can check what a publish or
        // delete actually stored.
        String body = TopicTabTest.post("api.appvendor.example/api/v2/tqs/getimages", "{\"accesstoken\":\"" + token + "\"}");
        return BackendServer.GSON.fromJson(body, JsonObject.class).getAsJsonArray("data");
    }

    /**
     * type must be a DialogFragment subclass, since each matching fragment is cast to one. Only a
     * fragment whose dialog is currently showing counts; if several match, the last one in the
     * manager's list is returned.
     */
    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) throws Exception {
        Object[] found = new Object[1];
        Backend.waitUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    @Test
    public void entryOpensTheRecorderHandsItsResultToPublishAndClosesOnCancel() throws Exception {
        // Logged in, so the new-scenery button goes to the entry activity; TopicTabTest shows that
        // without login it opens the login screen.
        BaseTestSupport.login("13800000002", "tok-entry", "小陈");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TopicFragment tab = TopicTabTest.topicTab(main);
        tab.getView().findViewById(R.id.imgNewScenery).performClick();
        Intent entry = TopicTabTest.started(PublishTransActivity.class.getName());

        // The entry immediately starts the recorder for a result, and forResult waits for that
        // start.
        PublishTransActivity trans = Robolectric.buildActivity(PublishTransActivity.class, entry).setup().get();
        Intent record = forResult(trans, RECORD);
        // The entry asks the recorder with this state value, which differs from the 257 used by
        // the publish screen's add cell.
        assertEquals(0x103, record.getIntExtra("state", 0));
        // The recorder's path and type come back as result extras and are expected unchanged on
        // the publish intent.
        shadowOf(trans).receiveResult(record, Activity.RESULT_OK, new Intent().putExtra("path", "/sdcard/t7so_smallvideo/a.jpg").putExtra("type", 0));
        Intent publish = TopicTabTest.started(PublishActivity.class.getName());
        assertEquals("/sdcard/t7so_smallvideo/a.jpg", publish.getStringExtra("path"));
        assertEquals(0, publish.getIntExtra("type", -1));
        // After handing over, the entry closes itself, so Back does not return to it.
        assertTrue(trans.isFinishing());

        // The same entry intent is reused for a second instance to test the cancelled case
        // separately.
        PublishTransActivity cancelled = Robolectric.buildActivity(PublishTransActivity.class, entry).setup().get();
        shadowOf(cancelled).receiveResult(forResult(cancelled, RECORD), Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
        // Drains every intent started since, so no publish start can hide behind another start.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse(next.getComponent().getClassName().equals(PublishActivity.class.getName()));
        }
    }

    @Test
    public void publishUploadsCompressedPicturesWithProgressAndSavesTheSceneInReview() throws Exception {
        BaseTestSupport.login("13800000003", "tok-publish", "小周");
        locateInXiamen();
        // Seven of the eight added pictures will be this 40×30 file; big is only the ninth, so
        // exactly one upload needs real compression.
        File small = picture("small.png", 40, 30, false);
        File big = picture("big.png", 1300, 1000, true);
        PublishActivity activity = publish(small.getPath(), 0);

        // the place and the subject chips of the topic menu
        Backend.waitUntil(() -> ((ViewGroup) activity.findViewById(R.id.fblSubject)).getChildCount() == 4);
        assertEquals("厦门市思明区", ((TextView) activity.findViewById(R.id.tvLocatePlace)).getText().toString());
        ((ViewGroup) activity.findViewById(R.id.fblSubject)).getChildAt(1).performClick();

        // the description keeps to 140
        EditText desc = activity.findViewById(R.id.etDesc);
        // Five characters, then an append of 140 more would make 145, over the 140 limit. The
        // assertion expects the whole append rejected, not cut down to the 135 characters that
        // would fit.
        desc.setText("海边的晚霞");
        desc.append(new String(new char[140]).replace('\0', '云'));
        assertEquals("海边的晚霞", desc.getText().toString());

        // a tap on the picture previews it
        RecyclerView grid = grid(activity);
        assertEquals(3, ((android.support.v7.widget.GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // One picture plus the add cell.
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.getChildAt(0).findViewById(R.id.imgShow).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(small.getPath(), preview.getStringArrayListExtra(ImagePreviewActivity.EXTRA_IMAGE_LIST).get(0));

        // more through the recorder, up to nine
        for (int i = 0; i < 8; i++) {
            final int add = i + 1;
            Backend.waitUntil(() -> grid(activity).getChildAt(add) != null);
            grid(activity).getChildAt(add).findViewById(R.id.imgAdd).performClick();
            Intent record = forResult(activity, RECORD);
            assertEquals(257, record.getIntExtra("state", 0));
            // Passes 0 to 6 return the small file and pass 7 returns big, so big ends up as the
            // ninth photo.
            shadowOf(activity).receiveResult(record, Activity.RESULT_OK, new Intent().putExtra("path", (i < 7 ? small : big).getPath()).putExtra("type", 0));
        }
        // At nine pictures the count equals the picture count, so the add cell is no longer
        // counted.
        assertEquals(9, grid(activity).getAdapter().getItemCount());

        activity.findViewById(R.id.btnPublish).performClick();
        ProgressBarDialog progress = shown(activity, ProgressBarDialog.class);
        // The count label shows uploaded/total. Waiting for "8/9" shows progress is reported per
        // picture before the publish finishes.
        Backend.waitUntil(() -> "8/9".equals(((TextView) progress.getDialog().findViewById(com.telrolia.dialog.R.id.tvCount)).getText().toString()));
        Backend.waitUntil(activity::isFinishing);
        assertEquals("发布成功，审核通过后展示", ShadowToast.getTextOfLatestToast());

        // Only one item exists for this token, so index 0 is the scene just published.
        JsonObject item = mine("tok-publish").get(0).getAsJsonObject();
        assertEquals(0, item.get("state").getAsInt());
        assertEquals("海边的晚霞", item.get("title").getAsString());
        assertEquals("小周", item.get("author").getAsString());
        assertEquals("厦门市思明区", item.get("areaname").getAsString());
        assertEquals(0, item.get("type").getAsInt());
        assertEquals("scenery", item.getAsJsonArray("tag").get(0).getAsJsonObject().get("code").getAsString());
        JsonArray photos = item.getAsJsonArray("photo");
        assertEquals(9, photos.size());
        JsonObject first = photos.get(0).getAsJsonObject();
        // Uploaded names are 32 hex characters under a six-digit then a two-digit folder, and keep
        // the .png extension of the source file.
        assertTrue(first.get("url").getAsString().matches("http://cdn\\.example/tqsapp/image/\\d{6}/\\d{2}/[0-9a-f]{32}\\.png"));
        // Width and height are recorded from the source picture, 40×30 here.
        assertEquals(40, first.get("w").getAsInt());
        assertEquals(30, first.get("h").getAsInt());
        // the big picture went up compressed
        String last = photos.get(8).getAsJsonObject().get("url").getAsString().replace("http://cdn.example/", "");
        long uploaded = new OkHttpClient().newCall(new Request.Builder().url(Backend.start() + "/files.example/" + last).build())
                .execute().body().bytes().length;
        // A size above zero but below the original noisy PNG shows the upload was re-encoded
        // smaller, not copied.
        assertTrue(uploaded > 0 && uploaded < big.length());
    }

    @Test
    public void videoGetsAThumbnailPlaysAndAFailedUploadOrNoMediaStopsWithItsMessage() throws Exception {
        BaseTestSupport.login("13800000004", "tok-video", "小吴");
        // The folder name matters only for the player path checked below. The file holds five text
        // bytes, not a real video; the frame comes from the shadow retriever.
        File video = new File(app.getCacheDir(), "t7so_smallvideo/v.mp4");
        video.getParentFile().mkdirs();
        java.nio.file.Files.write(video.toPath(), "video".getBytes());
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // Registers a 64×48 frame at time 1 for this path, so a thumbnail can be taken from the
        // fake file.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, frame);
        // Type 1 marks the media as video, where the picture tests pass 0.
        PublishActivity activity = publish(video.getPath(), 1);

        // without location permission: the location text, and cancel keeps the screen
        BaseTestSupport.denyPendingPermissions();
        MaterialDialog denied = shown(activity, MaterialDialog.class);
        assertTrue(((TextView) denied.getDialog().findViewById(com.telrolia.dialog.R.id.tvContent)).getText().toString().contains("定位权限"));
        denied.getDialog().findViewById(com.telrolia.dialog.R.id.btnLeft).performClick();
        assertFalse(activity.isFinishing());

        // a thumbnail, no add cell; a tap plays the video
        RecyclerView grid = grid(activity);
        // A video item has no add cell beside it, so the grid holds one item.
        assertEquals(1, grid.getAdapter().getItemCount());
        // Exactly one thumbnail file is written to the ec_smallvideo folder in the cache.
        assertEquals(1, new File(app.getCacheDir(), "ec_smallvideo").listFiles().length);
        grid.getChildAt(0).findViewById(R.id.imgPlay).performClick();
        Intent play = TopicTabTest.started("com.telrolia.t7sobase.video.VideoActivity");
        assertEquals(video.getPath(), play.getStringExtra("url"));

        // the file is gone by the time of publishing: the upload fails, nothing is saved
        assertTrue(video.delete());
        activity.findViewById(R.id.btnPublish).performClick();
        Backend.waitUntil(() -> "上传失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // A failed upload saves nothing for this token and keeps the screen open for a retry.
        assertEquals(0, mine("tok-video").size());
        assertFalse(activity.isFinishing());

        // the video deleted from the grid: publishing asks for media
        grid(activity).getChildAt(0).findViewById(R.id.imgDel).performClick();
        // The count stays 1 after the video is removed, yet the next publish reports that there is
        // no media.
        assertEquals(1, grid(activity).getAdapter().getItemCount());
        activity.findViewById(R.id.btnPublish).performClick();
        assertEquals("请先拍摄照片或视频", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myPublicationsListTheUsersItemsAndDeleteAfterAsking() throws Exception {
        BaseTestSupport.login("13800000005", "tok-mine", "小郑");
        // Two earlier items with different tags, both still unreviewed.
        TopicTabTest.publishedBefore("tok-mine", "第一条", "snow");
        TopicTabTest.publishedBefore("tok-mine", "第二条", "scenery");
        // The screen title comes from the route's title extra, as asserted below.
        ARouter.getInstance().build("/topic/mypublish").withString("title", "我的发布").navigation();
        MyPublishActivity activity = Robolectric.buildActivity(MyPublishActivity.class, TopicTabTest.started(MyPublishActivity.class.getName())).setup().get();

        RecyclerView list = activity.findViewById(R.id.recMyPublish);
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // Exact 480×3000 so both rows are laid out and reachable with getChildAt.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3000);
        assertEquals("我的发布", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        // The second item saved comes first, so the list shows newest first and marks it as in
        // review.
        assertEquals("第二条", TopicTabTest.text(list.getChildAt(0), R.id.tvDesc));
        assertEquals("审核中", TopicTabTest.text(list.getChildAt(0), R.id.tvCheckStatus));

        // Deletes the older item in row 1. Nothing is removed until the dialog's right button
        // confirms.
        list.getChildAt(1).findViewById(R.id.tvDelete).performClick();
        MaterialDialog ask = shown(activity, MaterialDialog.class);
        ask.getDialog().findViewById(com.telrolia.dialog.R.id.btnRight).performClick();
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        JsonArray left = mine("tok-mine");
        assertEquals(1, left.size());
        // The server, not just the adapter, lost exactly the item that was tapped.
        assertEquals("第二条", left.get(0).getAsJsonObject().get("title").getAsString());
    }
}
