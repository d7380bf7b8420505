/*
 * Hosts three editing fragments in a ViewPager2 with swiping turned off: organization info,
 * application details and application types. Pages change only through a TabLayout with custom tab
 * views. The fragments list is shared by the pager adapter, the handler and onActivityResult, so
 * its index order must match FROM_ORG_INFO, FROM_APP_DETAIL and FROM_TYPE. Messages posted to the
 * public handler refresh sibling pages or hide and show the tab bar. Results for request code
 * FROM_APP_DETAIL are forwarded to the application-detail fragment.
 */
package com.eldabex.cloudtalk.suyuncode.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.suyuncode.ui.fragment.ApplicationDetailFragment;
import com.eldabex.cloudtalk.suyuncode.ui.fragment.OrgApplicationTypeFragment;
import com.eldabex.cloudtalk.suyuncode.ui.fragment.OrgInfoFragment;
import com.eldabex.cloudtalk.ui.activity.TitleBaseActivity;
import com.eldabex.cloudtalk.ui.view.SealTitleBar;
import com.eldabex.cloudtalk.utils.log.SLog;

import java.util.ArrayList;
import java.util.List;

public class EditOrgActivity extends TitleBaseActivity {

    private ViewPager2 viewPager2;
    private TabLayout tabLayout;
    private LayoutInflater layoutInflater;
    /**
     * Tab titles by position; their order must match the fragments list.
     */
    private final int[] TAB_TITLES = new int[]{R.string.org_info, R.string.app_detail, R.string.org_app_type};
    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * These three values double as indices into fragments, and FROM_APP_DETAIL is also the request
     * code onActivityResult forwards. HIDE_TAB and SHOW_TAB only toggle the tab bar.
     */
    public static final int FROM_ORG_INFO = 0;
    public static final int FROM_APP_DETAIL = 1;
    public static final int FROM_TYPE = 2;
    public static final int HIDE_TAB = 3;
    public static final int SHOW_TAB = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setType(SealTitleBar.Type.NORMAL);
        getTitleBar().setTitle(R.string.edit_org);
        setContentView(R.layout.activity_edit_org);
        initView();
    }

    private void initView() {
        layoutInflater = getLayoutInflater();
        fragments.add(OrgInfoFragment.newInstance());
        fragments.add(ApplicationDetailFragment.newInstance());
        fragments.add(OrgApplicationTypeFragment.newInstance());
        // Made anew (after rotation or a restore), the pager shows the fragments it restored,
        // tagged "f" and the position, instead of asking createFragment: the list takes them.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag("f" + i);
            if (restored != null) {
                fragments.set(i, restored);
            }
        }
        viewPager2 = findViewById(R.id.vp);
        tabLayout = findViewById(R.id.tab_layout);
        // Keeping every page alive means all three fragments stay created, so the handler can call
        // updateData on pages not currently shown.
        viewPager2.setOffscreenPageLimit(TAB_TITLES.length);

        // createFragment hands out the prebuilt instances (restored ones are not asked for), so the
        // list holds the very fragments the pager shows and the handler can call them directly.
        viewPager2.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return fragments.get(position);
            }

            @Override
            public int getItemCount() {
                return fragments.size();
            }
        });

        viewPager2.setOffscreenPageLimit(fragments.size());
        // With swiping off, the pager moves only when a tab is selected.
        viewPager2.setUserInputEnabled(false);

        // The tab strip is the TabLayout's first child; a middle divider draws the separator
        // drawable between tabs.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.eldabex_org_tab_sp));
        // The two false flags turn off automatic tab refresh when the adapter changes and smooth
        // scrolling when a tab is selected.
        new TabLayoutMediator(tabLayout, viewPager2, false, false, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                View view = layoutInflater.inflate(R.layout.eldabex_edit_org_tab_item, null);
                TextView textView = view.findViewById(R.id.tab_title);
                textView.setText(TAB_TITLES[position]);
                tab.setCustomView(view);
                // Runs once per tab while attach builds the tabs, moving the pager without
                // animation to that tab's position.
                viewPager2.setCurrentItem(tab.getPosition(),false);
            }
        }).attach();
    }

    /**
     * The no-argument Handler uses the Looper of the thread that constructs the activity, which is
     * the main thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Changes to organization info reload both other pages. The casts depend on the
                // list order set up in initView.
                case FROM_ORG_INFO:
                    ((ApplicationDetailFragment)fragments.get(FROM_APP_DETAIL)).updateData();
                    ((OrgApplicationTypeFragment)fragments.get(FROM_TYPE)).updateData();
                    break;
                // A change to application types affects only the application-detail list.
                case FROM_TYPE:
                    ApplicationDetailFragment fragment = (ApplicationDetailFragment) fragments.get(FROM_APP_DETAIL);
                    fragment.updateData();
                    break;
                case HIDE_TAB:
                    tabLayout.setVisibility(View.GONE);
                    break;
                case SHOW_TAB:
                    tabLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with the application-detail request code are passed on, and only to that
        // fragment; every result is then logged.
        if (FROM_APP_DETAIL == requestCode) {
            fragments.get(FROM_APP_DETAIL).onActivityResult(requestCode, resultCode, data);
        }
        SLog.d("有返回值2", "ss");
    }
}
