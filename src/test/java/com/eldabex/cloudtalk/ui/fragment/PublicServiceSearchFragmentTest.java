package com.eldabex.cloudtalk.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.rong.imkit.RongIM;

/** Job 26: nothing is listed until a search, then the services found. */
@RunWith(RobolectricTestRunner.class)
public class PublicServiceSearchFragmentTest {

    @Test
    public void searchListsTheFoundServices() {
        // The IM stand-in's services outlive the test: the keyword is this test's own.
        RongIM.getInstance().addPublicService("检索用客服");
        RongIM.getInstance().addPublicService("检索用新闻");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PublicServiceSearchFragment fragment = new PublicServiceSearchFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView list = (ListView) fragment.getView();
        assertEquals(0, list.getCount());

        fragment.search("检索用");
        assertEquals(2, list.getCount());
        assertEquals("检索用客服", list.getItemAtPosition(0));
        assertEquals("检索用新闻", list.getItemAtPosition(1));
    }
}
