package com.eldabex.cloudtalk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.db.model.FriendShipInfo;
import com.eldabex.cloudtalk.model.Status;
import com.eldabex.cloudtalk.task.FriendTask;
import com.eldabex.cloudtalk.ui.view.SealTitleBar;
import com.eldabex.cloudtalk.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks friends of the signed-in user from the chat server's friend list. The title is the string
 * resource "customTitle" if given; "ids" (a JSON list of talk ids) names those
 * already present, shown ticked and fixed. "确定" returns the newly ticked talk ids as "id_list".
 */
public class SelectCreateGroupActivity extends TitleBaseActivity {

    private ListView listView;
    private final List<String> friendIds = new ArrayList<>();
    private List<String> presentIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        SealTitleBar titleBar = getTitleBar();
        titleBar.setType(SealTitleBar.Type.NORMAL);
        titleBar.setTitle(intent.getIntExtra("customTitle", R.string.select_contacts_title));
        setContentView(R.layout.activity_select_create_group);
        listView = findViewById(R.id.select_contact_list);
        if (intent.getStringExtra("ids") != null) {
            presentIds = new Gson().fromJson(intent.getStringExtra("ids"), new TypeToken<List<String>>() {
            }.getType());
        }

        new FriendTask(this).getAllFriends().observe(this, resource -> {
            if (resource.status == Status.LOADING) {
                return;
            }
            if (resource.status == Status.ERROR) {
                ToastUtils.showToast(R.string.common_network_check);
            }
            List<String> names = new ArrayList<>();
            for (FriendShipInfo friend : resource.data) {
                friendIds.add(friend.getUser().getId());
                names.add(friend.getUser().getName());
            }
            listView.setAdapter(new ArrayAdapter<String>(SelectCreateGroupActivity.this,
                    android.R.layout.simple_list_item_multiple_choice, names) {
                @Override
                public boolean isEnabled(int position) {
                    return !presentIds.contains(friendIds.get(position));
                }
            });
            for (int i = 0; i < friendIds.size(); i++) {
                listView.setItemChecked(i, presentIds.contains(friendIds.get(i)));
            }
        });

        titleBar.setOnBtnRightClickListener(getString(R.string.ui_confirm), v -> {
            ArrayList<String> picked = new ArrayList<>();
            for (int i = 0; i < friendIds.size(); i++) {
                if (listView.isItemChecked(i) && !presentIds.contains(friendIds.get(i))) {
                    picked.add(friendIds.get(i));
                }
            }
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("id_list", picked));
            finish();
        });
    }
}
