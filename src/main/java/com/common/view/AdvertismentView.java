/*
 * Shows a looping banner of ad images in a ViewPager, with one dot indicator per ad, and opens a
 * target screen when an image is tapped. setAdvs builds the dots and page views, attaches the
 * adapter, and starts a Handler loop that advances the pager every 3000 ms. The loop stops on
 * detach and restarts on attach. The adapter reports Integer.MAX_VALUE pages and maps each
 * position onto the view list by modulo, while the page listener keeps pageIndex, the dots and
 * autoScroll in step with the pager. A reflected Scroller makes each page change take 1000 ms.
 */
package com.common.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.common.R;
import com.common.db.ADbarInfo;
import com.common.util.BitmapHelp;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AdvertismentView extends RelativeLayout {
    /*轮播图片视图*/
    private ArrayList<View> imagePageViews = new ArrayList<View>();

    private ViewPager viewPager = null;
    /**
     * 圆点容器
     */
    private ViewGroup imageCircleView = null;
    /**
     * 圆点图片
     */
    private ImageView[] imageCircleViews = null;
    private Context context;
    public SlideImageAdapter slideImageAdapter; //适配器
    /**
     * pageSize mirrors this list's size after setAdvs, and every index into it is taken modulo
     * pageSize.
     */
    private List<ADbarInfo> advs = new ArrayList();
    private int pageSize;
    /**
     * Adapter position of the current page, not an ad index; pageIndex % pageSize gives the ad.
     */
    public int pageIndex;
    /**
     * Cleared while the user drags or the pager settles, so the loop skips a tick instead of
     * fighting the scroll; scrollAble is a public switch in the same check.
     */
    private boolean autoScroll = true;
    public boolean scrollAble = true;

    public AdvertismentView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public AdvertismentView(Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the rotation loop after reattach, since onDetachedFromWindow removed the pending
        // message; nothing starts before setAdvs has set pageSize.
        if (pageSize > 0) {
            showNext();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending tick so the Handler stops rescheduling itself while the view is off
        // screen.
        hander.removeMessages(100);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void initView() {
        LayoutInflater.from(context).inflate(R.layout.public_adv_pageview, this, true);
        viewPager = (ViewPager) findViewById(R.id.image_slide_page);
        // Runs before any adapter is set, so every page change uses the 1000 ms scroller.
        initViewPagerScroll(viewPager);
        imageCircleView = (ViewGroup) findViewById(R.id.layout_circle_images);
    }

    public void setAdvs(List<ADbarInfo> list) {
        this.advs = list;
        // A null or empty list is stored, but the dots, the pages and pageSize keep their old
        // state.
        if (advs == null || advs.size() <= 0) {
            return;
        }
        pageSize = advs.size();
        if (pageSize > 0) {
            //有轮播图
            imageCircleViews = new ImageView[pageSize];
            //将小圆点放到LinearLayout中
            imageCircleView.removeAllViews();
            for (int i = 0; i < pageSize; i++) {
                imageCircleViews[i] = getCircleImageLayout(i);
                imageCircleView.addView(imageCircleViews[i]);
            }

            //将图片装载到集合，不足3个时重复3次
            int count = pageSize < 3 ? (pageSize * 3) : pageSize;
            imagePageViews.clear();
            for (int i = 0; i < count; i++) {
                imagePageViews.add(getSlideImageLayout(i % pageSize));
            }
            //设置适配器
            if (slideImageAdapter == null) {
                slideImageAdapter = new SlideImageAdapter(imagePageViews);
                viewPager.setAdapter(slideImageAdapter);
            } else {
                // The existing adapter already references imagePageViews, refilled above, so it is
                // set again rather than recreated, and pageIndex restarts at 0.
                pageIndex = 0;
                viewPager.setAdapter(slideImageAdapter);
            }
            viewPager.setOnPageChangeListener(new ImagePageChangeListener());
            showNext();
        }

    }

    public View getSlideImageLayout(int positon) {
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        ImageView slide_image; //广告图片
        slide_image = new ImageView(context);
        slide_image.setScaleType(ImageView.ScaleType.FIT_XY);
        // Any position is folded into the ad list, so position 7 with 3 ads shows ad 1.
        BitmapHelp.displayOnImageView(context, slide_image, advs.get(positon % pageSize).pic, R.drawable.default_viewpager, R.drawable.default_viewpager);
        slide_image.setOnClickListener(new ImageOnClickListener());
        layout.addView(slide_image, layoutParams);
        return layout;
    }

    private class ImageOnClickListener implements OnClickListener {
        public void onClick(View v) {

            // Uses the current page rather than the tapped view, e.g. pageIndex 7 with 3 ads opens
            // ad 1. A target_type other than 1, 2 or 3 does nothing.
            ADbarInfo info = advs.get(pageIndex % pageSize);
            if (info.target_type.equals("1")) { //商品详情
                String type = info.target_id;
                Intent intent = new Intent();
                intent.setClassName(context, "com.velderel.fish.mall.activity.MallProductDetailActivity");
                intent.putExtra("id", type);
                context.startActivity(intent);
            } else if (info.target_type.equals("2")) { //帖子详情
                String bbs_id = info.target_id;
                Intent intent = new Intent();
                intent.setClassName(context, "com.velderel.fish.FishForum.ui.PostContentActivity");
                intent.putExtra("bbs_id", bbs_id);
                context.startActivity(intent);
            } else if (info.target_type.equals("3")) { //网页内容
                String url = info.target_url;
                Intent intent = new Intent();
                intent.setClassName(context, "com.velderel.fish.WebContentActivity");
                intent.putExtra("type", 99);
                intent.putExtra("url", url);
                intent.putExtra("title", info.title);
                intent.putExtra("img", info.share_icon);
                intent.putExtra("description", info.description);
                context.startActivity(intent);
            }
        }
    }

    /**
     * @param positon 小圆点位置
     */
    public ImageView getCircleImageLayout(int positon) {
        ImageView image = new ImageView(context);
        // 20 by 20 pixels with 3 pixels of padding; the first dot starts selected to match page 0.
        image.setLayoutParams(new LayoutParams(20, 20));
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setPadding(3, 3, 3, 3);
        if (positon == 0) {
            image.setImageResource(R.drawable.adv_dot_sel);
        } else {
            image.setImageResource(R.drawable.adv_dot);
        }
        return image;
    }

    /**
     * 广告展示方式
     */
    public void showNext() {
        // Removing first keeps at most one pending tick, so calls from setAdvs, attach and the
        // Handler itself never stack into faster rotation.
        hander.removeMessages(100);
        hander.sendEmptyMessageDelayed(100, 3000);
    }

    public class ScalePageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.9f;

        public void transformPage(View view, float position) {
            // Vertical scale shrinks with distance from centre down to 0.9. Position 0 gives 1.0
            // and position 0.05 gives 0.95; anything 0.1 or more from centre, or off screen, stays
            // at 0.9.
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            if (position < -1) {
                view.setScaleY(MIN_SCALE);
            } else if (position <= 0) {
                view.setScaleY(scaleFactor);
            } else if (position <= 1) {
                view.setScaleY(scaleFactor);
            } else {
                view.setScaleY(MIN_SCALE);
            }
        }
    }


    private void initViewPagerScroll(ViewPager viewPager) {
        try {
            // Replaces the pager's private mScroller field by reflection. If the field is missing
            // or inaccessible, the exceptions are swallowed and the default scroller stays.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(viewPager.getContext());
            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException e) {

        } catch (IllegalArgumentException e) {

        } catch (IllegalAccessException e) {

        }
    }

    private Handler hander = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // With a single ad nothing moves, but the loop still reschedules below and keeps
            // running until detach.
            if (pageSize > 1) {
                //判断是否可以自动轮播
                if (autoScroll && scrollAble) {
                    pageIndex++;
                    // The smooth scroll runs over ViewPagerScroller's 1000 ms, and onPageSelected
                    // then updates pageIndex and the dots.
                    viewPager.setCurrentItem(pageIndex, true);
                }
            }
            showNext();
        }
    };

    // 适配器
    private class SlideImageAdapter extends PagerAdapter {

        public ArrayList<View> imagePageViews;

        public SlideImageAdapter(ArrayList<View> imagePageViews2) {
            this.imagePageViews = imagePageViews2;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(View view, int position) {
            try {
                ((ViewPager) view).addView(imagePageViews.get(position % imagePageViews.size()));
            } catch (Exception e) {

            }
            return imagePageViews.get(position % imagePageViews.size());
        }

        @Override
        public void destroyItem(View view, int position, Object object) {
        }

        @Override
        public int getCount() {
            // Paging is effectively endless, and positions are folded onto imagePageViews by
            // modulo.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }


    private class ImagePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            // States 1 and 2 are dragging and settling; only idle (0) re-enables automatic
            // advance.
            if (arg0 > 0) {
                autoScroll = false;
            } else {
                autoScroll = true;
            }
        }

        @Override
        public void onPageSelected(int index) {
            pageIndex = index;
            for (int i = 0; i < pageSize; i++) {
                imageCircleViews[i].setImageResource(R.drawable.adv_dot);
            }
            // index is an adapter position, so it is folded onto the dots: index 4 with 3 ads
            // selects dot 1.
            imageCircleViews[index % pageSize].setImageResource(R.drawable.adv_dot_sel);

        }

    }

    private class ViewPagerScroller extends Scroller {
        private int mScrollDuration = 1000;             // 滑动时长

        public ViewPagerScroller(Context context) {
            super(context);
        }

        public ViewPagerScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public ViewPagerScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignores the requested duration, so every page change, whether from code or a fling,
            // takes mScrollDuration.
            super.startScroll(startX, startY, dx, dy, mScrollDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, mScrollDuration);
        }
    }

}
