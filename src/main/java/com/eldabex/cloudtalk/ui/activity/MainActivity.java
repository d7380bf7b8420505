package com.eldabex.cloudtalk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.suyuncode.ui.activity.OrgStructureActivity;
import com.eldabex.cloudtalk.suyuncode.ui.activity.VersionUpdateActivity;
import com.eldabex.cloudtalk.suyuncode.ui.dialog.PrivacyPolicyDialog;
import com.eldabex.cloudtalk.suyuncode.ui.fragment.MainWorkstationNativeFragment;
import com.eldabex.cloudtalk.ui.BaseActivity;
import com.eldabex.cloudtalk.ui.fragment.MainDiscoveryFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * The launcher: the discovery and workstation tabs. The privacy notice shows until it has been
 * agreed to; the menu opens the organisation structure and the version update.
 */
public class MainActivity extends BaseActivity {

    private static final String PRIVACY_TAG = "privacy";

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
        }
        return super.onOptionsItemSelected(item);
    }
}
