// Small replacement for yancy ImageSelector's picker screen: lists the device's pictures (MediaStore) and returns the ticked paths.
package com.yancy.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class ImageSelectorActivity extends Activity {
    /** Result extra: ArrayList<String> of the chosen files' paths, in the order they were ticked. */
    public static final String EXTRA_RESULT = "select_result";
    static final String EXTRA_CONFIG = "config";

    private ImageConfig mConfig;
    private final ArrayList<String> mPaths = new ArrayList<String>();
    private final ArrayList<String> mSelected = new ArrayList<String>();
    private Button mSubmit;
    private GridView mGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConfig = (ImageConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        if (Build.VERSION.SDK_INT >= 21) getWindow().setStatusBarColor(mConfig.steepToolBarColor);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);

        LinearLayout title = new LinearLayout(this);
        title.setBackgroundColor(mConfig.titleBgColor);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setPadding(pad, pad, pad, pad);
        TextView back = new TextView(this);
        back.setText("返回");
        back.setTextColor(mConfig.titleTextColor);
        back.setPadding(0, 0, 2 * pad, 0);
        back.setOnClickListener(v -> finish());
        title.addView(back);
        TextView name = new TextView(this);
        name.setText("图片");
        name.setTextSize(18);
        name.setTextColor(mConfig.titleTextColor);
        title.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mSubmit = new Button(this);
        mSubmit.setTextColor(mConfig.titleSubmitTextColor);
        mSubmit.setBackgroundColor(Color.TRANSPARENT);
        mSubmit.setOnClickListener(v -> finishWith(mSelected));
        title.addView(mSubmit);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(title);
        loadPaths();
        if (mPaths.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("没有图片");
            empty.setGravity(Gravity.CENTER);
            root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        } else {
            mGrid = new GridView(this);
            mGrid.setNumColumns(3);
            mGrid.setAdapter(new Adapter());
            mGrid.setOnItemClickListener((parent, view, position, id) -> onPick(position));
            root.addView(mGrid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        setContentView(root);
        updateSubmit();
    }

    /** Paths of the device's pictures, newest first. */
    private void loadPaths() {
        String col = MediaStore.Images.Media.DATA;
        try (Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{col},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) {
                String p = c.getString(0);
                if (p != null) mPaths.add(p);
            }
        }
    }

    private void onPick(int position) {
        String path = mPaths.get(position);
        if (!mConfig.mutiSelect) {
            ArrayList<String> one = new ArrayList<String>();
            one.add(path);
            finishWith(one);
            return;
        }
        if (mSelected.contains(path)) mSelected.remove(path);
        else if (mSelected.size() >= mConfig.maxSize) {
            Toast.makeText(this, "最多只能选择" + Math.max(mConfig.maxSize, 0) + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else mSelected.add(path);
        ((BaseAdapter) mGrid.getAdapter()).notifyDataSetChanged();
        updateSubmit();
    }

    private void updateSubmit() {
        mSubmit.setVisibility(mConfig.mutiSelect ? View.VISIBLE : View.GONE);
        mSubmit.setText("完成(" + mSelected.size() + "/" + Math.max(mConfig.maxSize, 0) + ")");
        mSubmit.setEnabled(!mSelected.isEmpty());
    }

    private void finishWith(ArrayList<String> paths) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, new ArrayList<String>(paths)));
        finish();
    }

    private class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mPaths.size();
        }

        @Override
        public Object getItem(int position) {
            return mPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(ImageSelectorActivity.this);
                int size = getResources().getDisplayMetrics().widthPixels / 3;
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                ImageView iv = new ImageView(ImageSelectorActivity.this);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(iv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                TextView mark = new TextView(ImageSelectorActivity.this);
                mark.setTextColor(Color.WHITE);
                mark.setPadding(12, 4, 12, 4);
                cell.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
            }
            String path = mPaths.get(position);
            ImageView iv = (ImageView) cell.getChildAt(0);
            if (!path.equals(cell.getTag())) { // the cell's tag: the ImageView's own tag is left to the loader
                cell.setTag(path);
                mConfig.loader.displayImage(ImageSelectorActivity.this, path, iv);
            }
            TextView mark = (TextView) cell.getChildAt(1);
            boolean on = mSelected.contains(path);
            mark.setVisibility(mConfig.mutiSelect ? View.VISIBLE : View.GONE);
            mark.setText(on ? "✓" : "○");
            mark.setBackgroundColor(on ? 0xCC2E7D32 : 0x66000000);
            return cell;
        }
    }
}
