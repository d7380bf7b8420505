package com.eldabex.cloudtalk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.sms.SmsManager;
import com.eldabex.cloudtalk.suyuncode.ui.activity.AuthLoginActivity;
import com.eldabex.cloudtalk.suyuncode.ui.activity.OrgStructureActivity;
import com.eldabex.cloudtalk.suyuncode.ui.activity.VersionUpdateActivity;
import com.eldabex.cloudtalk.suyuncode.ui.dialog.PrivacyPolicyDialog;
import com.eldabex.cloudtalk.suyuncode.ui.fragment.MainWorkstationNativeFragment;
import com.eldabex.cloudtalk.ui.BaseActivity;
import com.eldabex.cloudtalk.ui.fragment.MainDiscoveryFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.Collections;

/**
 * The launcher: the discovery and workstation tabs. The privacy notice shows until it has been
 * agreed to; the menu opens the organisation structure, the version update, the scan of a PC
 * page's login code, the public-service search and the SMS invite of a phone contact.
 */
public class MainActivity extends BaseActivity {

    private static final String PRIVACY_TAG = "privacy";
    private static final int REQUEST_SCAN = 1;
    private static final int REQUEST_CONTACT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager2 pager = findViewById(R.id.main_pager);
        // Both tabs are made at the start.
        pager.setOffscreenPageLimit(1);
        pager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return position == 0 ? new MainDiscoveryFragment() : new MainWorkstationNativeFragment();
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        TabLayout tabs = findViewById(R.id.main_tabs);
        new TabLayoutMediator(tabs, pager, (tab, position) ->
                tab.setText(position == 0 ? R.string.start_tab_discovery : R.string.start_tab_workstation)).attach();

        boolean noticed = getSharedPreferences("self_noti_cache", Context.MODE_PRIVATE).getBoolean("privacy_noticed", false);
        if (!noticed && getSupportFragmentManager().findFragmentByTag(PRIVACY_TAG) == null) {
            new PrivacyPolicyDialog().show(getSupportFragmentManager(), PRIVACY_TAG);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_entries, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.main_org_structure) {
            startActivity(new Intent(this, OrgStructureActivity.class));
            return true;
        } else if (item.getItemId() == R.id.main_version_update) {
            startActivity(new Intent(this, VersionUpdateActivity.class));
            return true;
        } else if (item.getItemId() == R.id.main_scan) {
            startActivityForResult(new Intent(this, ScanActivity.class), REQUEST_SCAN);
            return true;
        } else if (item.getItemId() == R.id.main_search_public_service) {
            startActivity(new Intent(this, PublicServiceSearchActivity.class));
            return true;
        } else if (item.getItemId() == R.id.main_sms_invite) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), REQUEST_CONTACT);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_SCAN) {
            // The PC page's code: "...?c=<code>&appId=<id>".
            startActivity(new Intent(this, AuthLoginActivity.class).putExtra("data", data.getStringExtra("scanResult")));
        } else if (requestCode == REQUEST_CONTACT) {
            try (Cursor cursor = getContentResolver().query(data.getData(),
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    SmsManager.sendInviteSMS(this, Collections.singletonList(cursor.getString(0)));
                }
            }
        }
    }
}
