/*
 * Robolectric tests of the care screens of the weather module. Each test drives activities against
 * the local Backend, then reads back what the Backend stored through its HTTP API. setUp starts
 * the Backend and sets the two Secrets keys before any activity reads them. It also registers one
 * local receiver that appends each action, with its path extra, to broadcasts, so tests can assert
 * which broadcasts went out and in what order. The static helpers post straight to the Backend to
 * seed or read cares, force a RecyclerView to lay out its children, and find the avatar dialog;
 * login, post, text and nextStarted come from WeatherTabTest.
 */
package com.telrolia.module_weather;

import static com.telrolia.module_weather.WeatherTabTest.login;
import static com.telrolia.module_weather.WeatherTabTest.nextStarted;
import static com.telrolia.module_weather.WeatherTabTest.post;
import static com.telrolia.module_weather.WeatherTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telrolia.backend.BackendServer;
import com.telrolia.module_weather.care.addcare.AddCareActivity;
import com.telrolia.module_weather.care.addcare.addresschoice.AddressChoiceActivity;
import com.telrolia.module_weather.care.addcare.addresschoice.addresssearch.AddressSearchActivity;
import com.telrolia.module_weather.care.caredetail_v2.CareDetail_V2Activity;
import com.telrolia.module_weather.care.manage.CareManageActivity;
import com.telrolia.module_weather.tips.addtrip.AddTripActivity;
import com.telrolia.module_weather.widget.dialog.AvatorChoiceDialog;
import com.telrolia.t7so.Backend;
import com.telrolia.t7sobase.init.Secrets;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Cared-for people, the place picker and search, care detail and add trip, with the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeatherTabTest.PlaceGeocoder.class)
public class CaresTest {

    private Application app;
    /**
     * Filled by the receiver registered in setUp, so the last entry is always the latest broadcast
     * of the three actions.
     */
    private final List<String> broadcasts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        Secrets.desKey = "caiyun-token";
        Secrets.secretKey = "heweather-key";
        IntentFilter filter = new IntentFilter("add_care_person");
        filter.addAction("weather_tips_get_data");
        filter.addAction("weather_avator");
        // The receiver is registered with LocalBroadcastManager, so it sees only broadcasts sent
        // through that manager. JUnit creates a new test instance per test, so each test starts
        // with an empty list.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // For a path /x/y.jpg the entry is "weather_avator /x/y.jpg". The later
                // substring(15) relies on the action plus its space being exactly 15 characters.
                broadcasts.add(intent.getAction() + (intent.hasExtra("path") ? " " + intent.getStringExtra("path") : ""));
            }
        }, filter);
    }

    /**
     * Posts the token to getcareabout and returns the data array of the reply, which holds the
     * cares stored for that token.
     */
    private static JsonArray caresOf(String token) throws Exception {
        return BackendServer.GSON.fromJson(post("/api/v2/tqs/getcareabout", "{\"accesstoken\":\"" + token + "\"}"), JsonObject.class)
                .getAsJsonArray("data");
    }

    /**
     * Seeds one care through savecareabout with age 60 and tag code 101. The empty id makes each
     * call add a new record: careManagementListsEditsAndDeletes gets three rows from three calls.
     */
    private static void saveCare(String token, String nickname) throws Exception {
        post("/api/v2/tqs/savecareabout", "{\"accesstoken\":\"" + token + "\",\"id\":\"\",\"nickname\":\"" + nickname
                + "\",\"icon\":\"http://files.example/a.jpg\",\"age\":60,\"sex\":1,\"jd\":113.2665,\"wd\":23.1395,\"areacode\":\"101280101\","
                + "\"areaname\":\"越秀公园\",\"address\":\"广东省广州市越秀解放北路988号\",\"addressname\":\"广东省广州市越秀解放北路988号\","
                + "\"tag\":[{\"code\":\"101\",\"name\":\"高血压\"}]}");
    }

    /**
     * Measures the list 480 wide and at most 4000 high, then lays it out so its children exist. It
     * returns the child at position, which counts laid-out children, so position must fall within
     * what fits in that height.
     */
    private static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return list.getChildAt(position);
    }

    /**
     * Returns the AvatorChoiceDialog in the activity's fragment manager, or null once it is
     * dismissed. The test relies on the null to check that the dialog closes after each pick.
     */
    private static AvatorChoiceDialog avatarDialog(AddCareActivity add) {
        for (Fragment f : add.getSupportFragmentManager().getFragments()) {
            if (f instanceof AvatorChoiceDialog) {
                return (AvatorChoiceDialog) f;
            }
        }
        return null;
    }

    /**
     * Builds the extras AddressChoiceActivity returns for a picked place: title, address,
     * longitude lgtd, latitude lttd, adCode and cityName. These are the same extras the place
     * picker test checks.
     */
    private static Intent picked(String title) {
        return new Intent().putExtra("title", title).putExtra("address", "福建省厦门市湖滨湖滨南路388号")
                .putExtra("lgtd", 118.1132).putExtra("lttd", 24.4921).putExtra("adCode", "350203").putExtra("cityName", "厦门市");
    }

    @Test
    public void addCareUploadsAvatarSavesAndEditSavesBack() throws Exception {
        // The route below asks for login, and the saved care is later read back under this same
        // token.
        login(app, "care-token");
        ARouter.getInstance().build("/weather/addCare").withBoolean("needLogin", true).navigation();
        // The activity is built from the intent ARouter recorded as started, so it gets the extras
        // the route set.
        final AddCareActivity add = Robolectric.buildActivity(AddCareActivity.class, nextStarted(app)).setup().get();
        final android.view.ViewGroup tags = add.findViewById(R.id.fblDisease);
        // The tags load from the Backend, so the test waits for all four tag views. Tapping child
        // 1 below selects the tag whose name is checked after saving.
        Backend.waitUntil(() -> tags.getChildCount() == 4);

        ((EditText) add.findViewById(R.id.etAppllelation)).setText("奶奶");
        // typed digit by digit: a third digit past 110 is taken back
        ((EditText) add.findViewById(R.id.etAge)).setText("12");
        ((EditText) add.findViewById(R.id.etAge)).setText("120");
        // The rejected edit leaves the previous 12, not an empty field. Compare
        // clearedOrOverLimitAgeIsSavedAsNoAge, where the field was already empty before the paste.
        assertEquals("12", text(add.findViewById(android.R.id.content), R.id.etAge));
        ((EditText) add.findViewById(R.id.etAge)).setText("80");
        tags.getChildAt(1).performClick();
        add.findViewById(R.id.tvSubmit).performClick();
        // With no place chosen, submit only shows the address-required toast, so a place must be
        // picked before the final submit.
        assertEquals(add.getString(R.string.weather_address_not_null), ShadowToast.getTextOfLatestToast());

        // the avatar: a preset of the dialog's second page, then camera and album pictures cropped 1:1
        add.findViewById(R.id.imgAvator).performClick();
        // Runs the queued main-thread work so the dialog and its child page fragments are attached
        // before they are looked up.
        ShadowLooper.idleMainLooper();
        // Child fragment 1 is the preset page. Its first avatar is tapped only once its image has
        // loaded.
        final View preset = item(avatarDialog(add).getChildFragmentManager().getFragments().get(1).getView().findViewById(R.id.recAcators), 0).findViewById(R.id.imgAvator);
        Backend.waitUntil(() -> ((android.widget.ImageView) preset).getDrawable() != null);
        preset.performClick();
        ShadowLooper.idleMainLooper();
        String presetCopy = broadcasts.get(broadcasts.size() - 1);
        // The preset is copied to a numbered jpg under an avator folder, and that path is
        // broadcast. The file must exist at the path taken from the entry.
        assertTrue(presetCopy.matches("weather_avator .*/avator/\\d+\\.jpg") && new File(presetCopy.substring(15)).exists());
        assertEquals(null, avatarDialog(add));
        add.findViewById(R.id.imgAvator).performClick();
        ShadowLooper.idleMainLooper();
        // Page 0 holds the entry that opens the camera/album list dialog. A small file written to
        // the cache dir is the picture both sources return.
        Fragment firstPage = avatarDialog(add).getChildFragmentManager().getFragments().get(0);
        File photo = new File(app.getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), "photo".getBytes());
        Uri cropped = null;
        // Choice 0 answers the picker with a path extra, and choice 1 with a one-item result list.
        // Each answer must start a crop of the same file.
        for (int choice = 0; choice < 2; choice++) {
            item(firstPage.getView().findViewById(R.id.recAcators), 0).findViewById(R.id.imgAvator).performClick();
            WeatherPagesTest.clickListItem(firstPage.getChildFragmentManager(), choice);
            Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
            shadowOf(add).receiveResult(picker, Activity.RESULT_OK, choice == 0 ? new Intent().putExtra("path", photo.getPath())
                    : new Intent().putStringArrayListExtra("result", new ArrayList<>(java.util.Collections.singletonList(photo.getPath()))));
            Intent crop = shadowOf(add).getNextStartedActivityForResult().intent;
            assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
            assertEquals(Uri.fromFile(photo), crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
            assertTrue(crop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0) == 1 && crop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0) == 1);
            cropped = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
            // The crop's output file is written here. The upload after the kept crop then has
            // content, which is read back from the file host at the end.
            Files.write(new File(cropped.getPath()).toPath(), "cropped".getBytes());
            // the camera's crop is backed out of, the album's is kept
            shadowOf(add).receiveResult(crop, choice == 0 ? Activity.RESULT_CANCELED : Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        }
        ShadowLooper.idleMainLooper();
        // Only the kept album crop is broadcast, so the last entry names the cropped file.
        assertEquals("weather_avator " + cropped.getPath(), broadcasts.get(broadcasts.size() - 1));
        assertEquals(null, avatarDialog(add));

        // a place no city of the weather service is near: its message, and the form stays usable
        add.findViewById(R.id.tvAddress).performClick();
        Intent choose = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(AddressChoiceActivity.class.getName(), choose.getComponent().getClassName());
        // The later putExtra calls replace the lgtd and lttd set by picked, so only the
        // coordinates differ from the good pick below.
        shadowOf(add).receiveResult(choose, Activity.RESULT_OK, picked("远洋").putExtra("lgtd", 150.0).putExtra("lttd", 20.0));
        add.findViewById(R.id.tvSubmit).performClick();
        // The area lookup runs on submit, and the test waits for its failure toast. It then checks
        // that the LoadingDialog was dismissed, so a failed lookup leaves the form usable.
        Backend.waitUntil(() -> add.getString(R.string.weather_error_getHfCid).equals(ShadowToast.getTextOfLatestToast()));
        ShadowLooper.idleMainLooper();
        assertTrue(add.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof com.telrolia.dialog.LoadingDialog));
        add.findViewById(R.id.tvAddress).performClick();
        choose = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(choose, Activity.RESULT_OK, picked("国贸大厦"));
        add.findViewById(R.id.tvSubmit).performClick();
        // A successful save finishes the activity. Waiting on isFinishing ensures the save reply
        // has been handled before the stored data is read.
        Backend.waitUntil(add::isFinishing);
        assertEquals(add.getString(R.string.weather_addcare_success), ShadowToast.getTextOfLatestToast());
        assertTrue(broadcasts.contains("weather_tips_get_data") && broadcasts.contains("add_care_person"));

        JsonObject saved = caresOf("care-token").get(0).getAsJsonObject();
        assertEquals("奶奶", saved.get("nickname").getAsString());
        assertEquals(80, saved.get("age").getAsInt());
        // The area code comes from the lookup for the picked coordinates, not from the adCode
        // extra 350203, which is a different value.
        assertEquals("101230201", saved.get("areacode").getAsString());
        assertEquals("国贸大厦", saved.get("areaname").getAsString());
        // Tag child 1, tapped earlier, is stored as the care's first tag.
        assertEquals("糖尿病", saved.getAsJsonArray("tag").get(0).getAsJsonObject().get("name").getAsString());
        // the avatar went through the upload host (its signed policy matched) and is served from there
        String icon = saved.get("icon").getAsString();
        assertTrue(icon.startsWith("http://files.example/tqsapp/image/"));
        // The icon is fetched from the Backend: its host and path are appended to the base URL
        // that Backend.start() returns. The body must be the cropped file's text.
        okhttp3.Response avatar = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(Backend.start() + "/files.example/" + icon.substring("http://files.example/".length())).build()).execute();
        assertEquals("cropped", avatar.body().string());

        // editing fills the form with the saved values and saves them back under the same id
        Intent edit = new Intent(app, AddCareActivity.class).putExtra("personCare", saved.toString());
        // Editing passes the saved record as JSON in the personCare extra, and the form is filled
        // from it.
        AddCareActivity editing = Robolectric.buildActivity(AddCareActivity.class, edit).setup().get();
        assertEquals("国贸大厦", text(editing.findViewById(android.R.id.content), R.id.tvAddress));
        assertEquals("奶奶", text(editing.findViewById(android.R.id.content), R.id.etAppllelation));
        assertEquals("80", text(editing.findViewById(android.R.id.content), R.id.etAge));
        editing.findViewById(R.id.tvSubmit).performClick();
        Backend.waitUntil(editing::isFinishing);
        assertEquals(editing.getString(R.string.weather_alter_success), ShadowToast.getTextOfLatestToast());
        JsonArray after = caresOf("care-token");
        // Still one care with the same id, so the edit updated the record rather than adding one.
        // The icon also stays unchanged.
        assertEquals(1, after.size());
        assertEquals(saved.get("id"), after.get(0).getAsJsonObject().get("id"));
        assertEquals("国贸大厦", after.get(0).getAsJsonObject().get("areaname").getAsString());
        assertEquals(icon, after.get(0).getAsJsonObject().get("icon").getAsString());
    }

    @Test
    public void placePickerListsNearbyPlacesAndSearchHighlightsTheKeyword() throws Exception {
        // Sets the located position that the picker lists places around.
        WeatherTabTest.locateAt(app, 24.49, 118.11, "思明区", "湖滨南路");
        AddressChoiceActivity choice = Robolectric.buildActivity(AddressChoiceActivity.class).setup().get();
        final RecyclerView pois = choice.findViewById(R.id.recPois);
        Backend.waitUntil(() -> pois.getAdapter().getItemCount() > 0);
        // nearest first, within 5 km: the airport and the places of Guangzhou are left out
        assertEquals("沙县小吃(湖滨店)", text(item(pois, 0), R.id.tvPoiName));
        assertEquals("国贸大厦", text(item(pois, 1), R.id.tvPoiName));
        assertEquals(8, pois.getAdapter().getItemCount());
        item(pois, 1).performClick();
        // Picking a row sets the activity result rather than starting another page. Its extras are
        // the ones picked mirrors.
        Intent result = shadowOf(choice).getResultIntent();
        assertEquals("国贸大厦", result.getStringExtra("title"));
        assertEquals("福建省厦门市湖滨湖滨南路388号", result.getStringExtra("address"));
        assertEquals(24.4921, result.getDoubleExtra("lttd", 0), 1e-6);
        assertEquals("350203", result.getStringExtra("adCode"));
        assertEquals("厦门市", result.getStringExtra("cityName"));

        // The search page takes its centre from the lgtd and lttd extras.
        Intent open = new Intent(app, AddressSearchActivity.class).putExtra("lgtd", 118.11).putExtra("lttd", 24.49);
        AddressSearchActivity search = Robolectric.buildActivity(AddressSearchActivity.class, open).setup().get();
        final RecyclerView found = search.findViewById(R.id.recPois);
        ((EditText) search.findViewById(R.id.etSearch)).setText("湖");
        ((EditText) search.findViewById(R.id.etSearch)).setText("湖滨");
        // After two quick edits, the test waits for the five rows that belong to the final
        // keyword.
        Backend.waitUntil(() -> found.getAdapter() != null && found.getAdapter().getItemCount() == 5);
        CharSequence name = ((TextView) item(found, 2).findViewById(R.id.tvPoiName)).getText();
        // The keyword is marked with a ForegroundColorSpan inside the row's name, so the name text
        // must be Spanned.
        assertTrue(((Spanned) name).getSpans(0, name.length(), ForegroundColorSpan.class).length > 0);
        // parks lie in several cities, so the nationwide search gives none: the default city's come
        ((EditText) search.findViewById(R.id.etSearch)).setText("公园");
        Backend.waitUntil(() -> found.getAdapter().getItemCount() == 1);
        assertEquals("越秀公园", text(item(found, 0), R.id.tvPoiName));
        item(found, 0).performClick();
        // A row from the default city's search still carries an adCode.
        assertTrue(shadowOf(search).getResultIntent().hasExtra("adCode"));
    }

    @Test
    public void clearedOrOverLimitAgeIsSavedAsNoAge() throws Exception {
        login(app, "age-token");
        saveCare("age-token", "爸爸");
        // Opens the editor on a care saved with age 60, so the age field starts non-empty.
        Intent edit = new Intent(app, AddCareActivity.class).putExtra("personCare", caresOf("age-token").get(0).toString());
        AddCareActivity editing = Robolectric.buildActivity(AddCareActivity.class, edit).setup().get();
        EditText age = editing.findViewById(R.id.etAge);
        // every digit deleted, then a number past 110 pasted into the empty field
        age.setText("");
        age.setText("200");
        // The over-110 paste is taken back to the text before it, which is now empty.
        assertEquals("", age.getText().toString());
        editing.findViewById(R.id.tvSubmit).performClick();
        Backend.waitUntil(editing::isFinishing);
        // An empty age is stored as -1, not as 0 or the old 60.
        assertEquals(-1, caresOf("age-token").get(0).getAsJsonObject().get("age").getAsInt());
    }

    @Test
    public void careManagementListsEditsAndDeletes() throws Exception {
        login(app, "manage-token");
        saveCare("manage-token", "爸爸");
        saveCare("manage-token", "妈妈");
        saveCare("manage-token", "爷爷");
        ARouter.getInstance().build("/weather/caremanage").navigation();
        CareManageActivity manage = Robolectric.buildActivity(CareManageActivity.class, nextStarted(app)).setup().get();
        final RecyclerView list = manage.findViewById(R.id.recMyCares);
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // With three cares the add button is hidden. It becomes visible again once only two
        // remain.
        assertEquals(View.GONE, manage.findViewById(R.id.tvAddCare).getVisibility());

        // Row 0 is the first care saved, 爸爸. Its edit button starts AddCareActivity with that care
        // as JSON.
        item(list, 0).findViewById(R.id.tvAlter).performClick();
        Intent edit = shadowOf(manage).getNextStartedActivity();
        assertEquals(AddCareActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getStringExtra("personCare").contains("爸爸"));

        item(list, 0).findViewById(R.id.tvDelete).performClick();
        DialogFragment confirm = null;
        // Keeps the last MaterialDialog found, which is the delete confirmation just shown.
        for (Fragment f : manage.getSupportFragmentManager().getFragments()) {
            confirm = f instanceof com.telrolia.dialog.MaterialDialog ? (DialogFragment) f : confirm;
        }
        // Lets the dialog be shown so that getDialog() returns its dialog.
        ShadowLooper.idleMainLooper();
        confirm.getDialog().findViewById(com.telrolia.dialog.R.id.btnRight).performClick();
        // The list and the add button change only after the delete reply is handled, so the test
        // waits. Afterwards the Backend also holds two cares.
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == 2
                && manage.findViewById(R.id.tvAddCare).getVisibility() == View.VISIBLE);
        assertEquals(2, caresOf("manage-token").size());
    }

    @Test
    public void careDetailShowsPlaceWeatherAndHealthGuide() throws Exception {
        login(app, "detail-token");
        saveCare("detail-token", "外婆");
        // The Backend assigns the id when a care is saved with an empty one, so the id is read
        // back from it.
        String id = caresOf("detail-token").get(0).getAsJsonObject().get("id").getAsString();
        ARouter.getInstance().build("/weather/carepersondetail").withString("care_person_id", id).withString("nickname", "外婆").navigation();
        CareDetail_V2Activity detail = Robolectric.buildActivity(CareDetail_V2Activity.class, nextStarted(app)).setup().get();
        final View page = detail.findViewById(android.R.id.content);
        final android.view.ViewGroup guide = detail.findViewById(R.id.llContainer);
        // The two health guide blocks and the temperature load asynchronously, so the test waits
        // for both.
        Backend.waitUntil(() -> guide.getChildCount() == 2 && !text(page, R.id.tvTodayTemp).isEmpty());
        assertEquals("广东省广州市越秀解放北路988号", text(page, R.id.tvAddr));
        // The description starts with the nickname passed through the route.
        assertTrue(text(page, R.id.tvWeatherDesc).startsWith("外婆那里今天"));

        RecyclerView items = guide.getChildAt(0).findViewById(R.id.recHealthGuide);
        item(items, 0).performClick();
        Intent web = nextStarted(app);
        // The guide url ends in the tag code 101 that was saved with the care.
        assertEquals("https://tips.weather-service.example/guide/101.html", web.getStringExtra("url"));

        // share: the mini-program share of the tip, handed to WeChat
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        detail.findViewById(R.id.llShare).performClick();
        String sent = WeatherPagesTest.sentToWeChat(app).getExtras().toString();
        // The request's extras are matched as text. The title must equal the page's weather
        // description followed by the comma that Bundle.toString puts between entries.
        assertTrue(sent.contains("_wxminiprogram_username=") && sent.contains("_wxobject_title=" + text(page, R.id.tvWeatherDesc) + ","));
    }

    @Test
    public void addTripLoadsThePageWithTokenAndPlaceAndReloadsTheTripCard() throws Exception {
        login(app, "add-trip-token");
        WeatherTabTest.locateAt(app, 24.49, 118.11, "思明区", "湖滨南路");
        ARouter.getInstance().build("/weather/addtrip").withBoolean("needLogin", true).navigation();
        ActivityController<AddTripActivity> trip = Robolectric.buildActivity(AddTripActivity.class, nextStarted(app)).setup();
        // A one-slot array lets the polling lambda keep the url argument of whichever fragment
        // carries one.
        final String[] url = new String[1];
        Backend.waitUntil(() -> {
            for (Fragment f : trip.get().getSupportFragmentManager().getFragments()) {
                url[0] = f.getArguments() != null && f.getArguments().getString("url") != null ? f.getArguments().getString("url") : url[0];
            }
            return url[0] != null;
        });
        // The page url carries the access token, then the located latitude and longitude.
        assertTrue(url[0].contains("accesstoken=add-trip-token&lat=24.49&lon=118.11"));
        // No add_care_person broadcast goes out while the trip page is open. It comes only after
        // destroy, once the main looper runs.
        assertFalse(broadcasts.contains("add_care_person"));
        trip.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        assertTrue(broadcasts.contains("add_care_person"));
    }
}
