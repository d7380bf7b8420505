/*
 * Stand-in for BGAPhotoPicker's picker screen (cn.bingoogolapple.photopicker, not served here in a
 * version with these builders). Only what the app calls: IntentBuilder (cameraFileDir,
 * maxChooseCount, selectedPhotos, pauseOnScroll, build) and getSelectedPhotos(Intent).
 * It shows the device's pictures (the image files in Pictures, DCIM and the camera folder, newest
 * first) in a grid (id android.R.id.list); a tap chooses or un-chooses one, up to the maximum;
 * "完成" (id android.R.id.button1) hands the chosen paths back with RESULT_OK. It takes no photos.
 */
package cn.bingoogolapple.photopicker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class BGAPhotoPickerActivity extends Activity {
    static final String EXTRA_SELECTED_PHOTOS = "EXTRA_SELECTED_PHOTOS";
    private static final String EXTRA_MAX_CHOOSE_COUNT = "EXTRA_MAX_CHOOSE_COUNT";
    private static final String EXTRA_CAMERA_FILE_DIR = "EXTRA_CAMERA_FILE_DIR";

    private final ArrayList<String> photos = new ArrayList<>();
    private ArrayList<String> selected;
    private int maxChooseCount;
    private TextView done;
    private BaseAdapter adapter;

    public static class IntentBuilder {
        private final Intent intent;

        public IntentBuilder(Context context) {
            intent = new Intent(context, BGAPhotoPickerActivity.class);
        }

        /** 拍照后照片的存放目录; its pictures are listed too */
        public IntentBuilder cameraFileDir(File cameraFileDir) {
            intent.putExtra(EXTRA_CAMERA_FILE_DIR, cameraFileDir);
            return this;
        }

        public IntentBuilder maxChooseCount(int maxChooseCount) {
            intent.putExtra(EXTRA_MAX_CHOOSE_COUNT, maxChooseCount);
            return this;
        }

        public IntentBuilder selectedPhotos(ArrayList<String> selectedPhotos) {
            intent.putStringArrayListExtra(EXTRA_SELECTED_PHOTOS, selectedPhotos);
            return this;
        }

        /** 滚动列表时是否暂停加载图片: every caller passes false, so it loads while scrolling */
        public IntentBuilder pauseOnScroll(boolean pauseOnScroll) {
            return this;
        }

        public Intent build() {
            return intent;
        }
    }

    /** The paths chosen, from the result Intent. */
    public static ArrayList<String> getSelectedPhotos(Intent intent) {
        return intent.getStringArrayListExtra(EXTRA_SELECTED_PHOTOS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        maxChooseCount = Math.max(1, intent.getIntExtra(EXTRA_MAX_CHOOSE_COUNT, 1));
        selected = intent.getStringArrayListExtra(EXTRA_SELECTED_PHOTOS);
        if (selected == null) {
            selected = new ArrayList<>();
        }
        Set<File> dirs = new LinkedHashSet<>();
        // The library finds pictures by querying Android's media store, but this stub lists files
        // straight from these folders, so it sees only image files lying directly in them and none
        // in their subfolders.
        dirs.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        dirs.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        if (intent.getSerializableExtra(EXTRA_CAMERA_FILE_DIR) != null) {
            dirs.add((File) intent.getSerializableExtra(EXTRA_CAMERA_FILE_DIR));
        }
        ArrayList<File> files = new ArrayList<>();
        for (File dir : dirs) {
            File[] list = dir.listFiles((d, name) -> name.toLowerCase().matches(".+\\.(jpe?g|png|gif|webp|bmp)"));
            if (list != null) {
                for (File file : list) {
                    files.add(file);
                }
            }
        }
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : files) {
            photos.add(file.getAbsolutePath());
        }

        setTitle("图片");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        done = new TextView(this);
        done.setId(android.R.id.button1);
        done.setPadding(dp(16), dp(12), dp(16), dp(12));
        done.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_SELECTED_PHOTOS, selected));
            finish();
        });
        root.addView(done);

        GridView grid = new GridView(this);
        grid.setId(android.R.id.list);
        grid.setNumColumns(3);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public Object getItem(int position) {
                return photos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView cell = convertView != null ? (ImageView) convertView : new ImageView(BGAPhotoPickerActivity.this);
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(110)));
                cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
                boolean chosen = selected.contains(photos.get(position));
                cell.setPadding(chosen ? dp(6) : 0, chosen ? dp(6) : 0, chosen ? dp(6) : 0, chosen ? dp(6) : 0);
                cell.setBackgroundColor(chosen ? Color.rgb(0x00, 0x99, 0xFF) : Color.TRANSPARENT);
                Glide.with(BGAPhotoPickerActivity.this).load(photos.get(position)).into(cell);
                return cell;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> toggle(photos.get(position)));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        TextView empty = new TextView(this);
        empty.setText("没有图片");
        empty.setPadding(dp(16), dp(16), dp(16), dp(16));
        root.addView(empty);
        grid.setEmptyView(empty);
        setContentView(root);
        showCount();
    }

    private void toggle(String photo) {
        if (selected.contains(photo)) {
            selected.remove(photo);
        } else if (maxChooseCount == 1) {
            selected.clear();
            selected.add(photo);
        } else if (selected.size() >= maxChooseCount) {
            Toast.makeText(this, "您最多只能选择" + maxChooseCount + "张图片", Toast.LENGTH_SHORT).show();
        } else {
            selected.add(photo);
        }
        adapter.notifyDataSetChanged();
        showCount();
    }

    private void showCount() {
        done.setText("完成(" + selected.size() + "/" + maxChooseCount + ")");
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
