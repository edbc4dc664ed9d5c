/*
 * Builds a store detail screen in which a ListView carries two header views: the store logo, name
 * and a three-tab bar, plus a body container that one of three fragments fills. onCreate binds the
 * header widgets, attaches both headers to the list, rounds the default logo, selects the first
 * tab, then requests the store's data. The reply fills entityStoreProducts, which later tab
 * switches and the search click read for the shop id. Switching tabs resets every tab's look,
 * hides all fragments in one transaction, then adds the chosen fragment on first use or shows the
 * one already added.
 */
package com.velderel.fish.mall;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.http.HttpGet;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.common.view.BaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.mall.fragments.FraMallAllGoods;
import com.velderel.fish.mall.fragments.FraMallNewGoods;
import com.velderel.fish.mall.fragments.FraMallStoreHome;
import com.velderel.fish.mall.model.EntityStoreProducts;
import com.velderel.fish.mall.productClass.ProductClassActivity;
import com.velderel.fish.mall.search.SearchActivity_new;

@SuppressWarnings("unused")
public class MallStoreDetailActivity extends BaseActivity {

    /**
     * The three tab containers in the header; each routes its click to onClick, which maps it to
     * tab index 0, 1 or 2.
     */
    private LinearLayout mLinMallStoreHome,                          //商城店铺
            mLinMallAllGoods,                           //所有商品
            mLinMallNewGoods;                             //上新

    /**
     * Each fragment stays null until its tab is first selected; hideFragments and setTabSelection
     * use null to mean not yet added to the transaction's container.
     */
    private FragmentManager fragmentManager;
    private FraMallAllGoods mFraMallAllGoods;
    private FraMallNewGoods mFraMallNewGoods;
    private FraMallStoreHome mFraMallStoreHome;
    /**
     * tab下划线
     * 0,1,2
     */
    private TextView mTvLineOne, mTvLineTwo, mTvLineThree;
    private ListView mLvMallStore;
    private ImageView mIvMallStoreLogo, mIvStoreHomeNo, mIvAllGoodsNo, mIvNewGoodsNo;

    /**
     * Sent as the pageNumber query parameter; nothing in this class changes it, so every request
     * asks for page 1.
     */
    private int mPageNumber = 1;

    private TextView tvStoreHomeTab;//title
    private TextView tvAllGoodsTab;
    private TextView tvNewGoodsTab;
    private TextView mTvStoreName;      //店铺名字

    /**
     * Stays null until a reply with code "10000" arrives; until then tabs 1 and 2 get no shop id
     * and the search click does nothing.
     */
    public EntityStoreProducts entityStoreProducts;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_store_detail);
        showSearch();
        fragmentManager = getSupportFragmentManager();
        // Inflated with no parent so the view can be handed to the ListView as a header.
        View headView = LayoutInflater.from(this).inflate(R.layout.item_mall_store_head, null);
        View bodyView = getLayoutInflater().inflate(R.layout.item_mall_store_body, null);
        setupView(headView, bodyView);
        addListener();
        /*******将布局添加到listview上*********/

        mLvMallStore.addHeaderView(headView, null, false);
        mLvMallStore.addHeaderView(bodyView, null, false);

        // The layout's default logo drawable is cut into a 100 by 100 bitmap with 10-pixel
        // corners; a successful reply later replaces it through BitmapHelp.
        Drawable drawable = mIvMallStoreLogo.getDrawable();
        mIvMallStoreLogo.setImageBitmap(createFramedPhoto(100, 100, drawable, 10));
        // A null adapter leaves the list showing only the two header views.
        mLvMallStore.setAdapter(null);
        // Runs before the request, so entityStoreProducts is still null here; the home tab does
        // not take a shop id.
        setTabSelection(0);

        getServiceStoreProductsInfo();
    }

    private void getServiceStoreProductsInfo() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("shops_id", getIntent().getStringExtra("shops_id"));

        params.addQueryStringParameter("pageNumber", String.valueOf(mPageNumber));

        // The request is set up by creating this anonymous subclass; no further call is made on it
        // here.
        new HttpGet<GsonObjModel<EntityStoreProducts>>("/service/index.php?controller=brands", params, this) {

            @Override
            public void onParseSuccess(GsonObjModel<EntityStoreProducts> model, String resp) {
                // Any other code leaves entityStoreProducts and the header unchanged.
                if ("10000".equals(model.code)) {
                    entityStoreProducts = model.resultCode;
                    mTvStoreName.setText(entityStoreProducts.shops.title);
                    // The same drawable serves as both the loading and the failure image.
                    BitmapHelp.displayOnImageView(MallStoreDetailActivity.this, mIvMallStoreLogo, entityStoreProducts.shops.pic, R.drawable.forum_fish_skill, R.drawable.forum_fish_skill);
                }
            }
        };

    }



    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.lin_mall_store_home) {                  //商城主页
            setTabSelection(0);


        } else if (v.getId() == R.id.lin_mall_all_goods) {   //所有商品
            setTabSelection(1);

        } else if (v.getId() == R.id.lin_mall_new_goods) {  //上新
            setTabSelection(2);

        } else if (v.getId() == R.id.iv_classify) {
            Intent intent1 = new Intent(MallStoreDetailActivity.this, ProductClassActivity.class);
            startActivity(intent1);

        } else if (v.getId() == R.id.tr_search && entityStoreProducts != null) {
            Intent intent = new Intent(MallStoreDetailActivity.this, SearchActivity_new.class);
            intent.putExtra("shops_id", entityStoreProducts.shops.id);
            startActivity(intent);
        }
    }


    /**
     * 根据传入的index参数来设置选中的tab页
     *
     * @param index 每个tab页对应的下标
     */
    @SuppressWarnings("ResourceType")
    public void setTabSelection(int index) {
        // Resetting all three tabs first means only the branch below leaves one marked as
        // selected.
        clearSelectionState();//清空所有的选定 0,1,2
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Hiding every added fragment in the same transaction means that after commit only the
        // chosen one is visible; an index outside 0 to 2 commits with all fragments hidden and no
        // tab marked.
        hideFragments(ft);
        switch (index) {  //点击的时候进行判断
            case 0:
                //设置下划线   底部线的开关
                mTvLineOne.setVisibility(View.VISIBLE);
                // The first selection adds the fragment to fl_body; later selections only show it
                // again, so it keeps its state between switches.
                if (mFraMallStoreHome == null) {
                    mFraMallStoreHome = new FraMallStoreHome();
                    ft.add(R.id.fl_body, mFraMallStoreHome);
                } else {
                    ft.show(mFraMallStoreHome);
                }
                mIvStoreHomeNo.setImageResource(R.drawable.ic_mall_store_homes);
                tvStoreHomeTab.setTextColor(Color.parseColor("#1ca8fa"));
                break;
            case 1:
                //设置下划线   底部线的开关
                mTvLineTwo.setVisibility(View.VISIBLE);
                if (mFraMallAllGoods == null) {
                    mFraMallAllGoods = new FraMallAllGoods();
                    ft.add(R.id.fl_body, mFraMallAllGoods);
                } else {
                    ft.show(mFraMallAllGoods);
                }

                tvAllGoodsTab.setTextColor(Color.parseColor("#1ca8fa"));
                // The shop id is passed only at selection time, so a tab opened before the reply
                // gets the id on its next selection.
                if (entityStoreProducts != null) {
                    mFraMallAllGoods.getProductsId(entityStoreProducts.shops.id);
                }
                mIvAllGoodsNo.setImageResource(R.drawable.ic_mall_all_goodss);


                break;
            case 2:
                //设置下划线   底部线的开关
                mTvLineThree.setVisibility(View.VISIBLE);
                if (mFraMallNewGoods == null) {
                    mFraMallNewGoods = new FraMallNewGoods();
                    ft.add(R.id.fl_body, mFraMallNewGoods);
                } else {
                    ft.show(mFraMallNewGoods);
                }
                tvNewGoodsTab.setTextColor(Color.parseColor("#1ca8fa"));
                if (entityStoreProducts != null) {
                    mFraMallNewGoods.getProductsId(entityStoreProducts.shops.id);
                }
                mIvNewGoodsNo.setImageResource(R.drawable.ic_mall_new_goodss);
                break;
        }
        // The hide, add and show steps take effect together when this commit is applied, not one
        // by one.
        ft.commit();
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        //隐藏所有的Fragment
        if (mFraMallStoreHome != null) {
            // Fragments never selected are null and were never added, so they are skipped.
            transaction.hide(mFraMallStoreHome);
        }
        if (mFraMallAllGoods != null) {
            transaction.hide(mFraMallAllGoods);
        }
        if (mFraMallNewGoods != null) {
            transaction.hide(mFraMallNewGoods);
        }
    }

    /**
     * 将三个tab恢复为未选中状态
     */
    @SuppressWarnings("ResourceType")
    private void clearSelectionState() {
        //隐藏所有下划线
        mTvLineOne.setVisibility(View.INVISIBLE);
        mTvLineTwo.setVisibility(View.INVISIBLE);
        mTvLineThree.setVisibility(View.INVISIBLE);
        // Each icon goes back to its unselected drawable; setTabSelection later sets the matching
        // drawable with the trailing "s" for the chosen tab.
        mIvStoreHomeNo.setImageResource(R.drawable.ic_mall_store_home);
        mIvAllGoodsNo.setImageResource(R.drawable.ic_mall_all_goods);
        mIvNewGoodsNo.setImageResource(R.drawable.ic_mall_new_goods);
        // The unselected text colour comes from resources, while selection uses the literal colour
        // #1ca8fa.
        tvStoreHomeTab.setTextColor(getResources().getColor(R.color.txt_black));
        tvAllGoodsTab.setTextColor(getResources().getColor(R.color.txt_black));
        tvNewGoodsTab.setTextColor(getResources().getColor(R.color.txt_black));
    }


    /**
     * 将每个首页布局组件绑定
     */
    public void setupView(View headView, View bodyView) {
        // Every widget except the list comes from the header view, so this must run after both
        // headers are inflated and before onCreate uses these fields.
        mIvMallStoreLogo = (ImageView) headView.findViewById(R.id.iv_store_logo);
        mIvStoreHomeNo = (ImageView) headView.findViewById(R.id.iv_store_home_no);
        mIvAllGoodsNo = (ImageView) headView.findViewById(R.id.iv_all_goods_no);
        mIvNewGoodsNo = (ImageView) headView.findViewById(R.id.iv_new_goods_no);
        mTvStoreName = (TextView) headView.findViewById(R.id.tv_mall_store_name);
        mLinMallStoreHome = (LinearLayout) headView.findViewById(R.id.lin_mall_store_home);
        mLinMallAllGoods = (LinearLayout) headView.findViewById(R.id.lin_mall_all_goods);
        mLinMallNewGoods = (LinearLayout) headView.findViewById(R.id.lin_mall_new_goods);
        // The activity is the listener, so these clicks reach onClick and pass through
        // super.onClick first.
        mLinMallStoreHome.setOnClickListener(this);
        mLinMallAllGoods.setOnClickListener(this);
        mLinMallNewGoods.setOnClickListener(this);
        mTvLineOne = (TextView) headView.findViewById(R.id.line_one);
        mTvLineTwo = (TextView) headView.findViewById(R.id.line_two);
        mTvLineThree = (TextView) headView.findViewById(R.id.line_three);

        tvStoreHomeTab = (TextView) headView.findViewById(R.id.tva);
        tvAllGoodsTab = (TextView) headView.findViewById(R.id.tvb);
        tvNewGoodsTab = (TextView) headView.findViewById(R.id.tvc);


        // The list is looked up in the activity's own layout (shared with the brand page, where it
        // is a pull-to-refresh list), not in the header views.
        mLvMallStore = ((PullToRefreshListView) findViewById(R.id.lv_mall_store)).getRefreshableView();
    }


    /**
     * Called from onCreate after setupView and has an empty body; the tab listeners are set in
     * setupView.
     */
    public void addListener() {
    }



    /*   logo图片的圆角   */
    Bitmap createFramedPhoto(int outWidth, int outHeight, Drawable orginalBitmap,
                             float roundPx) {
        // The bitmap starts fully transparent, so pixels outside the rounded rectangle stay
        // transparent in the result.
        Bitmap outBitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);//先准备一张透明的相等大小的图片
        Canvas canvas = new Canvas(outBitmap); //在图片上创建画布
        RectF rectF = new RectF(0, 0, outWidth, outHeight);// 先画一个圆角矩形
        // Only the alpha of this colour matters; the red is fully covered by the drawable under
        // SRC_IN.
        int color = 0xffff0000;//随便选个颜色
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);//新建一个抗锯齿画笔
        paint.setColor(color);
        // This opaque rounded rectangle is the mask: with 100 by 100 and radius 10, each corner
        // loses the area outside a 10-pixel arc.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);  //画圆角矩
        // Under SRC_IN, the restored layer keeps its pixels only where the rounded rectangle below
        // is opaque, taking their alpha from the mask.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));//将画笔混合模式设置为SRC_IN
        // The drawable's own bounds are overwritten, so it is stretched to outWidth by outHeight
        // whatever its aspect ratio; a null drawable fails here.
        orginalBitmap.setBounds(0, 0, outWidth, outHeight);//设置图片绘制区域
        // Drawing goes into an offscreen layer that restore blends back with the SRC_IN paint;
        // drawn straight onto the canvas, the drawable would paint over the corners.
        canvas.saveLayer(rectF, paint, Canvas.MATRIX_SAVE_FLAG |
        Canvas.CLIP_SAVE_FLAG |
        Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
        Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
        Canvas.CLIP_TO_LAYER_SAVE_FLAG
        );
        orginalBitmap.draw(canvas);
        canvas.restore();
        return outBitmap;

    }
}
