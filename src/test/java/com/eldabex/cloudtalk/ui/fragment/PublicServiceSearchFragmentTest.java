/*
 * Runs the main screen's public-service search end to end under Robolectric. It signs in,
 * registers two services whose names share a keyword, and opens the search screen from the main
 * menu. It checks the result list starts empty, then submits the keyword through the keyboard's
 * search action and expects both names back, 客服 first.
 */
package com.eldabex.cloudtalk.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.standin.AppDriver;
import com.eldabex.cloudtalk.ui.activity.MainActivity;
import com.eldabex.cloudtalk.ui.activity.PublicServiceSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.rong.imkit.RongIM;

/** The launcher's 搜索公众号 lists nothing until a search, then the services found. */
@RunWith(RobolectricTestRunner.class)
public class PublicServiceSearchFragmentTest {

    @Test
    public void searchListsTheFoundServices() {
        AppDriver.signIn(RuntimeEnvironment.getApplication(), "检索");
        // The IM stand-in's services outlive the test: the keyword is this test's own.
        RongIM.getInstance().addPublicService("检索用客服");
        RongIM.getInstance().addPublicService("检索用新闻");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.main_search_public_service);
        // The search screen is built from the very Intent the menu click started, so it gets
        // whatever extras the main screen put on it.
        PublicServiceSearchActivity search = Robolectric.buildActivity(PublicServiceSearchActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The list is fetched once, before the search, so the later assertions only pass if the
        // search fills this same ListView rather than swapping in a new one.
        ListView list = (ListView) ((FrameLayout) search.findViewById(R.id.search_results)).getChildAt(0);
        assertEquals(0, list.getCount());

        EditText keyword = search.findViewById(R.id.search_keyword);
        keyword.setText("检索用");
        // The search is triggered by the editor's search action; the text is set first so that
        // action reads the keyword.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(2, list.getCount());
        assertEquals("检索用客服", list.getItemAtPosition(0));
        assertEquals("检索用新闻", list.getItemAtPosition(1));
    }
}
