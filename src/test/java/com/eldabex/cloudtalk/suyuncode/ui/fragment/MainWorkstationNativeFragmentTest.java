/*
 * Sets up organisations, app classes and apps for a signed-in user through Organisations and the
 * server's endpoints, then opens the workstation tab of MainActivity. The first test checks
 * several things in turn: the active organisation's name, its single class, the banner and the
 * common-apps grid. It goes on to opening an app with a fresh security code, the to-do page,
 * switching organisation from the pop-up, and an organisation with a portal that shows a web page
 * instead of the list. The second test checks that a user with no organisations gets no pop-up.
 * List content loads asynchronously, so the checks wait with AppDriver.await before reading
 * adapters.
 */
package com.eldabex.cloudtalk.suyuncode.ui.fragment;

import static com.eldabex.cloudtalk.standin.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.model.UserCacheInfo;
import com.eldabex.cloudtalk.sp.CorpCache;
import com.eldabex.cloudtalk.standin.AppDriver;
import com.eldabex.cloudtalk.standin.Store;
import com.eldabex.cloudtalk.suyuncode.ui.Organisations;
import com.eldabex.cloudtalk.suyuncode.ui.adapter.OrgAdapter;
import com.eldabex.cloudtalk.ui.activity.MainActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.youth.banner.Banner;

import java.io.IOException;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The workstation of the active organisation, opening an app and the to-do page, switching. */
@RunWith(RobolectricTestRunner.class)
public class MainWorkstationNativeFragmentTest {

    @Test
    public void showsTheActiveOrganisationSwitchesInThePopUpAndOpensAnAppWithItsCode() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        UserCacheInfo me = AppDriver.signIn(app, "工作台");
        Organisations organisations = new Organisations(app, me);
        // The first organisation created is the one shown at start. Its third argument here is 2,
        // matching the banner's count of two below, while the others pass 0.
        String first = organisations.create("一号公司", null, 2);
        String second = organisations.create("二号公司", null, 0);
        // Passing a portal address makes this organisation show a web page in place of the class
        // list.
        organisations.create("门户公司", "http://portal.example/home", 0);
        int office = organisations.addClass(first, "办公");
        organisations.addClass(second, "人事");
        int attend = organisations.addApp(first, office, "考勤", "http://apps.example/attend?x=1");
        // An empty address gives the app that the grid reports as not deployed.
        int expense = organisations.addApp(first, office, "报销", "");
        // Both common, as the common-apps screen marks them.
        AppDriver.post("/apply/modify/currency", Map.of("id", attend, "isCurrency", 1));
        AppDriver.post("/apply/modify/currency", Map.of("id", expense, "isCurrency", 1));

        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) host.findViewById(R.id.main_tabs)).getTabAt(1).select();
        // The workstation's RecyclerView lists the classes of the active organisation, under one
        // header that holds the banner and the grid of common apps.
        OrgAdapter classes = (OrgAdapter) ((RecyclerView) host.findViewById(R.id.recyclerView)).getAdapter();
        AppDriver.await(() -> classes.getData().size() == 1 && classes.getHeaderLayoutCount() == 1);
        GridView used = classes.getHeaderLayout().findViewById(R.id.my_grid);
        AppDriver.await(() -> used.getAdapter() != null);
        assertEquals("一号公司", text(host.getWindow().getDecorView(), R.id.tv_organization));
        assertEquals("办公", classes.getData().get(0).getName());
        assertEquals(2, ((Banner) classes.getHeaderLayout().findViewById(R.id.banner)).getRealCount());
        // Grid position 0 is 考勤, so position 1 is the app with an empty address.
        assertEquals("考勤", text(used.getAdapter().getView(0, null, used), R.id.tv_name));

        // An app with no address is not deployed; one with an address opens with a fresh code.
        used.performItemClick(null, 1, 1);
        assertEquals("暂未部署", ShadowToast.getTextOfLatestToast());
        // This app's address already has a query, so the code is appended with & rather than ?.
        used.performItemClick(null, 0, 0);
        // The code is fetched asynchronously. peek waits without removing the intent, which
        // getNextStartedActivity then takes.
        AppDriver.await(() -> shadowOf(host).peekNextStartedActivity() != null);
        String url = shadowOf(host).getNextStartedActivity().getStringExtra("url");
        assertTrue(url.startsWith("http://apps.example/attend?x=1&code="));
        // Adding 6 skips the six characters of &code= to get the bare code. The server's
        // security_code table must then hold that code for this user and this organisation.
        JsonObject code = AppDriver.server().store.first("security_code", c -> Store.is(c, "code", url.substring(url.indexOf("&code=") + 6)));
        assertTrue(Store.is(code, "userId", me.getsId()) && Store.is(code, "corpId", first));
        host.findViewById(R.id.wait_done).performClick();
        // The to-do entry opens a fixed to-do address with the user's code in the userCode
        // parameter.
        assertEquals("http://portal.example/waitdone/#/?userCode=" + me.getUserCode(), shadowOf(host).getNextStartedActivity().getStringExtra("url"));

        host.findViewById(R.id.tv_organization).performClick();
        ListView corps = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_organization);
        // Row 0 is the active organisation, so its selected mark is visible.
        assertEquals(View.VISIBLE, corps.getAdapter().getView(0, null, corps).findViewById(R.id.tv_selected).getVisibility());
        // Row 1 selects the second organisation. The cache now holds its id, and the class list
        // reloads to that organisation's single class.
        corps.performItemClick(null, 1, 1);
        assertEquals(second, new CorpCache(app).getCorpInfo().getId());
        AppDriver.await(() -> classes.getData().size() == 1 && "人事".equals(classes.getData().get(0).getName()));
        assertEquals("二号公司", text(host.getWindow().getDecorView(), R.id.tv_organization));

        // An organisation with a portal shows its page instead.
        host.findViewById(R.id.expand_icon).performClick();
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_organization)).performItemClick(null, 2, 2);
        // Row 2 is the organisation created with a portal, so the web view replaces the class
        // list.
        assertEquals(View.VISIBLE, host.findViewById(R.id.web_view).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void theSelectorOfAUserWithoutOrganisationsOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        AppDriver.signIn(app, "无组织");
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) host.findViewById(R.id.main_tabs)).getTabAt(1).select();
        // The looper is idled so the tab's loading finishes before the clicks.
        ShadowLooper.idleMainLooper();
        host.findViewById(R.id.tv_organization).performClick();
        host.findViewById(R.id.expand_icon).performClick();
        // Neither the organisation name nor the arrow opens a pop-up when the user belongs to no
        // organisation.
        assertNull(shadowOf(app).getLatestPopupWindow());
    }
}
