package com.eldabex.cloudtalk.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.rong.imkit.RongIM;

/** Job 26: a search lists the public services whose names match. */
@RunWith(RobolectricTestRunner.class)
public class PublicServiceSearchFragmentTest {

    @Test
    public void searchListsOnlyTheMatchingServices() {
        RongIM.getInstance().addPublicService("云谈客服");
        RongIM.getInstance().addPublicService("云谈新闻");
        RongIM.getInstance().addPublicService("天气客服");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PublicServiceSearchFragment fragment = new PublicServiceSearchFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView list = (ListView) fragment.getView();
        assertEquals(0, list.getCount());

        fragment.search("客服");
        assertEquals(2, list.getCount());
        assertEquals("云谈客服", list.getItemAtPosition(0));
        assertEquals("天气客服", list.getItemAtPosition(1));
    }
}
