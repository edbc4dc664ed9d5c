/*
 * Backs an image carousel of ad banners. Each page is a caller-supplied ImageView, loaded from the
 * matching ADbarInfo picture. Tapping a page opens either a product detail screen or a store
 * detail screen, chosen by the banner's type_id. Pages are added to and removed from the pager by
 * index, and the view itself serves as the page key.
 */
package com.velderel.fish.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.common.util.BitmapHelp;
import com.velderel.fish.R;
import com.velderel.fish.model.ADbarInfo;

import java.util.List;

public class MainViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * Indexed in step with mADbarInfos; it must hold at least as many views as there are banners,
     * because getCount uses the banner list.
     */
    private List<ImageView> mViews;
    private List<ADbarInfo> mADbarInfos;

    public MainViewPagerAdapter(List<ImageView> view,Context context,List<ADbarInfo> AdbarInfos){
        mContext = context;
        mViews = view;
        mADbarInfos = AdbarInfos;
    }

    @Override
    public int getCount() {
        return mADbarInfos.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        ((ViewPager) viewGroup).removeView(mViews.get(position));
    }

    @Override
    public Object instantiateItem(View view, final int position) {
        ((ViewPager) view).addView(mViews.get(position));
        BitmapHelp.displayOnImageView(mContext, mViews.get(position), mADbarInfos.get(position).pic,R.drawable.default_viewpager,R.drawable.default_viewpager);
        // The listener is reset each time the page is created and reads the banner at this
        // position when tapped.
        mViews.get(position).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A type_id of "1" targets the product detail class with the link as id; any other
                // type_id targets the store detail class with the link as shops_id. type_id must
                // not be null. Both targets are named by string, so a renamed class is not caught
                // at compile time.
                if(mADbarInfos.get(position).type_id.equals("1")){
                    Intent intent = new Intent();
                    intent.setClassName(mContext, "com.velderel.fish.mall.activity.MallProductDetailActivity");
                    intent.putExtra("id", "" + mADbarInfos.get(position).link);// 商品ID
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClassName(mContext, "com.velderel.fish.mall.MallStoreDetailActivity_");
                    intent.putExtra("shops_id", "" + mADbarInfos.get(position).link);// 店铺ID
                    mContext.startActivity(intent);
                }
            }
        });
        return mViews.get(position);
    }
}
