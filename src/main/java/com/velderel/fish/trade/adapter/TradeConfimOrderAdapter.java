/*
 * Builds one list row per Shop for an order-confirmation screen. Each bind clears and refills the
 * row's products and detail lines, so recycled views never keep old content. The count and price
 * labels and the detail lines come from the single shared OrderMade_new, so every row shows the
 * same order-wide values. Each row's EditText writes its text back into that row's Shop.message
 * through a TextWatcher, which is swapped whenever the row view is rebound.
 */
package com.velderel.fish.trade.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.BitmapHelp;
import com.umeng.socialize.utils.Log;
import com.velderel.fish.model.OrderMade_new;
import com.velderel.fish.model.Tip;
import com.velderel.fish.trade.R;
import com.velderel.fish.trade.model.Shop;
import com.velderel.fish.trade.model.TradeProductEntity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TradeConfimOrderAdapter extends BaseAdapter {

    /**
     * The caller's list is stored by reference, not copied, so messages typed into rows land on
     * the caller's Shop objects.
     */
    private List<Shop> mShopLists; //选择购买的产品

    private Context mContext;
    /**
     * Stays -1 until a message box gets an ACTION_UP touch, then holds that row's position; only
     * the log calls read it.
     */
    private int editIndex = -1;
    private OrderMade_new orderMade;

    public static final int START_ACTIVITY_CODE = 0x01;

    public TradeConfimOrderAdapter(Context context, List<Shop> cShop, OrderMade_new orderMade) {
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        mShopLists = cShop == null ? new ArrayList<Shop>() : cShop;
        mContext = context;
        this.orderMade = orderMade;
    }

    @Override
    public int getCount() {
        return mShopLists.size();
    }

    @Override
    public Shop getItem(int position) {
        return mShopLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View v = null;
        // A new view caches its child views in a ViewHolder tag; a recycled view reuses that
        // holder, so the steps below must reset everything the previous position set.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            v = View.inflate(mContext, R.layout.item_trade_confirm_order_adapter, null);
            viewHolder.tvConfirmName = (TextView) v.findViewById(R.id.tv_item_trade_confirm_order_name);
            viewHolder.linearProducts = (LinearLayout) v.findViewById(R.id.linearlayout_item_trade_confirm_order_products);
            viewHolder.linearDetails = (LinearLayout) v.findViewById(R.id.linearlayout_item_trade_confirm_order_details);
            viewHolder.etMessage = (EditText) v.findViewById(R.id.et_message);
            viewHolder.tvConfirmCount = (TextView) v.findViewById(R.id.tv_item_trade_confirm_order_count);
            viewHolder.tvConfirmPrice = (TextView) v.findViewById(R.id.tv_item_trade_confirm_order_price);

            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            v = convertView;
        }
        Shop shop = getItem(position);
        viewHolder.tvConfirmName.setText(shop.title);
        // Without clearing, a recycled row would keep the previous shop's product views and add
        // this shop's after them.
        viewHolder.linearProducts.removeAllViews();
        List<TradeProductEntity> products = shop.getMyProductList();
        for (int i = 0; i < products.size(); i++) {
            TradeProductEntity productEntity = products.get(i);
            String price = productEntity.getNowPrice();
            int count = productEntity.getP_count();
            String title = productEntity.getProduct_title();
            String a_title = productEntity.getA_title();
            addNewRowProduct(viewHolder.linearProducts, price, count, title, a_title, productEntity);
            // Dividers go only between products: 3 products give 3 product views and 2 dividers.
            if (i < products.size() - 1) {//不是最后一个加分割线
                AddDividerLine(viewHolder.linearProducts);
            }
        }

        viewHolder.tvConfirmCount.setText(orderMade.getProductNum());//所有商品件数
        viewHolder.tvConfirmPrice.setText(orderMade.getPayCash());//所有商品价格

        // The detail container is cleared for the same reason as the product container.
        viewHolder.linearDetails.removeAllViews();
        List<Tip> tipList = orderMade.getTipList();
        // Unlike products, a divider follows every tip, including the last: 2 tips give 4 child
        // views.
        if (tipList != null && tipList.size() > 0) {
            for (int i = 0; i < tipList.size(); i++) {
                addNewRowDetail(viewHolder.linearDetails, tipList.get(i));
                AddDividerLine(viewHolder.linearDetails);
            }
        }
        // a recycled row still carries the watcher of its previous position
        if (viewHolder.messageWatcher != null) {
            // If the old watcher stayed attached, the setText below would fire it and copy this
            // shop's message into the previously bound shop.
            viewHolder.etMessage.removeTextChangedListener(viewHolder.messageWatcher);
        }
        // The text is set while no watcher is attached, so loading the stored message does not
        // trigger a write-back.
        viewHolder.etMessage.setText(shop.message);
        // remember which row's message was touched last
        viewHolder.etMessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // only deal with MotionEvent.ACTION_UP
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Log.d("EditText", "onTouch-MotionEvent.ACTION_UP-position = " + position);
                    editIndex = position;
                }
                // Returning false leaves the event unconsumed, so the EditText still takes focus
                // and places the cursor as usual.
                return false;
            }
        });
        // store the typed message on this row's shop
        viewHolder.messageWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("EditText", "before index:" + editIndex + "/" + s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("EditText", "index:" + editIndex + "/" + s.toString());
                // Writes on every change, using the position captured for this bind; since the
                // watcher is replaced on each bind, it always matches the row currently shown.
                getItem(position).message = s.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.d("EditText", "after index:" + editIndex + "/" + editable.toString());
            }
        };
        viewHolder.etMessage.addTextChangedListener(viewHolder.messageWatcher);
        return v;
    }


    /**
     * Appends a single ImageView showing the divider drawable to the given container.
     */
    private void AddDividerLine(LinearLayout parentView) {
        ImageView imageView = new ImageView(parentView.getContext());
        imageView.setImageResource(R.drawable.ic_divider_line);
        parentView.addView(imageView);
    }

    /**
     * Inflates one product view, fills its labels from the arguments and the entity, and appends
     * it to the container before the image load is requested.
     */
    private void addNewRowProduct(LinearLayout parentView, String price, int count, String title, String a_title, TradeProductEntity productEntity) {
        View convertView = View.inflate(mContext, R.layout.item_trade_confirm_product_order, null);
        ImageView oldPrice = (ImageView) convertView.findViewById(R.id.imageView_item_trade_confirm_product_order);
        TextView confirm_product_name = (TextView) convertView.findViewById(R.id.tv_item_trade_confirm_product_name);
        TextView confirm_product_price = (TextView) convertView.findViewById(R.id.tv_item_trade_confirm_product_price);
        TextView confirm_product_content = (TextView) convertView.findViewById(R.id.tv_item_trade_confirm_product_content);
        TextView tv_orignal_price = (TextView) convertView.findViewById(R.id.tv_item_trade_confirm_product_orignal_price);
        TextView confirm_product_repertory = (TextView) convertView.findViewById(R.id.tv_item_trade_confirm_product_repertory);
        TextView confirm_product_number = (TextView) convertView.findViewById(R.id.tv_item_trade_confirm_product_number);
        TextView tv_give_fish_ball_single = (TextView) convertView.findViewById(R.id.give_fish_ball_single);//单个赠送红宝石
        TextView tv_give_fish_ball_single_num = (TextView) convertView.findViewById(R.id.give_fish_ball_single_num);//购买数量
        TextView tv_give_fish_ball_all = (TextView) convertView.findViewById(R.id.give_fish_ball_single_all);//共计赠送

        confirm_product_name.setText(title);
        confirm_product_content.setText(a_title);
        confirm_product_number.setText("x" + count);
        confirm_product_price.setText("￥" + price);
        confirm_product_repertory.setText("库存:" + productEntity.repertory);
        // The struck-through original price is the benefit amount plus the current price, added
        // exactly as BigDecimal: a price of "8.50" and a benefit of "1.50" show "￥10.00". A string
        // that is not a decimal number throws NumberFormatException.
        BigDecimal benefitFloat = new BigDecimal(productEntity.getBenefitPrice());
        BigDecimal nowFloat = new BigDecimal(productEntity.getNowPrice());
        benefitFloat = benefitFloat.add(nowFloat);
        tv_orignal_price.setText("￥" + benefitFloat);
        // OR-ing keeps the paint's existing flags and only adds strikethrough.
        tv_orignal_price.getPaint().setFlags(tv_orignal_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线

        tv_give_fish_ball_single.setText(productEntity.getGiveFishBall());
        tv_give_fish_ball_single_num.setText("" + productEntity.getP_count());
        Log.d("", "productEntity.getGiveFishBall() = " + productEntity.getGiveFishBall());
        Log.d("", "productEntity.getP_count() = " + productEntity.getP_count());
        // Total gift is the per-item gift parsed as an int times the purchase count: "5" with
        // count 3 shows "15". A non-integer gift string throws NumberFormatException.
        tv_give_fish_ball_all.setText("" + Integer.parseInt(productEntity.getGiveFishBall()) * productEntity.getP_count());
        parentView.addView(convertView);
        BitmapHelp.displayOnImageView(mContext, oldPrice, productEntity.getPic(), "assets/img/all_it_peixun.png", R.drawable.all_it_peixun);
    }

    /**
     * Inflates one detail line showing the tip title followed by a colon, and its content.
     */
    private void addNewRowDetail(LinearLayout parentView, Tip tip) {
        View convertView = View.inflate(mContext, R.layout.item_trade_confirm_order_detail, null);
        TextView order_detail_item_name = (TextView) convertView.findViewById(R.id.order_detail_item_name);
        TextView order_detail_item_desc = (TextView) convertView.findViewById(R.id.order_detail_item_desc);

        order_detail_item_name.setText(tip.getTitle() + ":");
        order_detail_item_desc.setText(tip.getContent());
        int color = tip.getColor();
        // Color code 1 gives red text, 2 gives green, and any other value gives black.
        if (color == 1)
            order_detail_item_desc.setTextColor(mContext.getResources().getColor(R.color.text_red));
        else if (color == 2)
            order_detail_item_desc.setTextColor(mContext.getResources().getColor(R.color.text_green));
        else
            order_detail_item_desc.setTextColor(mContext.getResources().getColor(R.color.text_black));
        parentView.addView(convertView);
    }

    /**
     * Holds the cached child views of one row view plus the watcher currently attached to its
     * EditText, so the next bind can detach it.
     */
    class ViewHolder {
        private TextView tvConfirmName;
        private LinearLayout linearProducts;
        private LinearLayout linearDetails;
        private EditText etMessage;
        private TextView tvConfirmCount;
        private TextView tvConfirmPrice;
        private TextWatcher messageWatcher;
    }
}
