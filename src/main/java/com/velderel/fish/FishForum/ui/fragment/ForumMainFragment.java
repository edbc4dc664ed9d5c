/*
 * Activity that switches among four fragments in one container: forum sections, votes, store and
 * famous manufacturers. Each tab has two views. mLinearLayouts[i] is the button shown while the
 * tab is not selected, and the matching mSubNs view is the highlight shown while it is selected.
 * setSubFragment builds one transaction that hides every existing fragment and then adds the
 * chosen one (tagged with its index) or shows it if already added. The tags "0" to "3" let
 * onCreate find restored fragments after recreation.
 */
package com.velderel.fish.FishForum.ui.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;

import com.common.view.BaseActivity;
import com.velderel.fish.FishForum.R;
import com.velderel.fish.FishForum.ui.StoreFragment;

/**
 * 论坛Activity
 */
public class ForumMainFragment extends BaseActivity implements View.OnClickListener {
    private LinearLayout mSub1s, mSub2s, mSub3s, mSub4s;
    private Context mContext;
    /**
     * The number of tabs sizes both arrays and bounds every loop, so it must match the four
     * layouts found in initView and the four cases in setSubFragment.
     */
    private final int Fragment_Num = 4;
    private LinearLayout[] mLinearLayouts = new LinearLayout[Fragment_Num];
    /**
     * Indexed by tab; a slot stays null until that tab is first selected or its fragment is
     * restored.
     */
    private Fragment[] mFragments = new Fragment[Fragment_Num];
    private int mScreen1_4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_main);
        mContext = this;
        // After recreation the fragment manager has already restored the fragments. Looking them
        // up by tag puts them back into the array, so setSubFragment shows them instead of adding
        // a second copy to the container.
        if (savedInstanceState != null) {
            for (int i = 0; i < Fragment_Num; i++) {
                mFragments[i] = getFragmentManager().findFragmentByTag(String.valueOf(i));
            }
        }
        initView();
        // Listeners are set after initView because they use the layouts that initView looks up.
        setLinstener();
        initData();


    }

    private void initView() {
        setTitle("论坛");
        mLinearLayouts[0] = (LinearLayout) findViewById(R.id.lin_sub1);
        mLinearLayouts[1] = (LinearLayout) findViewById(R.id.lin_sub2);
        mLinearLayouts[2] = (LinearLayout) findViewById(R.id.lin_sub3);
        mLinearLayouts[3] = (LinearLayout) findViewById(R.id.lin_sub4);
        mSub1s = (LinearLayout) findViewById(R.id.lin_sub1s);
        mSub2s = (LinearLayout) findViewById(R.id.lin_sub2s);
        mSub3s = (LinearLayout) findViewById(R.id.lin_sub3s);
        mSub4s = (LinearLayout) findViewById(R.id.lin_sub4s);

    }


    protected void setLinstener() {
        for (int i = 0; i < Fragment_Num; i++) {
            mLinearLayouts[i].setOnClickListener(this);
        }
    }


    protected void initData() {
        Display d = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        d.getMetrics(metrics);
        // For example, a display 1080 pixels wide gives 270.
        mScreen1_4 = metrics.widthPixels / 4;
        // Tab 0 is selected when the screen opens.
        setSubFragment(0);
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's handler runs first; ids that do not match a tab fall through with no tab
        // change.
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.lin_sub1) {
            setSubFragment(0);
        } else if (viewId == R.id.lin_sub2) {
            setSubFragment(1);
        } else if (viewId == R.id.lin_sub3) {
            setSubFragment(2);
        } else if (viewId == R.id.lin_sub4) {
            setSubFragment(3);
        }
    }

    public void setSubFragment(int id) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Highlights are cleared and every fragment is hidden before the chosen one is shown, so
        // only one tab is highlighted and only one fragment is visible.
        clearChooseStatus();// 清除亮显
        hideFragments(transaction);// 隐藏fragment
        switch (id) {
            case 0:
                // The fragment is created on first selection and reused after that.
                mFragments[id] = mFragments[id] == null ? new ForumFragment() : mFragments[id];
                if (mFragments[id].isAdded()) {
                    transaction.show(mFragments[id]);
                } else {
                    // The tag must match the String.valueOf lookup in onCreate, or restored
                    // fragments would not be found.
                    transaction.add(R.id.framelayout_excelent_pic, mFragments[id], String.valueOf(id));
                }
                transaction.show(mFragments[id]);
                mSub1s.setVisibility(View.VISIBLE);
                mLinearLayouts[id].setVisibility(View.GONE);
                break;
            case 1:
                mFragments[id] = mFragments[id] == null ? new TouPiaoFragment() : mFragments[id];
                if (mFragments[id].isAdded()) {
                    transaction.show(mFragments[id]);
                } else {
                    transaction.add(R.id.framelayout_excelent_pic, mFragments[id], String.valueOf(id));
                }
                transaction.show(mFragments[id]);
                mSub2s.setVisibility(View.VISIBLE);
                mLinearLayouts[id].setVisibility(View.GONE);
                break;

            case 2:
                mFragments[id] = mFragments[id] == null ? new StoreFragment() : mFragments[id];
                if (mFragments[id].isAdded()) {
                    transaction.show(mFragments[id]);
                } else {
                    transaction.add(R.id.framelayout_excelent_pic, mFragments[id], String.valueOf(id));
                }
                transaction.show(mFragments[id]);
                mSub3s.setVisibility(View.VISIBLE);
                mLinearLayouts[id].setVisibility(View.GONE);
                break;

            case 3:
                mFragments[id] = mFragments[id] == null ? new FamousFragment() : mFragments[id];
                if (mFragments[id].isAdded()) {
                    transaction.show(mFragments[id]);
                } else {
                    transaction.add(R.id.framelayout_excelent_pic, mFragments[id], String.valueOf(id));
                }
                transaction.show(mFragments[id]);
                mSub4s.setVisibility(View.VISIBLE);
                mLinearLayouts[id].setVisibility(View.GONE);
                break;

            default:
                break;
        }
        // One commit covers all the hides and the show. An unknown id still commits a transaction
        // that hides everything, while clearChooseStatus has already made every tab button
        // visible.
        transaction.commit();
    }


    /**
     * 隐藏Fragment
     *
     * @param fragmentTransaction 事务
     */
    public void hideFragments(FragmentTransaction fragmentTransaction) {
        // Only non-null slots are hidden; a tab never selected has no fragment.
        for (int i = 0; i < mFragments.length; i++) {
            if (mFragments[i] != null) {
                fragmentTransaction.hide(mFragments[i]);
            }
        }
    }

    /**
     * 清除点击状态
     */
    public void clearChooseStatus() {
        // These are the selected-state views; setSubFragment makes exactly one visible again after
        // this call.
        mSub1s.setVisibility(View.GONE);
        mSub2s.setVisibility(View.GONE);
        mSub3s.setVisibility(View.GONE);
        mSub4s.setVisibility(View.GONE);
        for (int i = 0; i < mLinearLayouts.length; i++) {
            mLinearLayouts[i].setVisibility(View.VISIBLE);
        }
    }


}
