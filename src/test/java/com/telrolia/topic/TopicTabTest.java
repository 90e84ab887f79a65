/*
 * Robolectric tests of the Topic tab in MainActivity. They cover its four category tabs and pages,
 * the weather feed's likes, preview, live page and sharing, the scenery list that merges the
 * user's own reviewed items, and the science articles. setUp installs the share target package and
 * marks an active Wi-Fi network before each test. The static helpers are also used by PublishTest:
 * post and publishedBefore seed and read the local backend directly, and topicTab, page, list, row
 * and text reach laid-out views. started drains launched intents. Calls to review.example/audit
 * change an item's review state between steps, so tests can see how each state is shown.
 */
package com.telrolia.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telrolia.t7so.Backend;
import com.telrolia.t7so.MainActivity;
import com.telrolia.t7sobase.BaseTestSupport;
import com.telrolia.t7sobase.preview.ImagePreviewActivity;
import com.telrolia.topic.coupe.CoupeFragment;
import com.telrolia.topic.scenery.SceneryFragment;
import com.telrolia.topic.subject.SubjectFragment;
import com.telrolia.topic.weather.WeatherFragment;
import com.telrolia.topic.widget.MediaShowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyBitmap;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.OutputStream;
import java.util.Arrays;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdMgr;
import cn.jzvd.JzvdStd;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The Topic tab (tab 2 of MainActivity) with the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TopicTabTest {

    /**
     * Set in setUp for each test.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        // The share tests wait for an intent whose package is this one, so it must be installed
        // before a share is tapped.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is reported, so network checks made before loading see a
        // connection.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** A call to the stand-in as another client (or the reviewer) makes it. */
    static String post(String hostAndPath, String json) throws Exception {
        // Goes through a fresh OkHttpClient to the local backend's base URL, bypassing the app. It
        // returns the raw response body.
        return new OkHttpClient().newCall(new Request.Builder().url(Backend.start() + "/" + hostAndPath)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build()).execute().body().string();
    }

    /** What the user published earlier, still in review; its id. */
    static int publishedBefore(String token, String title, String code) throws Exception {
        // Saves one item with a single 4×3 photo, address and the given tag code.
        post("api.appvendor.example/api/v2/tqs/saveimags", "{\"accesstoken\":\"" + token + "\",\"author\":\"小林\",\"title\":\"" + title
                + "\",\"address\":\"厦门\",\"type\":0,\"tag\":[{\"code\":\"" + code + "\",\"name\":\"风景\"}],"
                + "\"photo\":[{\"url\":\"http://cdn.example/tqsapp/image/p.jpg\",\"w\":4,\"h\":3}]}");
        String mine = post("api.appvendor.example/api/v2/tqs/getimages", "{\"accesstoken\":\"" + token + "\"}");
        // Returns the id of the first entry in getimages, which is the item just saved only
        // because that list puts the newest first.
        return com.telrolia.backend.BackendServer.GSON.fromJson(mine, JsonObject.class).getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsInt();
    }

    static TopicFragment topicTab(MainActivity main) throws Exception {
        // Clicks the Topic radio button, then waits until the TopicFragment is attached and its
        // TabLayout has been filled from the loaded categories.
        main.findViewById(com.telrolia.t7so.R.id.rbTopic).performClick();
        TopicFragment[] tab = new TopicFragment[1];
        Backend.waitUntil(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof TopicFragment) {
                    tab[0] = (TopicFragment) f;
                }
            }
            return tab[0] != null && ((TabLayout) tab[0].getView().findViewById(R.id.tabNav)).getTabCount() > 0;
        });
        return tab[0];
    }

    static Fragment page(TopicFragment tab, int index) {
        ViewPager pager = tab.getView().findViewById(R.id.vpTopic);
        // Returns the adapter's fragment at that index. The tests read its arguments and wait for
        // its view through it.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    /** The page's list laid out 480 px wide and the given height, once it holds count rows. */
    static RecyclerView list(Fragment page, int count, int height) throws Exception {
        RecyclerView[] list = new RecyclerView[1];
        // The assignment inside the condition keeps the latest RecyclerView found, so the returned
        // list is the one that reached count rows.
        Backend.waitUntil(() -> page.getView() != null && (list[0] = page.getView().findViewById(R.id.recList)).getAdapter().getItemCount() == count);
        // An exact height decides how many rows get views: 3000 holds every row used here, while a
        // smaller height leaves later rows unbound.
        list[0].measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list[0].layout(0, 0, 480, height);
        return list[0];
    }

    /** The next activity the app starts of that class (the weather tab's permission request is passed over). */
    static Intent started(String className) throws Exception {
        Intent[] next = new Intent[1];
        // Each poll removes one intent from the application's queue. Intents of other classes are
        // discarded and cannot be read afterwards.
        Backend.waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(className));
        return next[0];
    }

    static View row(RecyclerView list, int position) {
        // Returns null for a position that has no laid-out view, for example one scrolled off
        // screen.
        return list.getLayoutManager().findViewByPosition(position);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void categoriesGiveOneTabAndPageEachAndTheNewSceneryButtonAsksForLogin() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TopicFragment tab = topicTab(main);
        TabLayout tabs = tab.getView().findViewById(R.id.tabNav);
        ViewPager pager = tab.getView().findViewById(R.id.vpTopic);

        // Four categories, so four tabs and four pages.
        assertEquals(4, tabs.getTabCount());
        assertEquals(4, pager.getAdapter().getCount());
        String[] names = {"气象直播", "风景", "科普", "雪景"};
        Class<?>[] pages = {WeatherFragment.class, SceneryFragment.class, CoupeFragment.class, SubjectFragment.class};
        for (int i = 0; i < 4; i++) {
            View tabView = tabs.getTabAt(i).getCustomView();
            assertEquals(names[i], text(tabView, R.id.tvTabName));
            // only 风景 has a tip
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, tabView.findViewById(R.id.tvTabSubject).getVisibility());
            assertSame(pages[i], page(tab, i).getClass());
            // Each page receives its category code in the "code" argument.
            assertEquals(new String[]{"live", "scenery", "science", "snow"}[i], page(tab, i).getArguments().getString("code"));
        }
        tabs.getTabAt(3).select();
        assertEquals(3, pager.getCurrentItem());
        // a swipe to the page before selects its tab, so a tap on the earlier tab goes back
        pager.setCurrentItem(2);
        ((View) tabs.getTabAt(3).getCustomView().getParent()).performClick();
        assertEquals(3, pager.getCurrentItem());

        // Not logged in here, so the button opens login and passes /topic/trans as the route to
        // continue to afterwards.
        tab.getView().findViewById(R.id.imgNewScenery).performClick();
        Intent login = started("com.telrolia.module_me.login.LoginActivity");
        assertEquals("/topic/trans", login.getStringExtra("route"));
    }

    @Test
    public void weatherFeedRowsLikeOpenShareAndPreview() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TopicFragment tab = topicTab(main);
        // The weather page is index 0, and three rows fit fully in 3000 px.
        RecyclerView list = list(page(tab, 0), 3, 3000);

        View first = row(list, 0);
        assertEquals("强对流天气蓝色预警", text(first, R.id.tvTitle));
        assertTrue(text(first, R.id.tvContent).endsWith("...全文"));
        // Long content is cut to 140 characters plus the 5-character "...全文" marker, 145 in all.
        assertEquals(140 + "...全文".length(), text(first, R.id.tvContent).length());
        assertEquals("2024-06-05 10:00", text(first, R.id.tvTime));
        assertEquals(3, ((ViewGroup) first.findViewById(R.id.mslImageList)).getChildCount());
        // The second row's media is a video, so its first child is a player view.
        assertTrue(((ViewGroup) row(list, 1).findViewById(R.id.mslImageList)).getChildAt(0) instanceof JzvdStd);

        // like: one more on screen, and the stand-in counts it
        assertEquals("21", text(first, R.id.tvLikeNum));
        first.findViewById(R.id.imgLike).performClick();
        assertEquals("22", text(first, R.id.tvLikeNum));
        Backend.waitUntil(() -> {
            try {
                // Network errors count as "not yet", so the poll keeps retrying instead of failing
                // the test.
                return new OkHttpClient().newCall(new Request.Builder().url(Backend.start() + "/tfzb.example/data/common1.json").build())
                        .execute().body().string().contains("\"praisenum\":22");
            } catch (Exception e) {
                return false;
            }
        });

        // the second image opens the preview at that image
        ((ViewGroup) first.findViewById(R.id.mslImageList)).getChildAt(1).performClick();
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra(ImagePreviewActivity.EXTRA_INDEX, -1));
        assertEquals(Arrays.asList("http://cdn.example/live/501a.jpg", "http://cdn.example/live/501b.jpg", "http://cdn.example/live/501c.jpg"),
                preview.getStringArrayListExtra(ImagePreviewActivity.EXTRA_IMAGE_LIST));

        // a row opens its live page
        first.findViewById(R.id.llContainer).performClick();
        Intent web = started("com.telrolia.t7sobase.web.T7soWebActivity");
        assertEquals("https://app.example/zhibo_detail_new/501", web.getStringExtra("url"));
        assertEquals("强对流天气蓝色预警", web.getStringExtra("title"));

        // share without photos: the mini-program card with the bundled thumb goes to WeChat
        list = list(page(tab, 0), 3, 3000);
        row(list, 2).findViewById(R.id.llShare).performClick();
        Intent[] sent = new Intent[1];
        Backend.waitUntil(() -> (sent[0] = shadowOf(app).getNextStartedActivity()) != null
                && sent[0].getComponent().getPackageName().equals("com.tencent.mm"));
        // A row without photos is shared as a card whose extras mention miniProgram.
        assertTrue(sent[0].getExtras().toString().contains("miniProgram"));
    }

    /** Android's PNG encoder ignores the quality; Robolectric's legacy one writes quality 100 undeflated. */
    @Implements(Bitmap.class)
    public static class PngBitmap extends ShadowLegacyBitmap {
        @Implementation
        @Override
        protected boolean compress(Bitmap.CompressFormat format, int quality, OutputStream stream) {
            // PNG output is always asked for at quality 0; other formats keep the caller's
            // quality.
            return super.compress(format, format == Bitmap.CompressFormat.PNG ? 0 : quality, stream);
        }
    }

    @Test
    @Config(shadows = PngBitmap.class)
    public void weatherFeedShareOfARowWithPicturesSendsOnceItsPictureLoads() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = list(page(topicTab(main), 0), 3, 3000);
        // Row 0 has pictures, so the share waits for the picture load; the test waits until the
        // intent to the share package appears.
        row(list, 0).findViewById(R.id.llShare).performClick();
        Intent[] sent = new Intent[1];
        Backend.waitUntil(() -> (sent[0] = shadowOf(app).getNextStartedActivity()) != null
                && sent[0].getComponent().getPackageName().equals("com.tencent.mm"));
        assertTrue(sent[0].getExtras().toString().contains("miniProgram"));
    }

    @Test
    public void sceneryListMergesTheUsersItemsInReviewNewestFirstWithLikesPreviewRefreshAndVideo() throws Exception {
        BaseTestSupport.login("13800000001", "tok-scenery", "小林");
        // Both items start unreviewed; the audit call then sets the second one to state 2.
        int pending = publishedBefore("tok-scenery", "待审的晚霞", "scenery");
        int refused = publishedBefore("tok-scenery", "被拒的照片", "scenery");
        post("review.example/audit", "{\"id\":" + refused + ",\"state\":2}");
        // Another token's unreviewed item must not appear. The list's five rows are the two own
        // items plus three published ones.
        publishedBefore("tok-other", "别人的待审", "scenery");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TopicFragment tab = topicTab(main);
        ((TabLayout) tab.getView().findViewById(R.id.tabNav)).getTabAt(1).select();
        RecyclerView list = list(page(tab, 1), 5, 3000);

        // The user's own items come first, newest first, then the published items.
        String[] titles = {"被拒的照片", "待审的晚霞", "雨后的鼓浪屿", "云在山间走", "海上日出"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], text(row(list, i), R.id.tvDesc));
        }
        // State 2 shows as rejected, an unreviewed item as in review, and a published row hides
        // the status label.
        assertEquals("审核未通过", text(row(list, 0), R.id.tvCheckStatus));
        assertEquals("审核中", text(row(list, 1), R.id.tvCheckStatus));
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.tvCheckStatus).getVisibility());

        // like on a passed topic
        row(list, 2).findViewById(R.id.imgLike).performClick();
        // One tap on a published row's like raises its count to 13.
        assertEquals("13", text(row(list, 2), R.id.tvLikeNum));

        // preview without the compression suffix
        ((ViewGroup) row(list, 2).findViewById(R.id.mslImageList)).getChildAt(1).performClick();
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(1, preview.getIntExtra(ImagePreviewActivity.EXTRA_INDEX, -1));
        // The preview gets the plain image URL, without the compression suffix.
        assertEquals("http://cdn.example/tqsapp/image/202406/03/a2.jpg", preview.getStringArrayListExtra(ImagePreviewActivity.EXTRA_IMAGE_LIST).get(1));

        // the video plays, and is released when its row leaves the screen
        JzvdStd player = (JzvdStd) ((MediaShowLayout) row(list, 3).findViewById(R.id.mslImageList)).getChildAt(0);
        player.startButton.performClick();
        assertSame(player, JzvdMgr.getCurrentJzvd());
        // Shrinking the list to 600 px and scrolling 5000 down moves row 3 off screen. The player
        // must then be released and back in the normal state.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 600);
        list.scrollBy(0, 5000);
        assertNull(JzvdMgr.getCurrentJzvd());
        assertEquals(Jzvd.CURRENT_STATE_NORMAL, player.currentState);

        // pull to refresh: a topic passed meanwhile comes in with the reload, praise counted
        post("review.example/audit", "{\"id\":" + pending + ",\"state\":1}");
        list.scrollBy(0, -5000);
        pull(list);
        RecyclerView reloaded = list;
        Backend.waitUntil(() -> {
            // Each poll lays the list out again, because new data is bound to rows only during a
            // layout pass.
            reloaded.layout(0, 0, 480, 3000);
            return row(reloaded, 1) != null && row(reloaded, 1).findViewById(R.id.tvCheckStatus).getVisibility() == View.GONE;
        });
        assertEquals("待审的晚霞", text(row(list, 1), R.id.tvDesc));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tvCheckStatus).getVisibility());
        // The like given before the refresh is still 13 after reloading, so the server counted it.
        assertEquals("13", text(row(list, 2), R.id.tvLikeNum));
    }

    /** The user drags the list down past the refresh point and lets go. */
    static void pull(RecyclerView list) {
        // The touches go to the list's parent, which handles the pull gesture.
        View layout = (View) list.getParent();
        long t = android.os.SystemClock.uptimeMillis();
        // Down at y 10, then 30 moves of 30 px each up to y 900, then up at y 900. Each event's
        // time is offset by its y value, so the drag moves at a steady speed.
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 900; y += 30) {
            layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_UP, 100, 900, 0));
    }

    @Test
    public void scienceRowsOpenTheirArticles() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TopicFragment tab = topicTab(main);
        // The science page is index 2, with two articles laid out in 1000 px.
        RecyclerView list = list(page(tab, 2), 2, 1000);

        assertEquals("雷雨天如何防雷", text(row(list, 0), R.id.tvTitle));
        // A row tap opens its article page with the article's title.
        row(list, 1).performClick();
        Intent web = started("com.telrolia.t7sobase.web.T7soWebActivity");
        assertEquals("https://app.example/science/2.html", web.getStringExtra("url"));
        assertEquals("为什么会有台风", web.getStringExtra("title"));
    }
}
