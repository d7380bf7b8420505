/*
 * Drives the discovery tab, whose entry ids set up in onInitView are dispatched in onClick. Each
 * tap starts a local activity, sends a new_page message with a URL to MessageHandler as JSON, or
 * enters a chat room. The chat room list comes from the activity-scoped AppViewModel. Its observer
 * keeps only entries of type chatroom in latestChatRoomList, which enterChatRoom reads by index;
 * if the list is missing or too short, enterChatRoom shows an error and asks for a reload. Chat
 * room join results from IMManager show a toast on error and are logged otherwise.
 */
package com.eldabex.cloudtalk.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.gson.Gson;
import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.common.LogTag;
import com.eldabex.cloudtalk.im.IMManager;
import com.eldabex.cloudtalk.model.ChatRoomAction;
import com.eldabex.cloudtalk.model.ChatRoomResult;
import com.eldabex.cloudtalk.suyuncode.ui.activity.MomentListActivity;
import com.eldabex.cloudtalk.suyuncode.ui.activity.MyPlanActivity;
import com.eldabex.cloudtalk.suyuncode.ui.activity.ScanCardActivity;
import com.eldabex.cloudtalk.suyuncode.ui.circle.CircleActivity;
import com.eldabex.cloudtalk.suyuncode.utils.MessageHandler;
import com.eldabex.cloudtalk.utils.ToastUtils;
import com.eldabex.cloudtalk.utils.log.SLog;
import com.eldabex.cloudtalk.viewmodel.AppViewModel;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainDiscoveryFragment extends BaseFragment {

    /**
     * Shared with the host activity, so a chat room list loaded there is delivered to this
     * fragment's observer too.
     */
    private AppViewModel appViewModel;

    /**
     * Null until the first non-null list arrives, then replaced on each update with only the
     * chatroom-type entries, in the order received.
     */
    private List<ChatRoomResult> latestChatRoomList;

    @Override
    protected int getLayoutResId() {
        return R.layout.main_fragment_discovery;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState, Intent intent) {
        findView(R.id.discovery_ll_chat_room_1, true);
        findView(R.id.ll_friend_circle, true);
        findView(R.id.find_cycle, true);
        findView(R.id.find_scan_card, true);
        findView(R.id.find_my_project, true);
        findView(R.id.eldabex_shop, true);
        findView(R.id.eldabex_game, true);
        findView(R.id.application_shop, true);
    }

    @Override
    protected void onInitViewModel() {
        super.onInitViewModel();
        // Scoped to the activity, not the fragment, so the fragment must be attached when this
        // runs.
        appViewModel = ViewModelProviders.of(getActivity()).get(AppViewModel.class);
        appViewModel.getChatRoomList().observe(this, listResource -> {
            List<ChatRoomResult> chatRoomResults = listResource.data;
            // A resource whose data is null leaves the previous list in place rather than clearing
            // it.
            if (null != chatRoomResults) {
                // Built fresh on each update, so entries from an earlier update never linger.
                latestChatRoomList = new ArrayList<>();
                for (ChatRoomResult chatRoomResult : chatRoomResults) {
                    if ("chatroom".equals(chatRoomResult.getType())) {
                        latestChatRoomList.add(chatRoomResult);
                    }
                }
            }
        });
        IMManager.getInstance().getChatRoomAction().observe(this, new Observer<ChatRoomAction>() {
            @Override
            public void onChanged(ChatRoomAction action) {
                // Any status other than ERROR only produces a log line, with no visible change.
                if (action.status == ChatRoomAction.Status.ERROR) {
                    ToastUtils.showToast(R.string.discovery_chat_room_join_failure);
                } else {
                    SLog.d(LogTag.IM, "ChatRoom action, status: " + action.status.name() + " - ChatRoom id:" + action.roomId);
                }
            }
        });
    }

    @Override
    protected void onClick(View view, int id) {
        // Each web entry builds its own map and serialises it, giving JSON with an action of
        // new_page and the target url.
        Map data;
        switch (id) {
            case R.id.application_shop:
                data = new HashMap();
                data.put("action", "new_page");
                data.put("url", "https://dev.vendor.example/dingtalk/mobile/#/?IS_APP=true&domain=%2F%2Fapp.vendor.example&redirect_url=%2Fshop");
                MessageHandler.handle(getContext(), new Gson().toJson(data));
                break;
            case R.id.discovery_ll_chat_room_1:
                // Index 0 selects the first chatroom-type entry; the displayed title comes from a
                // string resource, not from that entry.
                enterChatRoom(0, getString(R.string.discovery_chat_room_one));
                break;
            case R.id.find_cycle:
                startActivity(new Intent(getActivity(), CircleActivity.class));
                break;
            case R.id.find_my_project:
                startActivity(new Intent(getActivity(), MyPlanActivity.class));
                break;
            case R.id.find_scan_card:
                startActivity(new Intent(getActivity(), ScanCardActivity.class));
                break;
            case R.id.ll_friend_circle:
                startActivity(new Intent(getActivity(), MomentListActivity.class));
                break;
            case R.id.eldabex_game:
                data = new HashMap();
                data.put("action", "new_page");
                data.put("url", "http://h.4399.com/wap/new.htm");
                MessageHandler.handle(getContext(), new Gson().toJson(data));
                break;
            case R.id.eldabex_shop:
                data = new HashMap();
                data.put("action", "new_page");
                data.put("url", "https://www.store.example/mobile/");
                MessageHandler.handle(getContext(), new Gson().toJson(data));
                break;

        }
    }

    /**
     * index points into latestChatRoomList, so 0 picks the first chatroom-type entry.
     */
    private void enterChatRoom(int index, String title) {
        // With no list yet the bound is 0, so index 0 fails; with two entries, indices 0 and 1
        // pass and 2 fails.
        if (index >= (null == latestChatRoomList ? 0 : latestChatRoomList.size())) {
            ToastUtils.showToast(R.string.discovery_join_chat_room_error);
            // The observer refills the list when this request completes, so a later tap can
            // succeed.
            appViewModel.requestChatRoomList();
            return;
        }
        String chatRoomId = latestChatRoomList.get(index).getId();
        // 进入聊天室会话
        RongIM.getInstance().startConversation(getActivity(), Conversation.ConversationType.CHATROOM, chatRoomId, title);
    }
}
