/*
 * Mall home screen: a shop list whose header holds an ad banner and a category grid. When the user
 * is logged in, initData sends two GET requests. One fills the grid with categories, led by a
 * synthetic "全部" entry. The other supplies ads, the member's VIP rank and the brand list. Shop
 * clicks open a store only if the member rank is at least the shop's v_rank. Category clicks open
 * search with that category id. onResume and onPause report page start and end under the same page
 * name.
 */
package com.velderel.fish.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.db.ADbarInfo;
import com.common.db.ProductEntity;
import com.common.http.HttpGet;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.common.view.AdvertismentView;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.velderel.fish.login.LoginInfo;
import com.velderel.fish.mall.adapter.ProductTypeAdapter;
import com.velderel.fish.mall.model.MallEntity;
import com.velderel.fish.mall.model.ProductType;
import com.velderel.fish.mall.search.SearchActivity_new;
import com.velderel.fish.trade.activity.TradeShoppingCartActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 钓鱼商城
 *
 */

public class FragmentMall extends Fragment {
    //商家列表
    private ListView mShopListView;
    //商家分类
    private GridView mClassGridView;
    /**
     * VIP权限
     **/
    private int m_v_rank = 0;

    /**
     * Set in onCreateView before initView, because initView inflates the header with it.
     */
    private Context mContext;
    /**
     * Banner inside the list header, filled from the mall response's shop_ad entries.
     */
    private AdvertismentView adView;
    /**
     * Brand list from the mall response, read directly by MallHomeAdapter.
     */
    private List<ProductEntity> mShopsList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With no parent container, no view is created and no request is sent.
        if (container == null) {
            return null;
        }

        View view = inflater.inflate(R.layout.fragment_mall, container, false);
        // Must be assigned before initView, which inflates the header with this context.
        mContext = getActivity();

        initView(view);

        mShopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header view, so rows start at 1. The adapter stays null until
                // the mall response arrives, so early clicks are ignored.
                if (position < 1 || adapter == null) {
                    return;
                }
                // Shifts past the header, so list position 3 maps to data index 2.
                ProductEntity entity = (ProductEntity) adapter.getItem(position - 1);
                int v_rank = Integer.parseInt(entity.v_rank);
                // Example: member rank 2 and shop v_rank 3 shows the toast, while a shop with
                // v_rank 2 opens. m_v_rank stays 0 until the mall response sets it.
                if (m_v_rank >= v_rank) {
                    Intent intent = new Intent(mContext, MallStoreDetailActivity_.class);
                    intent.putExtra("shops_id", entity.id);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "VIP等级不够不能进入", Toast.LENGTH_LONG).show();
                }

            }
        });
        view.findViewById(R.id.lin_search_fish_store).setOnClickListener(new View.OnClickListener() { // 搜索

            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext,
                        SearchActivity_new.class));
            }
        });
        view.findViewById(R.id.rl_cart).setOnClickListener(new View.OnClickListener() { //购物车

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), TradeShoppingCartActivity.class));
            }
        });

        // Runs after all listeners are attached, so responses land in a fully wired view.
        initData();
        return view;
    }

    private void initView(View view) {
        mShopListView = (ListView) view.findViewById(R.id.list_view);
        View head_view = LayoutInflater.from(mContext).inflate(R.layout.public_mall_head, null);
        // The header is attached before any adapter is set on the list.
        mShopListView.addHeaderView(head_view);


        adView = (AdvertismentView) head_view.findViewById(R.id.adv);

        mClassGridView = (GridView) head_view.findViewById(R.id.grid_view);
        mTypeAdapter = new ProductTypeAdapter();
        mClassGridView.setAdapter(mTypeAdapter);

        mClassGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Index 0 is the synthetic "全部" entry, which opens search with an empty
                // categoryId.
                ProductType type = mTypeAdapter.datas.get(position);
                Intent intent = new Intent(getActivity(), SearchActivity_new.class);
                intent.putExtra("categoryId", type.id);
                startActivity(intent);
            }
        });

        // Replaced by a MallHomeAdapter once the mall response succeeds.
        mShopListView.setAdapter(null);

    }

    /**
     * Null until the mall request succeeds. The shop click handler checks it.
     */
    private MallHomeAdapter adapter;

    private ProductTypeAdapter mTypeAdapter;
    /**
     * 初始化数据
     **/
    public void initData() {
        // When not logged in, neither request runs, so the grid and list stay empty and m_v_rank
        // stays 0.
        if (!LoginInfo.isLogin()) {
            return;
        }

        new HttpGet<GsonObjModel<List<ProductType>>>(
                "/service/index.php?controller=ptype_3_list&type=3", null, mContext) {

            @Override
            public void onParseSuccess(GsonObjModel<List<ProductType>> objModel, String response) {
                // Only code "10000" counts as success. Any other code leaves the grid unchanged.
                if ("10000".equals(objModel.code)) {
                    List<ProductType> datas = new ArrayList<>();
                    // The "全部" entry with an empty id always comes first, ahead of the server's
                    // categories.
                    ProductType pt = new ProductType();
                    pt.id = "";
                    pt.name = "全部";
                    pt.pic = "all";
                    datas.add(pt);
                    datas.addAll(objModel.resultCode);
                    // Replaces the adapter's list as a whole, then redraws the grid.
                    mTypeAdapter.datas = datas;
                    mTypeAdapter.notifyDataSetChanged();
                }
            }

        };

        // 商城
        RequestParams requestParams = new RequestParams();
        // The mall request carries the login token as a query parameter.
        requestParams.addQueryStringParameter("token", LoginInfo.getToken());
        new HttpGet<GsonObjModel<MallEntity>>(Const.QUERY_Mall,
                requestParams, mContext) {
            @Override
            public void onParseSuccess(GsonObjModel<MallEntity> objModel,
                                       String response) {

                if (!"10000".equals(objModel.code)) {
                    return;
                }
                // Copies each shop_ad item into an ADbarInfo with its id, pic, title, link and
                // type_id, keeping server order.
                List<ADbarInfo> list = new ArrayList<ADbarInfo>();
                for (int i = 0; i < objModel.resultCode.shop_ad.size(); i++) {
                    ADbarInfo adbarInfo = new ADbarInfo();
                    adbarInfo.id = objModel.resultCode.shop_ad.get(i).id;
                    adbarInfo.pic = objModel.resultCode.shop_ad.get(i).pic;
                    adbarInfo.title = objModel.resultCode.shop_ad.get(i).title;
                    adbarInfo.link = objModel.resultCode.shop_ad.get(i).link;
                    adbarInfo.type_id = objModel.resultCode.shop_ad.get(i).type_id;

                    list.add(adbarInfo);
                }

                // Sets the rank that the shop click handler compares against each entity's v_rank.
                m_v_rank = Integer.parseInt(objModel.resultCode.member.v_rank);
                // The cast holds because the list was built as an ArrayList just above.
                adView.setAdvs((ArrayList<ADbarInfo>) list);

                // The field is updated before the adapter is created, because MallHomeAdapter
                // reads this field, not its constructor argument.
                mShopsList = objModel.resultCode.brands;
                adapter = new MallHomeAdapter(mContext, mShopsList);
                mShopListView.setAdapter(adapter);

                mTypeAdapter.notifyDataSetChanged();

            }
        };
    }

    /**
     * Row views cached in the row's tag, so recycled rows skip findViewById.
     */
    public class ViewHolder {
        public ImageView iv_pic;
        public TextView tv_name;
    }

    /**
     * Binds rows from the enclosing fragment's mShopsList, so each row shows a brand's pic and
     * title.
     */
    public class MallHomeAdapter extends BaseAdapter {
        private Context mContext;

        public MallHomeAdapter(Context context, List<ProductEntity> mShopsList) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            // Count comes from the outer field, so it follows whatever list the last mall response
            // stored.
            return mShopsList.size();
        }

        @Override
        public Object getItem(int position) {
            return mShopsList.get(position);

        }

        @Override
        public long getItemId(int position) {
            // Row id is just the position index.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated once and tagged with a holder. Recycled rows reuse that
            // holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_mall_products_, null);
                holder = new ViewHolder();
                holder.iv_pic = (ImageView) convertView
                        .findViewById(R.id.iv_pic);
                holder.tv_name = (TextView) convertView
                        .findViewById(R.id.tv_name);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ProductEntity productEntity = mShopsList
                    .get(position);

            // Loads the brand image from pic, with the same drawable passed for both fallback
            // image arguments.
            BitmapHelp.displayOnImageView(mContext, holder.iv_pic,
                    productEntity.pic, R.drawable.ic_pan_white,
                    R.drawable.ic_pan_white);
            holder.tv_name.setText(productEntity.title);

            return convertView;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page tracking. The matching end call in onPause must use the same page name.
        MobclickAgent.onPageStart("MallHomePage"); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MallHomePage");
    }
}
