/*
 * Drives the circle screen under Robolectric. A signed-in user opens it, and the test checks the
 * four tabs and that the first page loads an address carrying the user's name. Pull-to-refresh
 * must stay off until the page's own alert turns it on. A new_page message from the page must
 * start a web page screen with the title, address and status-bar colour it named. Page messages go
 * in through PageBridge.alert, which calls the WebChromeClient the app installed.
 */
package com.eldabex.cloudtalk.suyuncode.ui.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.standin.AppDriver;
import com.google.android.material.tabs.TabLayout;
import com.tencent.smtt.sdk.WebView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The circle. */
@RunWith(RobolectricTestRunner.class)
public class CircleActivityTest {

    @Test
    public void showsFourWebTabsWhosePagesRefreshAsAllowedAndOpenNewPages() {
        // Sign-in comes before the screen is built, because the first page's address carries the
        // user's name URL-encoded, as checked below.
        AppDriver.signIn(RuntimeEnvironment.getApplication(), "圈子用户");
        CircleActivity activity = Robolectric.buildActivity(CircleActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getTabCount());
        assertEquals("我的", ((TextView) tabs.getTabAt(3).getCustomView().findViewById(R.id.tab_title)).getText().toString());

        // The first child of a ViewPager2 is its inner RecyclerView. A holder for position 0
        // exists only once the looper has run the layout above.
        RecyclerView pages = (RecyclerView) ((ViewPager2) activity.findViewById(R.id.view_pager)).getChildAt(0);
        android.view.View first = pages.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("圈子", ((TextView) first.findViewById(R.id.page_title)).getText().toString());
        WebView webView = first.findViewById(R.id.web_view);
        // The page gets the signed-in user.
        String url = shadowOf((android.webkit.WebView) webView.getView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://edu.example/demoPro/#/circle_follow?data=") && url.contains(URLEncoder.encode("圈子用户", StandardCharsets.UTF_8)));

        PtrFrameLayout ptr = first.findViewById(R.id.ptr_frame);
        // The handler is read by reflection from the field mPtrHandler, so checkCanDoRefresh can
        // be asked directly without a drag gesture.
        PtrHandler refresh = ReflectionHelpers.getField(ptr, "mPtrHandler");
        assertFalse(refresh.checkCanDoRefresh(ptr, webView, null));
        assertTrue(PageBridge.alert(webView, "$eldabex$canFresh$true"));
        assertTrue(refresh.checkCanDoRefresh(ptr, webView, null));

        // Concatenating the int 0xFF336699 writes it in signed decimal, -13408615. The page
        // therefore sends the colour as a full ARGB int, and the new screen uses it unchanged as
        // its status-bar colour.
        assertTrue(PageBridge.alert(webView, "{\"action\":\"new_page\",\"title\":\"动态\",\"url\":\"https://page.example/post\","
                + "\"statusBarColor\":" + 0xFF336699 + "}"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), next.getComponent().getClassName());
        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class, next).setup().get();
        assertEquals("动态", ((TextView) page.findViewById(R.id.page_title)).getText().toString());
        assertEquals("https://page.example/post", shadowOf((android.webkit.WebView) ((WebView) page.findViewById(R.id.web_view)).getView()).getLastLoadedUrl());
        assertEquals(0xFF336699, page.getWindow().getStatusBarColor());
    }
}
