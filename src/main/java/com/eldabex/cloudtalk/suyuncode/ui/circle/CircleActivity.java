/*
 * Hosts four web-backed tabs in a ViewPager2 tied to a TabLayout, and completes file-chooser
 * requests that those web pages start. ViewPagerAdapter builds each page. When a page asks for a
 * file, the adapter stores the page's callback in mUploadMessage or mFilePathCallback and launches
 * the picker through this activity. onActivityResult then hands the picked Uri back and clears the
 * field, so each stored callback gets exactly one answer. TAB_TITLES and TAB_ICONS are indexed by
 * tab position and must keep the adapter's page order and count.
 */
package com.eldabex.cloudtalk.suyuncode.ui.circle;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.githang.statusbar.StatusBarCompat;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.suyuncode.utils.ImageFilePathUtil;
import com.eldabex.cloudtalk.ui.BaseActivity;
import com.tencent.smtt.sdk.ValueCallback;

public class CircleActivity extends BaseActivity {

    /**
     * Index i here, in TAB_ICONS and in the adapter's TAB_PAGE all describe the same tab, so the
     * three arrays must keep one order and length.
     */
    private final int[] TAB_TITLES = new int[]{R.string.title_follow, R.string.title_search, R.string.title_message, R.string.title_mine};
    private final int[] TAB_ICONS = new int[]{R.drawable.tab_follow_selector, R.drawable.tab_search_selector,
    R.drawable.tab_message_selector, R.drawable.tab_mine_selector};

    private ViewPager2 viewPager2;
    private TabLayout tabLayout;
    /**
     * The adapter passes these request codes to startActivityForResult, and onActivityResult uses
     * them to pick which stored callback gets the result.
     */
    public static final int INPUT_FILE_REQUEST_CODE = 31;
    public static final int FILE_CHOOSER_RESULT_CODE = 32;
    /**
     * These are public so ViewPagerAdapter can park a page's pending callback here until the
     * picker result reaches this activity.
     */
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mFilePathCallback;
    private String mCameraPhotoPath;
    private LayoutInflater layoutInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eldabex_activity_circle);
        StatusBarCompat.setStatusBarColor(this, Color.rgb(37, 77, 128));
        initView();
    }

    private void initView() {
        layoutInflater = getLayoutInflater();
        viewPager2 = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);

        viewPager2.setAdapter(new ViewPagerAdapter(CircleActivity.this));

        // A limit equal to the tab count keeps every page alive once created, so switching tabs
        // does not rebind a page and reload its WebView.
        viewPager2.setOffscreenPageLimit(TAB_TITLES.length);

        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
            }
        });

        // Swiping is turned off, so pages change only through tab taps.
        viewPager2.setUserInputEnabled(false);

        // With autoRefresh false the tabs are built once on attach, and with smoothScroll false a
        // tab tap jumps straight to its page.
        new TabLayoutMediator(tabLayout, viewPager2, false, false, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                View view = layoutInflater.inflate(R.layout.eldabex_circle_tab_item, null);
                TextView tabTitle = view.findViewById(R.id.tab_title);
                tabTitle.setText(TAB_TITLES[position]);
                ImageView tabIcon = view.findViewById(R.id.tab_icon);
                tabIcon.setImageResource(TAB_ICONS[position]);
                tab.setCustomView(view);
                viewPager2.setCurrentItem(tab.getPosition(), false);
            }
        }).attach();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // This is the single-Uri path. A cancelled pick or a null intent still sends null so the
        // page's callback is released. When ImageFilePathUtil resolves a path, the content Uri is
        // swapped for a file Uri; otherwise the Uri is passed unchanged.
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (null == mUploadMessage) return;
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            if (result != null) {
                String path = ImageFilePathUtil.getPath(this, result);
                if (!TextUtils.isEmpty(path)) {
                    result = Uri.parse("file:///" + path);
                }
            }
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == INPUT_FILE_REQUEST_CODE && mFilePathCallback != null) {
            Uri[] results = null;
            if (resultCode == RESULT_OK) {
                if (intent == null) {
                    if (mCameraPhotoPath != null) {
                        results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                    }
                } else {
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            // The callback is cleared after delivery so the next chooser request starts with an
            // empty slot.
            mFilePathCallback.onReceiveValue(results);
            mFilePathCallback = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
