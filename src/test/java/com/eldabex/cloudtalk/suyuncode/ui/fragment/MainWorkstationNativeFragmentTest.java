package com.eldabex.cloudtalk.suyuncode.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.model.UserCacheInfo;
import com.eldabex.cloudtalk.sp.CorpCache;
import com.eldabex.cloudtalk.standin.AppDriver;
import com.eldabex.cloudtalk.standin.Store;
import com.eldabex.cloudtalk.suyuncode.ui.adapter.OrgAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 2: the workstation of the active organisation, opening an app and the to-do page, switching. */
@RunWith(RobolectricTestRunner.class)
public class MainWorkstationNativeFragmentTest {

    @Test
    public void showsTheActiveOrganisationSwitchesInThePopUpAndOpensAnAppWithItsCode() {
        Application app = RuntimeEnvironment.getApplication();
        UserCacheInfo me = AppDriver.signIn(app, "工作台");
        Store store = AppDriver.server().store;
        String first = organisation(store, me, "{name:'一号公司',rotation:'http://img.example/a.png,http://img.example/b.png'}", "办公");
        String second = organisation(store, me, "{name:'二号公司'}", "人事");
        organisation(store, me, "{name:'门户公司',portal:'http://portal.example/home'}", "门户");
        store.insert("apply", row("{name:'考勤',url:'http://apps.example/attend?x=1',isCurrency:1,classId:" + classOf(store, first) + "}"));
        store.insert("apply", row("{name:'报销',url:'',isCurrency:1,classId:" + classOf(store, first) + "}"));

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainWorkstationNativeFragment()).commitNow();
        OrgAdapter classes = (OrgAdapter) ((RecyclerView) host.findViewById(R.id.recyclerView)).getAdapter();
        AppDriver.await(() -> classes.getData().size() == 1 && classes.getHeaderLayoutCount() == 1);
        GridView used = classes.getHeaderLayout().findViewById(R.id.my_grid);
        AppDriver.await(() -> used.getAdapter() != null);
        assertEquals("一号公司", text(host.findViewById(R.id.tv_organization)));
        assertEquals("办公", classes.getData().get(0).getName());
        assertEquals(2, ((Banner) classes.getHeaderLayout().findViewById(R.id.banner)).getRealCount());
        assertEquals("考勤", text(used.getAdapter().getView(0, null, used).findViewById(R.id.tv_name)));

        // An app with no address is not deployed; one with an address opens with a fresh code.
        used.performItemClick(null, 1, 1);
        assertEquals("暂未部署", ShadowToast.getTextOfLatestToast());
        used.performItemClick(null, 0, 0);
        AppDriver.await(() -> shadowOf(host).peekNextStartedActivity() != null);
        String url = shadowOf(host).getNextStartedActivity().getStringExtra("url");
        assertTrue(url.startsWith("http://apps.example/attend?x=1&code="));
        JsonObject code = store.first("security_code", c -> Store.is(c, "code", url.substring(url.indexOf("&code=") + 6)));
        assertTrue(Store.is(code, "userId", me.getsId()) && Store.is(code, "corpId", first));
        host.findViewById(R.id.wait_done).performClick();
        assertEquals("http://portal.example/waitdone/#/?userCode=" + me.getUserCode(), shadowOf(host).getNextStartedActivity().getStringExtra("url"));

        host.findViewById(R.id.tv_organization).performClick();
        ListView corps = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_organization);
        assertEquals(View.VISIBLE, corps.getAdapter().getView(0, null, corps).findViewById(R.id.tv_selected).getVisibility());
        corps.performItemClick(null, 1, 1);
        assertEquals(second, new CorpCache(app).getCorpInfo().getId());
        AppDriver.await(() -> classes.getData().size() == 1 && "人事".equals(classes.getData().get(0).getName()));
        assertEquals("二号公司", text(host.findViewById(R.id.tv_organization)));

        // An organisation with a portal shows its page instead.
        host.findViewById(R.id.expand_icon).performClick();
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_organization)).performItemClick(null, 2, 2);
        assertEquals(View.VISIBLE, host.findViewById(R.id.web_view).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.recyclerView).getVisibility());
    }

    /** An organisation the user belongs to, with one app class; gives its id. */
    private static String organisation(Store store, UserCacheInfo me, String corp, String className) {
        String id = store.insert("corp", row(corp)).get("id").getAsString();
        store.insert("organize_user", row("{corpId:" + id + ",userId:" + me.getsId() + "}"));
        store.insert("apply_class", row("{name:'" + className + "',sort:1,corpId:" + id + "}"));
        return id;
    }

    private static int classOf(Store store, String corpId) {
        return store.first("apply_class", c -> Store.is(c, "corpId", corpId)).get("id").getAsInt();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static JsonObject row(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }
}
