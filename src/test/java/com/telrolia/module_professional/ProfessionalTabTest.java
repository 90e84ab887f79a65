/*
 * Robolectric test of the Professional tab of MainActivity. It seeds a service list in SpUtils,
 * opens the tab and waits until the seeded category is drawn. It then starts the Backend and pulls
 * to refresh until the served categories replace it. The served list must also be written back
 * under the same SpUtils key. Finally it lays out the first category's grid to read its items and
 * taps the first item to check the web page it starts. Every category check reads the
 * llServicesCategory rows through the categories helper.
 */
package com.telrolia.module_professional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrolia.module_professional.entry.ProfessionalFragment;
import com.telrolia.t7so.Backend;
import com.telrolia.t7so.MainActivity;
import com.telrolia.util.SpUtils;
import com.telrolia.widget.pulltorefresh.PullToRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProfessionalTabTest {

    /**
     * Collects the tvCategory text of each row under llServicesCategory in row order. Rows without
     * a tvCategory view are skipped, so the result holds only category headers and is empty when
     * no rows are drawn.
     */
    private static List<String> categories(View root) {
        List<String> names = new ArrayList<>();
        ViewGroup list = root.findViewById(R.id.llServicesCategory);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tvCategory);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    @Test
    public void cachedServicesThenTheStandInsOnRefreshAndATapOpensTheServicePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The seeded JSON has one shown category with an empty list. The first wait looks for that
        // category's name, which shows the tab draws this data before any reply arrives.
        SpUtils.put(app, "professional_services", "{\"data\":[{\"isshow\":true,\"name\":\"缓存分类\",\"list\":[]}]}");
        // The server property is set before the activity is built, and Backend.start() runs only
        // after the seeded category is seen. So the tab's first load gets no served data.
        System.setProperty("t7so.server", "http://127.0.0.1:9");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(com.telrolia.t7so.R.id.rbProfessional).performClick();
        // A one-slot array lets the lambda record the fragment it finds, because locals captured
        // by a lambda must be effectively final.
        Fragment[] tab = new Fragment[1];
        // The fragment manager is rescanned on every poll: the fragment is added after the click,
        // and its view is created later still.
        Backend.waitUntil(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof ProfessionalFragment) {
                    tab[0] = f;
                }
            }
            return tab[0] != null && tab[0].getView() != null && categories(tab[0].getView()).contains("缓存分类");
        });

        Backend.start();
        View root = tab[0].getView();
        PullToRefreshLayout refresh = root.findViewById(R.id.refreshLayout);
        // a pull while the first, failing load still runs is ignored: pull again until one goes through
        Backend.waitUntil(() -> {
            refresh.autoRefresh();
            return categories(root).contains("农业气象");
        });
        // Exact content and order: only the two shown categories appear, and the check below
        // confirms 内部测试 is left out.
        assertEquals("[农业气象, 交通气象]", categories(root).toString());
        assertTrue(String.valueOf(SpUtils.get(app, "professional_services", "")).contains("交通气象"));

        // RecyclerView creates no child views until it is measured and laid out. That is why this
        // grid is laid out by hand before its children are read.
        RecyclerView grid = ((ViewGroup) root.findViewById(R.id.llServicesCategory)).getChildAt(0).findViewById(R.id.recServicesList);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The width is exactly 1080 and the height at most 4000, so the items of the 4-column grid
        // get bound and getChildAt can reach them.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        View first = grid.getChildAt(0);
        assertEquals("农事建议", ((TextView) first.findViewById(R.id.tvMenuName)).getText().toString());
        assertEquals("新", ((TextView) first.findViewById(R.id.tvTag)).getText().toString());
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.tvTag).getVisibility());
        assertFalse(categories(root).contains("内部测试"));

        // The application shadow records the started intent. Its target class, title and url
        // extras must match the tapped item.
        first.performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("com.telrolia.t7sobase.web.T7soWebActivity", page.getComponent().getClassName());
        assertEquals("农事建议", page.getStringExtra("title"));
        assertEquals("https://docs.example/service/farm.html", page.getStringExtra("url"));
    }
}
