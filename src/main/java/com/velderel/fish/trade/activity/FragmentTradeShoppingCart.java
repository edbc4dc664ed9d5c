/*
 * Shows the signed-in user's shopping cart as a list of shops, each holding its product rows, and
 * lets the user check items, change quantities, delete products and go to checkout. getServerData
 * loads the cart over HTTP into mShopLists, which the adapter, the totals and settlement all read
 * and change in place. Each checkbox, quantity or delete action changes the Shop or
 * TradeProductEntity objects, then re-binds the list and calls setSumPriceAndCount. Quantity
 * changes go to the server through addProductIntoCart; a typed quantity is held in focusedET until
 * clearFocusET sends it. Settlement checks purchase limits, then passes the checked shops to
 * TradeConfirmOrderActivity.
 */
package com.velderel.fish.trade.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.db.ProductEntity;
import com.common.http.HttpGet;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.common.util.JsonTools;
import com.common.util.KeyboardUtil;
import com.common.view.AlertDialog;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.socialize.utils.Log;
import com.velderel.fish.login.LoginInfo;
import com.velderel.fish.trade.R;
import com.velderel.fish.trade.model.Shop;
import com.velderel.fish.trade.model.ShopList;
import com.velderel.fish.trade.model.ShoppingCartResponse;
import com.velderel.fish.trade.model.TradeProductEntity;
import com.velderel.fish.trade.util.UIPlayUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车列表页面
 */
public class FragmentTradeShoppingCart extends Fragment implements OnClickListener {
    public static final String TAG = "FrgmtShoppingCart";

    /**
     * Set in onCreateView and used for inflating rows, HTTP requests, toasts and starting
     * activities.
     */
    private Context mContext;

    private CheckBox mAllCheckBox;// 复选框:全选
    private TextView tvTotalPrice;// 合计价
    private TextView tvTotalFishBall;// 总共赠送鱼丸
    private Button btnSettle;// 结算
    private ImageView ivBack;// 返回按钮
    private ListView mListView;// 购物列表
    /**
     * Cart data shared by the adapter, the totals and settlement; null until the first non-empty
     * load, then replaced on each later non-empty load.
     */
    private ShopList mShopLists;
    private LinearLayout ll_shopping_cart_empty;// 购物车为空时，提示信息


    /**
     * Created together with the first non-null mShopLists and reused after that, so a non-null
     * mShopLists means the adapter also exists.
     */
    private ShoppingListAdapter shoppingListAdapter;
    /**
     * Intent extra key under which setStartData passes the ShopList of checked shops to the order
     * screen.
     */
    public static final String CART_DATA="www.weiwei.CART_DATA";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container no view is built and no cart is loaded.
        if (container == null) {
            return null;
        }
        mContext = getContext();
        View view = inflater.inflate(R.layout.trade_shoppingcart_list, container, false);
        // setupView must run before getServerData, because the request callback writes to the
        // views that setupView looks up.
        setupView(view);
        getServerData();
        return view;
    }

    /**
     * 初始化界面
     */
    private void setupView(View view) {
        mListView = (ListView) view.findViewById(R.id.listview_trade_shopping_list);
        ll_shopping_cart_empty = (LinearLayout) view.findViewById(R.id.ll_shopping_cart_empty);
        mAllCheckBox = (CheckBox) view.findViewById(R.id.checkBox_trade_shoppingcart_list);
        tvTotalPrice = (TextView) view.findViewById(R.id.tv_trade_shoppingcart_list_totalprice);
        tvTotalFishBall = (TextView) view.findViewById(R.id.give_fish_ball_order);
        btnSettle = (Button) view.findViewById(R.id.btn_trade_shoppingcart_list_settle);
        ivBack = (ImageView) view.findViewById(R.id.imageView_trade_shoppingcart_list_back);
        // The back button is hidden while this page is used as a fragment.
        ivBack.setVisibility(View.GONE);

        // Both clicks go to onClick(View), which picks the action by view id.
        mAllCheckBox.setOnClickListener(this);
        btnSettle.setOnClickListener(this);
    }

    /**
     * 获得服务器端数据
     */
    public void getServerData() {
        // Empties the list shown from an earlier load while the new request runs; the adapter
        // exists whenever mShopLists does, so the notify is reached safely.
        if (mShopLists != null) {
            mShopLists.clear();
            shoppingListAdapter.notifyDataSetChanged();
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", LoginInfo.getToken());
        new HttpGet<GsonObjModel<ShoppingCartResponse>>("service/index.php?controller=newshopping_cart",
        		params, mContext) {

            @Override
            public void onParseSuccess(GsonObjModel<ShoppingCartResponse> model, String msg) {
                // Only code "10000" updates the page; any other code leaves the screen as it was.
                if ("10000".equals(model.code)) {
                    final List<Shop> mShop = model.resultCode.shop;
                    // Reset here; setSumPriceAndCount sets it again from the shops' checked
                    // states.
                    mAllCheckBox.setChecked(false);
                    // An empty cart shows the empty-cart hint and creates no adapter.
                    if (mShop == null || mShop.isEmpty()) {
                        // mShopLists is either still null or the emptied earlier list, and
                        // checkShopCartIsEmpty treats both as empty.
                        checkShopCartIsEmpty();
                        return;
                    }
                    mShopLists = new ShopList(mShop, mShop.size());
                    checkShopCartIsEmpty();
                    // The adapter reads mShopLists on every call, so once it exists a notify is
                    // enough to show the new list.
                    if (shoppingListAdapter == null) {
                        shoppingListAdapter = new ShoppingListAdapter();
                        mListView.setAdapter(shoppingListAdapter);
                    } else {
                        shoppingListAdapter.notifyDataSetChanged();
                    }
                    setSumPriceAndCount();
                }

            }
        };
    }


    /**
     * 根据购物车数据切换列表与空购物车提示的显示
     */
    private void checkShopCartIsEmpty() {
        // Shows either the list or the empty-cart hint, never both.
        if (mShopLists == null || mShopLists.getSize() == 0) {
            mListView.setVisibility(View.GONE);
            ll_shopping_cart_empty.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            ll_shopping_cart_empty.setVisibility(View.GONE);
        }
    }

    /**
     * One row per shop, read live from mShopLists; each bind rebuilds that shop's product rows
     * inside the row.
     */
    class ShoppingListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mShopLists.getSize();
        }

        @Override
        public Object getItem(int position) {
            return mShopLists.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view;
            // Inflates and looks up the views only for a fresh row; recycled rows reuse the
            // ViewHolder stored in the tag.
            if (convertView == null) {
                view = View.inflate(mContext, R.layout.item_trade_shopping_adapter, null);
                holder = new ViewHolder();
                holder.tvStoreName = (TextView) view.findViewById(R.id.tv_item_trade_shopping_store_name);
                holder.linearProducts = (LinearLayout) view
                        .findViewById(R.id.tablelayout_item_trade_shopping_products);
                holder.cbAllSelect = (CheckBox) view.findViewById(R.id.checkBox_item_trade_shopping_adapter);
                holder.tvSumProducts = (TextView) view.findViewById(R.id.tv_item_trade_shopping_adapter_jianshu);
                holder.tvSumPrice = (TextView) view.findViewById(R.id.tv_item_trade_shopping_adapter_jiaqian);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            //商铺商品总数
            holder.tvSumProducts.setText(Integer.toString(mShopLists.getItem(position).getSumCount()));
            //商铺商品总价+运费
            float freight = mShopLists.getItem(position).getFreight();
            // The shop total includes freight, for example a sum price of 12.5 plus freight 6 is
            // shown as "18.50".
            float sumPrice = mShopLists.getItem(position).getSumPrice();
            DecimalFormat df = new DecimalFormat("0.00");
            String fp = df.format(sumPrice + freight);
            holder.tvSumPrice.setText(fp);
            final Shop myShop = (Shop) getItem(position);
            holder.tvStoreName.setText(myShop.title);
            // Set again on every bind, so a recycled row's listener acts on the shop now shown and
            // not the one it showed before.
            holder.cbAllSelect.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Flips the shop's checked flag, then re-binds all rows so product checkboxes
                    // show whatever Shop.setChecked changed, and refreshes the totals.
                    if (myShop.isChecked() == false) {
                        myShop.setChecked(true);
                    } else {
                        myShop.setChecked(false);
                    }
                    notifyDataSetChanged();
                    setSumPriceAndCount();

                }
            });
            boolean isChecked = myShop.isChecked();
            holder.cbAllSelect.setChecked(isChecked);
            // A recycled row still holds the previous shop's product rows; without this, rows
            // would pile up on each bind.
            holder.linearProducts.removeAllViews();
            addProductsToItem(holder.linearProducts, view, myShop);
            return view;
        }

        private void addProductsToItem(LinearLayout linearProducts, View viewItem, final Shop myShop) {
            // Adds a divider only between products, so three products get two dividers.
            for (int j = 0; j < myShop.getMyProductList().size(); j++) {
                addNewRow(linearProducts, viewItem, myShop.getMyProductList().get(j), myShop);
                if (j < myShop.getMyProductList().size() - 1) {
                    AddDividerLine(linearProducts);
                }
            }
        }

        private void AddDividerLine(LinearLayout linearProducts) {
            ImageView imageView = new ImageView(linearProducts.getContext());
            imageView.setImageResource(R.drawable.ic_divider_line);
            linearProducts.addView(imageView);
        }

        /**
         * Builds one product row and wires its listeners, which change the product and its shop in
         * place and refresh the list and totals.
         */
        private void addNewRow(LinearLayout linearProducts, View viewItem, final TradeProductEntity product, final Shop mShop) {
            View view = View.inflate(mContext, R.layout.item_trade_shopping_products_list, null);
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_item_trade_shopping_product_name);
            TextView tvPrice = (TextView) view.findViewById(R.id.tv_item_trade_shopping_product_price);
            TextView tvYouHui = (TextView) view.findViewById(R.id.tv_item_trade_shopping_product_original_price);
            TextView tv_ONEYuanJia = (TextView) view.findViewById(R.id.tv_item_trade_shopping_product_yuanjia);
            TextView tvConsumer = (TextView) view.findViewById(R.id.tv_item_trade_shopping_product_repertory);
            TextView tvProductContent = (TextView) view.findViewById(R.id.tv_item_trade_shopping_product_content);
            CheckBox cbSelect = (CheckBox) view.findViewById(R.id.checkBox_item_trade_shopping_products_list);
            ImageView iv_cancel = (ImageView) view.findViewById(R.id.imageView_item_trade_shopping_products_delete);
            Button ivAdd = (Button) view.findViewById(R.id.imageview_item_trade_shopping_products_plus);
            Button ivSub = (Button) view.findViewById(R.id.imageview_item_trade_shopping_products_subtraction);
            ImageView ivPic = (ImageView) view.findViewById(R.id.imageView_item_trade_shopping_product_pic);
            final EditText et_productNum = (EditText) view.findViewById(R.id.tv_item_trade_shopping_products_number);

            final TextView give_fish_ball_single = (TextView) view.findViewById(R.id.give_fish_ball_single);
            final TextView give_fish_ball_single_num = (TextView) view.findViewById(R.id.give_fish_ball_single_num);
            final TextView give_fish_ball_single_all = (TextView) view.findViewById(R.id.give_fish_ball_single_all);

            give_fish_ball_single.setText(product.getGiveFishBall());
            give_fish_ball_single_num.setText("" + product.getP_count());
            // The total gift is the per-unit value times the count, for example "5" and 3 give 15;
            // a value that is not a number makes Integer.parseInt throw.
            give_fish_ball_single_all.setText("" + Integer.parseInt((product.getGiveFishBall())) * product.getP_count());

            // The product is stored on the field so clearFocusET can recover it from focusedET.
            et_productNum.setTag(product);
            // Filled before the watcher is added, so the first fill does not trigger it.
            et_productNum.setText(Integer.toString(product.getP_count()));
            TextWatcher textWatcher;
            et_productNum.addTextChangedListener(textWatcher = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    android.util.Log.d("tag", "输入：" + s);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    android.util.Log.d("tag", s + "/" + start + "/" + count + "/" + after);
                    // When the user starts typing in another quantity field, the earlier field's
                    // value is sent first, then this field becomes the pending one.
                    if (focusedET != null && focusedET != et_productNum) {
                        clearFocusET();
                    }
                    focusedET = et_productNum;
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // The cap is the stock, lowered to limit_count when that is positive:
                        // stock 10 with limit 3 gives a cap of 3, so typing 5 shows the toast and
                        // resets the field to 3.
                        int short_num=Integer.parseInt(et_productNum.getText().toString());
                        int repertory=Integer.parseInt(product.repertory);
                        if (product.limit_count > 0) {
                            repertory=Math.min(repertory,product.limit_count);
                        }
                        if (short_num>repertory){
                            Toast.makeText(mContext,"库存不足或超过限购数量!",Toast.LENGTH_SHORT).show();
                            // This setText runs the watcher again with the capped value, which
                            // then takes the else branch; the server is only told later, in
                            // clearFocusET.
                            et_productNum.setText(repertory+"");
                            // Keeps the cursor at the end of the rewritten number.
                            et_productNum.setSelection((repertory+"").length());
                            product.setP_count(repertory);
                            give_fish_ball_single_all.setText(""+Integer.parseInt(product.getGiveFishBall())*repertory);
                            give_fish_ball_single_num.setText(""+repertory);
                        }else {
                            product.setP_count(short_num);
                            give_fish_ball_single_all.setText(""+Integer.parseInt(product.getGiveFishBall())*short_num);
                            give_fish_ball_single_num.setText(""+short_num);
                        }
                    } catch (Exception e) {
                        // Any parse failure, such as a field emptied by deleting every digit or
                        // stock that is not a number, sets the count to 1 without changing the
                        // field's text.
                        product.setP_count(1);
                        give_fish_ball_single_all.setText(""+Integer.parseInt(product.getGiveFishBall())*1);
                        give_fish_ball_single_num.setText(1+"");
                    }
                }
            });
            // A tap on the row outside the field sends the pending typed quantity and hides the
            // keyboard.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击空白处，支持点击空白处改变EditText的值
                    if (focusedET != null) {
                        clearFocusET();
                    }
                    KeyboardUtil.hideSystemKeyBoard(mContext, v);
                }
            });

            tvTitle.setText(product.getProduct_title());
            tvPrice.setText("￥" + product.getNowPrice());
            tvYouHui.setText("已经优惠" + product.getBenefitPrice() + "元");
            // A discount below 1 shows the saving; otherwise INVISIBLE hides it but keeps its
            // space in the layout.
            if (product.getDiscount() < 1) {
                tvYouHui.setVisibility(View.VISIBLE);
            } else {
                tvYouHui.setVisibility(View.INVISIBLE);
            }
            // The struck-through original price is the benefit price plus the current price, added
            // with BigDecimal.
            tv_ONEYuanJia.setText("￥" + new BigDecimal(product.getBenefitPrice()).add(new BigDecimal(product.getNowPrice())));
            // Adds the strike-through flag while keeping the paint's other flags.
            tv_ONEYuanJia.getPaint().setFlags(tv_ONEYuanJia.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            // For example, limit 3 and stock 10 show "限购:3,库存:10", while limit 0 shows only
            // "库存:10".
            tvConsumer.setText((product.limit_count > 0 ? "限购:" + product.limit_count + "," : "") + "库存:" + product.repertory);
            tvProductContent.setText(product.getA_title());
            BitmapHelp.displayOnImageView(mContext, ivPic, product.getPic(), "assets/img/all_it_peixun.png", R.drawable.all_it_peixun);
            boolean isProductCheckBox = product.isProductCheckBox();
            cbSelect.setChecked(isProductCheckBox);
            // Product checking is local only; re-binding lets the shop checkbox show whatever
            // Shop.isChecked now returns.
            cbSelect.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (product.isProductCheckBox() == false) {
                        product.setProductCheckBox(true);
                    } else {
                        product.setProductCheckBox(false);
                    }
                    notifyDataSetChanged();
                    setSumPriceAndCount();
                }
            });
            // Asks for confirmation, then deletes the product on the server by its a_id; the list
            // only changes after a successful reply.
            iv_cancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    final AlertDialog mCustomDialog = new AlertDialog(mContext)
                            .builder();
                    mCustomDialog.setGone().setTitle("友情提示").setMsg("您确定 删除 吗?")
                            .setPositiveButton("确定", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mCustomDialog.dismiss();
                                    RequestParams params = new RequestParams();
                                    params.addQueryStringParameter("token", LoginInfo.getToken());
                                    params.addQueryStringParameter("attr_id", product.a_id);// 属性id
                                    new HttpGet<GsonObjModel<String>>(
                                            "service/index.php?controller=shopping_cart&action=del", params, mContext) {
                                        @Override
                                        public void onParseSuccess(GsonObjModel<String> model, String msg) {
                                            if ("10000".equals(model.code)) {
                                                if ("success".equals(model.resultCode)) {
                                                    // mShop here is this row's shop parameter; a shop
                                                    // left with no products is removed from the cart as
                                                    // well.
                                                    mShop.remove(product);
                                                    if (mShop.getMyProductList().size() == 0) {
                                                        mShopLists.remove(mShop);
                                                    }
                                                    checkShopCartIsEmpty();
                                                    notifyDataSetChanged();
                                                    setSumPriceAndCount();
                                                } else if ("CheckFalsess".equals(model.resultCode)) {
                                                    // "CheckFalsess" shows a failure toast; any other
                                                    // result changes nothing.
                                                    UIPlayUtil.showToast(mContext, R.string.trade_cart_delete_failed);
                                                }
                                            }
                                        }
                                    };
                                }
                            }).setNegativeButton("取消", new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mCustomDialog.dismiss();
                        }
                    }).show();
                }
            });
            ivSub.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int p_count = product.getP_count();
                    // The count never goes below 1; the server is sent the new count before the
                    // local count changes, and its reply is ignored.
                    if (p_count > 1) {
                        addProductIntoCart(product.getShopping_cart_id(), p_count - 1, product.a_id);
                        product.setProductCheckBox(true);
                        product.setP_count(p_count - 1);
                        notifyDataSetChanged();
                    }
                    // Totals are refreshed even when the count was already 1 and nothing changed.
                    setSumPriceAndCount();
                }
            });
            ivAdd.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The product is checked even when the stock cap stops the increase, and also
                    // when repertory is null and the count is not raised at all.
                    product.setProductCheckBox(true);
                    int count = product.getP_count();
                    if (product.repertory != null) {
                        int repertory = Integer.parseInt(product.repertory);
                        if (product.limit_count > 0) {
                            repertory = Math.min(repertory, product.limit_count);
                        }
                        // Uses the same cap as typed input: with cap 3 and count 3 the toast shows
                        // and the count stays 3.
                        if (repertory >= (count + 1)) {
                            addProductIntoCart(product.getShopping_cart_id(), count + 1, product.a_id);
                            product.setP_count(count + 1);
                        } else {
                            Toast.makeText(mContext, "库存不足或超过限购数量!", Toast.LENGTH_SHORT).show();
                        }
                    }
                    notifyDataSetChanged();
                    setSumPriceAndCount();
                }
            });
            ivPic.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen is opened by action name and gets a ProductEntity carrying
                    // only the product id.
                    ProductEntity product2 = new ProductEntity();
                    product2.id = product.getProduct_id();
                    Intent intent = new Intent();
                    intent.setAction("com.velderel.fish.mall.activity.MallProductDetailActivity");
                    intent.putExtra("Product", product2);
                    mContext.startActivity(intent);
                }
            });

            linearProducts.addView(view);
        }

        class ViewHolder {
            /**
             * Holds one shop row's views so a recycled row skips the findViewById calls.
             */
            private TextView tvStoreName;
            private LinearLayout linearProducts;
            private CheckBox cbAllSelect;
            private TextView tvSumProducts;
            private TextView tvSumPrice;
        }

    }

    @Override
    public void onClick(View v) {
        // The CheckBox has already toggled itself when the click arrives, so isChecked() is the
        // new state that is applied to every shop.
        if (v.getId() == R.id.checkBox_trade_shoppingcart_list) {// 全选
            if (mShopLists == null || mShopLists.getSize() == 0) {
                return;
            }
            if (!mAllCheckBox.isChecked()) {
                mShopLists.setCheckBoxAll(false);
                shoppingListAdapter.notifyDataSetChanged();
            } else {
                mShopLists.setCheckBoxAll(true);
                shoppingListAdapter.notifyDataSetChanged();
            }
            setSumPriceAndCount();
        }
        if (v.getId() == R.id.btn_trade_shoppingcart_list_settle) {// 结算
            // Sends any pending typed quantity before settling, so the server has the count the
            // user last entered.
            if (focusedET != null) {
                clearFocusET();
            }
            KeyboardUtil.hideSystemKeyBoard(mContext, v);
            if (mShopLists == null || mShopLists.getSize() == 0) {
                return;
            }
            // Stops with a hint when getSumCount is 0, meaning nothing is counted for checkout.
            if (mShopLists.getSumCount() == 0) {
                UIPlayUtil.showToast(mContext, R.string.trade_cart_settle_null);
                return;
            } else {
                setStartData();
            }
        }
    }

    /**
     * 结算跳转
     */
    private void setStartData() {
        Intent intentOrder = new Intent();
        intentOrder.setClass(mContext, TradeConfirmOrderActivity.class);

		//添加数量验证
        List<Shop> checkList = mShopLists.getAllCheck();
        // Adds up counts per product id, because several attribute rows of one product share its
        // purchase limit.
        Map<String,Integer> limitCountMap=new HashMap<>();
        for (int i=0;i<checkList.size();i++){
            List<TradeProductEntity> products=checkList.get(i).getMyProductList();
            for(int j = 0; j < products.size(); j++){
                TradeProductEntity productEntity=products.get(j);
                // Only products with a positive limit_count are checked, across every product in
                // the shops returned by getAllCheck.
                if (productEntity.limit_count>0){
                    if (limitCountMap.containsKey(productEntity.getProduct_id())){
                    	limitCountMap.put(productEntity.getProduct_id(),(Integer)limitCountMap.get(productEntity.getProduct_id())+productEntity.getP_count());
                    }else {
                        limitCountMap.put(productEntity.getProduct_id(),productEntity.getP_count());
                    }
                    int temp=(Integer)limitCountMap.get(productEntity.getProduct_id());
                    // Checked after each addition, so it stops at the first overrun: two rows of
                    // one product with counts 2 and 2 and limit 3 reach 4 > 3, show the toast and
                    // return without opening the order screen.
                    if (productEntity.limit_count<temp){
                        Toast.makeText(getActivity(),productEntity.getProduct_title()+"超过限购数量！",Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
        }


        // Only the shops from getAllCheck go to the order screen, wrapped in a new ShopList.
        ShopList shopList = new ShopList(checkList, checkList.size());
        Log.d("shopList", JsonTools.createJsonString(shopList));
        intentOrder.putExtra(CART_DATA, shopList);
        startActivity(intentOrder);
    }

    /**
     * 设置总额和结算数量
     */
    private void setSumPriceAndCount() {
        // 购物车的总额
        btnSettle.setText("去结算(" + mShopLists.getSumCount() + ")");
        tvTotalPrice.setText("￥" + mShopLists.getSumPriceAndFreep());
        tvTotalFishBall.setText(mShopLists.getSumFishBall() + "个");

        // 判断是否在购物车中全选
        boolean check = mShopLists.getSize() > 0;
        for (int i = 0; i < mShopLists.getSize(); i++) {
            if (!mShopLists.getItem(i).isChecked()) {
                check = false;
            }
        }
        mAllCheckBox.setChecked(check);
    }

    /**
     * The quantity field holding a typed value not yet sent to the server; set in
     * beforeTextChanged and cleared by clearFocusET.
     */
    private EditText focusedET;

    /**
     * Requires focusedET to be non-null. It rewrites the field from the product's stored count, so
     * a field emptied by the user shows "1" again, then sends that count. focusedET is cleared
     * only after setText, so the watcher sees the same field and does not call this method again.
     */
    private void clearFocusET() {
        TradeProductEntity tag = (TradeProductEntity) (focusedET.getTag());
        android.util.Log.d("tag", "上传数据" + tag.getA_title() + "/" + tag.getP_count());
        focusedET.setText("" + tag.getP_count());
        addProductIntoCart(tag.getShopping_cart_id(), tag.getP_count(), tag.a_id);
        focusedET = null;
    }

    /**
     * 更新购物车中产品的数量
     *
     * @param shopping_cart_id 购物车条目id
     * @param count            购买的数量
     * @param at_id            属性id
     */
    private void addProductIntoCart(String shopping_cart_id, int count, String at_id) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", LoginInfo.getToken());
        params.addBodyParameter("shopping_cart_id", shopping_cart_id);
        params.addBodyParameter("p_count", String.valueOf(count));
        params.addBodyParameter("attributeclass_id", at_id);
        new HttpPost<GsonObjModel<String>>("service/index.php?controller=shopping_cart&action=update", params,
                mContext) {
            @Override
            public void onParseSuccess(GsonObjModel<String> model, String msg) {

            }
        };
    }
}
