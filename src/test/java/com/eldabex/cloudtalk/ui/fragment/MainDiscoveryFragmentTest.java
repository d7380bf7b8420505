/*
 * Clicks every entry of the discovery tab and checks the screen it starts and the url extra it
 * passes. It then checks the chat-room entry. With no room listed, a click shows an error toast.
 * Once rooms are added on the server and the list reloads, a click joins the first room of type
 * chatroom, which the test sees through IMManager's chat-room action.
 */
package com.eldabex.cloudtalk.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.lifecycle.ViewModelProviders;

import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.im.IMManager;
import com.eldabex.cloudtalk.model.ChatRoomAction;
import com.eldabex.cloudtalk.standin.AppDriver;
import com.eldabex.cloudtalk.suyuncode.ui.activity.MomentListActivity;
import com.eldabex.cloudtalk.suyuncode.ui.activity.MyPlanActivity;
import com.eldabex.cloudtalk.suyuncode.ui.activity.ScanCardActivity;
import com.eldabex.cloudtalk.suyuncode.ui.circle.CircleActivity;
import com.eldabex.cloudtalk.suyuncode.ui.circle.CommonWebViewActivity;
import com.eldabex.cloudtalk.ui.activity.MainActivity;
import com.eldabex.cloudtalk.viewmodel.AppViewModel;
import com.google.gson.JsonParser;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Each discovery entry opens its screen or page; the chat-room entry joins the first listed room. */
@RunWith(RobolectricTestRunner.class)
public class MainDiscoveryFragmentTest {

    @Test
    public void eachEntryOpensItsTargetAndTheChatRoomEntryAsksAgainUntilARoomIsListed() {
        Application app = RuntimeEnvironment.getApplication();
        AppDriver.signIn(app, "发现");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Each row holds the entry's view id, the activity it must start and the expected url
        // extra. The native screens get no url, so their row has null.
        Object[][] entries = {
                {R.id.ll_friend_circle, MomentListActivity.class, null},
                {R.id.find_cycle, CircleActivity.class, null},
                {R.id.find_scan_card, ScanCardActivity.class, null},
                {R.id.find_my_project, MyPlanActivity.class, null},
                {R.id.eldabex_shop, CommonWebViewActivity.class, "https://www.store.example/mobile/"},
                {R.id.eldabex_game, CommonWebViewActivity.class, "http://h.4399.com/wap/new.htm"},
                {R.id.application_shop, CommonWebViewActivity.class, "https://dev.vendor.example/dingtalk/mobile/#/?IS_APP=true&domain=%2F%2Fapp.vendor.example&redirect_url=%2Fshop"},
        };
        for (Object[] entry : entries) {
            // getNextStartedActivity removes the intent, so each check sees only the activity its
            // own click started.
            main.findViewById((int) entry[0]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
            assertEquals(entry[2], started.getStringExtra("url"));
        }

        // Only this test lists chat rooms, so none is listed when the screen opens.
        AppViewModel rooms = ViewModelProviders.of(main).get(AppViewModel.class);
        // Waiting for the first list load means the rooms added next are not in it, so the first
        // click finds no room.
        AppDriver.await(() -> rooms.getChatRoomList().getValue() != null);
        // This entry is added first but has type square, so the room joined later is 闲聊, the first
        // of type chatroom.
        addToList("广场", "square");
        String first = addToList("闲聊", "chatroom");
        addToList("技术", "chatroom");
        main.findViewById(R.id.discovery_ll_chat_room_1).performClick();
        assertEquals(app.getString(R.string.discovery_join_chat_room_error), ShadowToast.getTextOfLatestToast());

        // After the failed click the list is fetched again. Once all three entries are in, the
        // same click joins a room.
        AppDriver.await(() -> rooms.getChatRoomList().getValue().data.size() == 3);
        // The current action is kept so the wait below ends only when a new action object is
        // posted, compared by reference.
        ChatRoomAction before = IMManager.getInstance().getChatRoomAction().getValue();
        main.findViewById(R.id.discovery_ll_chat_room_1).performClick();
        AppDriver.await(() -> IMManager.getInstance().getChatRoomAction().getValue() != before);
        ChatRoomAction joined = IMManager.getInstance().getChatRoomAction().getValue();
        assertEquals(ChatRoomAction.Status.JOINED, joined.status);
        assertEquals(first, joined.roomId);
    }

    /** Adds an entry to the chat server's list, as its operators would; gives its id. */
    private static String addToList(String name, String type) {
        String answer = AppDriver.post("/im/chatroom/add", Map.of("name", name, "type", type));
        // The server answers with the new entry under result, and its id is returned as a string.
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("result").get("id").getAsString();
    }
}
