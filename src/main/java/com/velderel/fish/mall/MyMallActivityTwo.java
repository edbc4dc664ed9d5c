/*
 * Shows a mall home screen whose data comes from one HTTP GET to Const.QUERY_Mall made in
 * initData. When that request is parsed, the MallEntity reaches mHandler, which turns shop_ad into
 * banner entries for adView. Its brands list becomes mShopsList, which MallHomeAdapter displays in
 * the shop grid. Tapping a grid cell opens a store detail screen with that shop's id. A
 * classification popup is inflated up front and shown as a dim dropdown under mChkMallClassify;
 * initDatapop fills it from a separate request, and initRecommend builds tappable recommendation
 * tiles in the tools layout.
 */
package com.velderel.fish.mall;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.db.ADbarInfo;
import com.common.db.ProductEntity;
import com.common.http.HttpGet;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.common.view.AdvertismentView;
import com.common.view.BaseActivitySearch;
import com.velderel.fish.FishForum.ui.model.BBS_ShopResponse;
import com.velderel.fish.mall.activity.MallProductDetailActivity;
import com.velderel.fish.mall.adapter.BtnGridViewAdapter;
import com.velderel.fish.mall.model.MallEntity;
import com.velderel.fish.mall.productClass.model.ProductClassEntity;
import com.velderel.fish.mall.search.SearchActivity_new;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MyMallActivityTwo extends BaseActivitySearch {
    private LayoutInflater inflater;
	private AdvertismentView adView;
	private GridView mShopGridView;

	private View mClassifyView;
	private PopupWindow mPopupWindowClassify;
    private MallHomeAdapter adapter;
    private List<ProductEntity> mShopsList;

    private BtnGridViewAdapter mGridViewAdapter;
    private GridView mClassGridView;
    /**
     * Filled by initRecommend in the same order as its list, so views[i] is the tile for item i.
     */
    View[] views;//推荐商品小窗口

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_mall_two);

        inflater = LayoutInflater.from(this);
        mClassifyView = inflater.inflate(R.layout.mall_popup_window_classify, null);
        // Created non-focusable; createClassifyPop makes it focusable and outside-touchable before
        // each show.
        mPopupWindowClassify = new PopupWindow(mClassifyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);

        initView();
        initData();

        mShopGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The grid has no adapter until the mall request succeeds, so clicks only arrive
                // once adapter is set; the position indexes straight into mShopsList.
                ProductEntity product = (ProductEntity)adapter.getItem(i);
                Intent intent = new Intent(getApplicationContext(), MallStoreDetailActivity_.class);
                intent.putExtra("shops_id", product.id);
                MyMallActivityTwo.this.startActivity(intent);
            }
        });

        // The checkbox starts hidden, so its listeners below only run if something else shows or
        // toggles it.
        mChkMallClassify.setVisibility(View.GONE);
        mChkMallClassify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Unchecks the box right away, then opens the popup beneath it.
                mChkMallClassify.setChecked(false);
                createClassifyPop();
            }
        });

        mPopupWindowClassify.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                // Once createClassifyPop has run, its own dismiss listener replaces this one, so
                // this re-check only happens on dismissals before the first call.
                mChkMallClassify.setChecked(true);
            }
        });
    }

    public void initDatapop(){
        mClassGridView = (GridView) mClassifyView.findViewById(R.id.grid_view);
        new HttpGet<GsonObjModel<BBS_ShopResponse>>("/service/index.php?controller=bbs_shops", MyMallActivityTwo.this) {

            @Override
            public void onParseSuccess(GsonObjModel<BBS_ShopResponse> response, String result) {
                // Only the success code "10000" installs the adapter; any other code leaves the
                // popup grid unchanged.
                if ("10000".equals(response.code)) {
                    mGridViewAdapter = new BtnGridViewAdapter(MyMallActivityTwo.this, response.resultCode.bbs_shops, mPopupWindowClassify);
                    mClassGridView.setAdapter(mGridViewAdapter);
                }
            }
        };
    }

	private void initView() {
        setTitle("精品钓具商城");
		//商城首页广告条
		adView = (AdvertismentView) findViewById(R.id.adv);
		mIvSearch.setVisibility(View.VISIBLE);
        mShopGridView = (GridView) findViewById(R.id.grid_view);
        // Leaves the grid empty until initData's callback sets MallHomeAdapter.
        mShopGridView.setAdapter(null);
	}

    /**
     *  推荐商品
     * @param boutique
     */
    private void initRecommend( final List<ProductEntity> boutique){
        LinearLayout scrollView = (LinearLayout) findViewById(R.id.tools);
        // Sized to the list, so an empty list adds no tiles and leaves a zero-length array.
        views = new View[boutique.size()];

        for(int i=0; i<boutique.size(); i++){
            View view = inflater.inflate(R.layout.mall_recommend_item_, null);
            // Tile ids run 0 to size minus 1, matching their list positions.
            view.setId(i);
            final int position = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MyMallActivityTwo.this, MallProductDetailActivity.class);
                    intent.putExtra("Product", (Serializable) boutique.get(position));
                    MyMallActivityTwo.this.startActivity(intent);
                }
            });
            TextView tv_title = (TextView) view.findViewById(R.id.tv_mall_goods_title_left);
            tv_title.setText(boutique.get(i).title);
            ImageView imgView = (ImageView) view.findViewById(R.id.iv_mall_goods_pic_left);
            BitmapHelp.displayOnImageView(MyMallActivityTwo.this, imgView, boutique.get(i).pic, R.drawable.forum_fish_skill);
            TextView tv_freight = (TextView) view.findViewById(R.id.tv_freight);
            // A freight of exactly 0 shows the free-shipping text; otherwise, for example, 12.5
            // shows as "12.50元".
            if(boutique.get(i).freight == 0){
                tv_freight.setText("免运费");
            }else tv_freight.setText(new DecimalFormat("0.00").format(boutique.get(i).freight)+"元");
            TextView mTextb = (TextView) view.findViewById(R.id.tv_price);
            // The shown price is price times discount with two decimals, for example 100 × 0.85
            // gives "￥85.00".
            mTextb.setText("￥"+new DecimalFormat("0.00").format(boutique.get(i).price*boutique.get(i).discount));

            scrollView.addView(view);
            views[i] = view;
        }

    }



    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Beyond the base class handling, only the search button is handled here; it opens the
        // search screen.
        if (R.id.imageView_common_base_search_btn == v.getId()) {
            startActivity(new Intent(this, SearchActivity_new.class));
        }
    }

	private void createClassifyPop() {
		// 需要设置一下此参数，点击外边可消失
		mPopupWindowClassify.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindowClassify.setOutsideTouchable(true);
		// 设置popwindow能够响应点击(获取焦点)
		mPopupWindowClassify.setFocusable(true);
		// 设置popupWindow以外阴暗背景
		// 设置背景半透明
		final WindowManager.LayoutParams params = getWindow().getAttributes();
		// The same params object is captured by the dismiss listener below, which sets alpha back
		// to 1.0 when the popup closes.
		params.alpha = 0.5f;
		getWindow().setAttributes(params);
		// 当popupWindow消失的时候，改变activity的alpha不透明
		mPopupWindowClassify.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				params.alpha = 1.0f;
				getWindow().setAttributes(params);
			}
		});
		mPopupWindowClassify.showAsDropDown(mChkMallClassify);
	}
    /**
     * Created during field initialisation on the thread that builds the activity, so handleMessage
     * runs on that thread's looper; it ignores msg.what and always casts obj to MallEntity.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            MallEntity mall = (MallEntity) msg.obj;
            ArrayList<ADbarInfo> list = new ArrayList<ADbarInfo>();
            ADbarInfo adBarInfo;
            // Copies each ad's id, pic, title, link and type_id into a new ADbarInfo; an empty
            // shop_ad gives the banner an empty list.
            for(int i=0; i<mall.shop_ad.size(); i++){
                adBarInfo = new ADbarInfo();
                adBarInfo.id = mall.shop_ad.get(i).id;
                adBarInfo.pic = mall.shop_ad.get(i).pic;
                adBarInfo.title = mall.shop_ad.get(i).title;
                adBarInfo.link = mall.shop_ad.get(i).link;
                adBarInfo.type_id = mall.shop_ad.get(i).type_id;
                list.add(adBarInfo);
            }
            adView.setAdvs(list);
            super.handleMessage(msg);
        }
    };

    private void initData() {
        new HttpGet<GsonObjModel<MallEntity>>(Const.QUERY_Mall, this) {

            @Override
            public void onParseSuccess(GsonObjModel<MallEntity> response, String result) {
                // The whole MallEntity is passed to mHandler so the banner is filled in
                // handleMessage rather than inside this callback.
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = response.resultCode;
                mHandler.sendMessage(msg);
                initTopClass(response.resultCode.top_class);
                // Must be assigned before the adapter is created, because MallHomeAdapter reads
                // this field, not its constructor argument.
                mShopsList = response.resultCode.brands;
                adapter = new MallHomeAdapter(MyMallActivityTwo.this, mShopsList);
                mShopGridView.setAdapter(adapter);
            }
        };
    }

    private void initTopClass(List<ProductClassEntity> db){

    }

    public class MallHomeAdapter extends BaseAdapter{
        private Context mContext;

        /**
         * The db argument is not stored; the list comes from the activity's mShopsList.
         */
        public MallHomeAdapter(Context context, List<ProductEntity> db) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mShopsList.size();
        }

        @Override
        public Object getItem(int i) {
            return mShopsList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position itself serves as the item id.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Only a fresh row inflates the layout and looks up its views; a recycled row reuses
            // the ViewHolder stored in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mall_products_, null);
                viewHolder = new ViewHolder();
                viewHolder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            ProductEntity product = mShopsList.get(position);
            BitmapHelp.displayOnImageView(mContext, viewHolder.iv_pic, product.pic, R.drawable.ic_pan_white, R.drawable.ic_pan_white);
            viewHolder.tv_name.setText(product.title);

            return convertView;
        }
    }

    public class ViewHolder{
        public ImageView iv_pic;
        public TextView tv_name;
    }
}
