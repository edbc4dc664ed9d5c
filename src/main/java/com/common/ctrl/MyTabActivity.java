/*
 * Base activity for a tab bar built on FragmentTabHost. A caller supplies parallel arrays of
 * fragment classes, icon resources and titles through a setFragments overload, which must run
 * before onCreate calls setupTabView, since that reads the arrays. Each tab gets an inflated
 * indicator view stored in mTabs under its title, and a change listener colors the selected tab's
 * label and turns the others black. Tab clicks select the fragment when its class is non-null and
 * then call fragmentClick, which a subclass can override.
 */
package com.common.ctrl;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.common.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyTabActivity extends FragmentActivity {
    private FragmentTabHost mTabHost;

    /**
     * Parallel arrays indexed by tab position; setFragments reports whether their lengths match.
     */
    private Class<?> mFragmentArray[] = null;
    private String mTitleArray[] = null;
    private int mIconArray[] = null;

    /**
     * Indicator views keyed by title, read by the tab-change listener to recolor labels; equal
     * titles would share one key.
     */
    private Map<String, View> mTabs = new HashMap<String, View>();

    public boolean setFragments(List<Class<?>> frgs, List<Integer> icos, List<String> tiles) {
        if (frgs == null) {
            return false;
        }
        if (icos == null) {
            return false;
        }
        if (tiles == null) {
            return false;
        }
        // Copies the lists into arrays, unboxing each icon Integer.
        mFragmentArray = new Class<?>[frgs.size()];
        frgs.toArray(mFragmentArray);
        mTitleArray = new String[tiles.size()];
        tiles.toArray(mTitleArray);
        mIconArray = new int[icos.size()];
        for (int i = 0; i < icos.size(); i++) {
            mIconArray[i] = icos.get(i).intValue();
        }

        // The arrays are stored even when lengths differ; false only reports the mismatch.
        // Example: 3 fragments, 3 icons and 2 titles give false.
        return mFragmentArray.length == mTitleArray.length && mTitleArray.length == mIconArray.length;
    }

    public boolean setFragments(Class<?> arr[], int icos[], String tiles[]) {
        if (arr == null) {
            return false;
        }
        if (icos == null) {
            return false;
        }
        if (tiles == null) {
            return false;
        }
        // Keeps the caller's arrays themselves, so later changes to them show here.
        mFragmentArray = arr;
        mTitleArray = tiles;
        mIconArray = icos;

        return mFragmentArray.length == mTitleArray.length && mTitleArray.length == mIconArray.length;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_tab);
        mTabHost = (FragmentTabHost) findViewById(R.id.tabhost);
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                // Tab ids are the titles, so a title equal to tabId marks the selected label.
                for (int i = 0; i < mTitleArray.length; i++) {
                    View view = mTabs.get(mTitleArray[i]);
                    if (view != null) {
                        TextView text = (TextView) view.findViewById(R.id.tv_icon);
                        if (text != null) {
                            // The selected label gets the opaque color 0xFF72C6F7; the others get
                            // black.
                            if (mTitleArray[i].compareTo(tabId) == 0) {
                                text.setTextColor(0xFF72C6F7);
                            } else {
                                text.setTextColor(Color.BLACK);
                            }
                        }
                    }
                }
            }
        });

        setupTabView();
    }

    private void setupTabView() {
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        // Removes the dividers between tab indicators.
        mTabHost.getTabWidget().setDividerDrawable(null);
        final int length = mFragmentArray.length;
        for (int i = 0; i < length; ++i) {
            View vv = getTabItemView(i);
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTitleArray[i]).setIndicator(vv);
            mTabs.put(mTitleArray[i], vv);
            // Each tab's fragment is added with a null arguments bundle.
            mTabHost.addTab(tabSpec, mFragmentArray[i], null);

            // Copied to a final local so each click listener keeps its own index.
            final int idx = i;
            // Replaces the indicator's default click handling, so a null fragment class leaves the
            // current tab unchanged but still calls fragmentClick.
            mTabHost.getTabWidget().getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFragmentArray[idx] != null) {
                        mTabHost.setCurrentTab(idx);
                    }
                    fragmentClick(idx);
                }
            });
        }
    }

    private View getTabItemView(int index) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = null;
        // A null or empty title picks the icon-only layout; otherwise the layout with both icon
        // and text.
        if (mTitleArray[index] == null || mTitleArray[index].length() == 0) {
            view = inflater.inflate(R.layout.common_tab_nav2, null);

            ImageView one = (ImageView) view.findViewById(R.id.iv_icon);
            one.setImageResource(mIconArray[index]);
        } else {
            view = inflater.inflate(R.layout.common_tab_nav, null);

            ImageView iv = (ImageView) view.findViewById(R.id.iv_icon);
            iv.setImageResource(mIconArray[index]);
            TextView tv = (TextView) view.findViewById(R.id.tv_icon);
            tv.setText(mTitleArray[index]);
        }

        return view;
    }

    /**
     * Empty hook called on every tab click after any tab switch; a subclass overrides it to react.
     */
    public void fragmentClick(int index) {
    }
}
