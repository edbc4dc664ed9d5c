/*
 * Turns a ViewPager and a LinearLayout of dot indicators into an auto-advancing banner. A
 * constructor looks up both views by id in the given Activity; initViewPager then builds one image
 * view and one dot per ADbarInfo item, listens for page changes to highlight the current dot, and
 * starts a background thread that every 2000 ms advances mCurrentPage and sends it to a Handler,
 * which sets the pager's item on the thread that created that Handler. Unless a PagerAdapter was
 * passed in, an ADViewPagerAdapter is built over the image views and the list.
 */
package com.common.ctrl;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.R;
import com.common.ctrl.adapter.ADViewPagerAdapter;
import com.common.db.ADbarInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示ViewPager
 * 
 */
public class ADViewPagerUtil {
    private Activity mActivity;
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private LinearLayout mLinearLayout;
    /**
     * Created in initViewPager on the calling thread; the worker thread only sends it page
     * numbers.
     */
    private Handler mHandler;
    /**
     * Page index the worker thread last requested; it wraps to 0 after the last image.
     */
    private int mCurrentPage = 0;
    private List<ImageView> mViews;
    private List<ImageView> mPages;
    /**
     * Worker thread from the last initViewPager call; a new call interrupts it before starting
     * another.
     */
    private Thread mThread;

    /**
     * view pager
     */
    public ADViewPagerUtil(Activity activity, int viewPagerElement, int linearLayoutElement) {
        // With a null Activity both views stay null and initViewPager does nothing.
        mActivity = activity;
        if (mActivity != null) {
            mViewPager = (ViewPager) mActivity.findViewById(viewPagerElement);
            mLinearLayout = (LinearLayout) mActivity.findViewById(linearLayoutElement);
        }
    }

    /**
     * pager adapter
     */
    public ADViewPagerUtil(Activity activity, int viewPagerElement, int linearLayoutElement, PagerAdapter pagerAdapter) {
        mActivity = activity;
        // When set, this adapter is used in place of a built ADViewPagerAdapter.
        mPagerAdapter = pagerAdapter;
        if (mActivity != null) {
            mViewPager = (ViewPager) mActivity.findViewById(viewPagerElement);
            mLinearLayout = (LinearLayout) mActivity.findViewById(linearLayoutElement);
        }
    }

    /**
     * 初始化ViewPager
     */
    public void initViewPager(List<ADbarInfo> dbarInfoList) {
        // A missing Activity or view makes the call a no-op, with no thread started.
        if (mActivity != null && mViewPager != null && mLinearLayout != null) {
            // Builds the views first, since the listener, the thread and the default adapter read
            // mViews and mPages.
            AddImgView(dbarInfoList.size());
            mViewPager.setOnPageChangeListener(new ADOnPageChangeListener());
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    mViewPager.setCurrentItem(msg.what);
                    super.handleMessage(msg);
                }
            };
            // Interrupts a thread from an earlier call so it stops at its next sleep or loop
            // check.
            if (mThread != null) {
                mThread.interrupt();
            }
            mThread = new Thread(new MyRunnable());
            mThread.start();

            if (mPagerAdapter == null) {
                mViewPager.setAdapter(new ADViewPagerAdapter(mViews, mActivity, dbarInfoList));
            } else {
                mViewPager.setAdapter(mPagerAdapter);
            }
        }
    }

    /**
     * 添加ImgView
     */
    private void AddImgView(int size) {
        mViews = new ArrayList<ImageView>();
        mPages = new ArrayList<ImageView>();
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(mActivity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(layoutParams);
            mViews.add(imageView);

            ImageView page = new ImageView(mActivity);
            // Each dot is 16 by 16 with a left margin of 10 and a right margin of 5, all in raw
            // pixels rather than dp.
            layoutParams = new LinearLayout.LayoutParams(16, 16);
            layoutParams.setMargins(10, 0, 5, 0);
            page.setLayoutParams(layoutParams);
            mLinearLayout.addView(page);
            mPages.add(page);
        }
    }

    /**
     * ADOnPageChangeListener 作用: 在初始化viewPager时,添加一个页面改变事件监听
     */
    public class ADOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * 作用: 页面切换时改变 "那个点点" 的状态
         */
        @Override
        public void onPageSelected(int position) {
            // Only the dot at position gets ic_page_now; every other dot gets ic_page.
            int size = mPages.size();
            for (int i = 0; i < size; i++) {
                if (position == i) {
                    mPages.get(i).setImageResource(R.drawable.ic_page_now);
                } else {
                    mPages.get(i).setImageResource(R.drawable.ic_page);
                }
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }

    /**
     * MyRunnable 作用: 图片自动切换
     */
    public class MyRunnable implements Runnable {

        @Override
        public void run() {
            // Loops until the thread is interrupted or the Activity is finishing.
            while (!Thread.currentThread().isInterrupted() && !mActivity.isFinishing()) {
                try {
                    Thread.sleep(2000);
                    // Example with 3 images: the pages sent are 1, 2, 0, 1 and so on, one every 2
                    // seconds.
                    mCurrentPage++;
                    if (mCurrentPage >= mViews.size()) {
                        mCurrentPage = 0;
                    }
                    mHandler.sendEmptyMessage(mCurrentPage);// 通过Handler切换图片
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
