/*
 * Renders a seller's order list: each MyOrder becomes one row with a header, an action panel and
 * one sub-row per MyOrderDetail. getView resets the row's controls, then picks the panel from
 * status together with tuikuan_status or tuihuo_status. The row's buttons open dialogs whose
 * confirm callbacks call one of three private request methods. On success those methods write a
 * new status into myOrderList, or remove the entry, and call notifyDataSetChanged so getView
 * redraws the row. Listeners index myOrderList with the position captured when the row was bound,
 * so the list and the positions must stay in step.
 */
package com.velderel.fish.trade.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.http.HttpGet;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.All;
import com.common.util.BitmapHelp;
import com.common.util.MyUrlUtils;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.login.LoginInfo;
import com.velderel.fish.trade.R;
import com.velderel.fish.trade.WebContentActivity;
import com.velderel.fish.trade.model.MyOrder;
import com.velderel.fish.trade.model.MyOrderDetail;
import com.velderel.fish.trade.util.UIPlayUtil;
import com.velderel.fish.trade.view.MyAlertDialog;
import com.velderel.fish.trade.view.MyAlertDialog2;
import com.velderel.fish.trade.view.MyCustomDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * List adapter whose rows are built on the spot in getView. The data, the row widgets and the
 * network callbacks all work on the one myOrderList.
 */
public class TradeStoreOrderManageAdapter extends BaseAdapter {

    /**
     * Backing list shared by getView, the click listeners and the request callbacks. The callbacks
     * change status fields in place and may remove entries.
     */
    private List<MyOrder> myOrderList;
    /**
     * Used to inflate rows, build dialogs, show toasts, start the tracking page activity and
     * construct the HttpPost and HttpGet requests.
     */
    private Context mContext;

    /**
     * Keeps the caller's list reference rather than a copy, so the adapter's changes show up in
     * the caller's list. A null list becomes an empty one here, which keeps getCount from failing.
     */
    public TradeStoreOrderManageAdapter(Context context, List<MyOrder> orderList) {
        if (orderList == null) {
            this.myOrderList = new ArrayList<>();
        } else {
            this.myOrderList = orderList;
        }
        mContext = context;
    }

    /**
     * Swaps in a new backing list and redraws. Unlike the constructor, this does not replace null,
     * and getCount calls size() on whatever is stored.
     */
    public void setOrderList(List<MyOrder> orderList){
        myOrderList = orderList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return myOrderList.size();
    }

    @Override
    public MyOrder getItem(int position) {
        return myOrderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index. After getServerFaHuo removes an entry, every later order gets
        // a new id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // View holder pattern: a new row view is inflated and its child views are looked up once.
        // A recycled view gives back the holder cached in its tag.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_trade_store_order_adapter, null);

            holder.tvUserName = (TextView) convertView.findViewById(R.id.tv_item_trade_store_order_username);
            holder.tvUserName = (TextView) convertView.findViewById(R.id.tv_item_trade_store_order_username);
            holder.tvOrderNumber = (TextView) convertView.findViewById(R.id.tv_item_trade_store_order_number);
            holder.tvZhuangTai = (TextView) convertView.findViewById(R.id.tv_zhuangtai);
            holder.tvOrderCount = (TextView) convertView.findViewById(R.id.tv_item_trade_store_order_count);

            holder.tvOrderPrice  = (TextView) convertView.findViewById(R.id.tv_item_trade_store_order_price);
            holder.tvOrderFreePrice  = (TextView) convertView.findViewById(R.id.tv_item_trade_store_order_freeprice);

            holder.tvClose  = (TextView) convertView.findViewById(R.id.tv_item_trade_store_order_yiwancheng_close);

            holder.ivFaHuo = (ImageView) convertView.findViewById(R.id.imageView_item_trade_sotre_order_fahuo);
            holder.ivCuiFu = (ImageView) convertView.findViewById(R.id.imageView_item_trade_sotre_order_cuifu);

            holder.linearProducts = (LinearLayout) convertView.findViewById(R.id.linearLayout_item_store_order_products);
            holder.lltuihuoxuanze = (LinearLayout) convertView.findViewById(R.id.ll_tuihuo_xuanze);
            holder.ll_kuaidi = (LinearLayout) convertView.findViewById(R.id.ll_kuaidi);
            holder.tv_kuaidi = (TextView) convertView.findViewById(R.id.tv_kuaidi);
            holder.tv_danhao = (TextView) convertView.findViewById(R.id.tv_danhao);
            holder.tv_wuliu = (TextView) convertView.findViewById(R.id.tv_wuliu);

            holder.tvInfo = (TextView) convertView.findViewById(R.id.tv_info);
            holder.bt_no = (TextView) convertView.findViewById(R.id.bt_no);
            holder.bt_yes = (TextView) convertView.findViewById(R.id.bt_yes);
            holder.bt_shouhuo=(TextView)convertView.findViewById(R.id.bt_ok_shouhuo);

            // Storing the holder as the tag is what lets the else branch below skip findViewById
            // on recycled rows.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MyOrder myOrder = getItem(position);
        List<MyOrderDetail> detailList = myOrder.order_detail;
        String orderStatus = myOrder.status;
        // Every bind first resets visibility to a baseline: all optional panels and buttons
        // hidden, tvInfo and the yes/no pair visible. Recycled views keep the previous order's
        // state, so a branch that does not touch a control relies on this reset.
        holder.tvClose.setVisibility(View.GONE);
        holder.ivCuiFu.setVisibility(View.GONE);
        holder.ivFaHuo.setVisibility(View.GONE);
        holder.lltuihuoxuanze.setVisibility(View.GONE);
        holder.ll_kuaidi.setVisibility(View.GONE);
        holder.bt_shouhuo.setVisibility(View.GONE);
        holder.tvInfo.setVisibility(View.VISIBLE);
        holder.bt_yes.setVisibility(View.VISIBLE);
        holder.bt_no.setVisibility(View.VISIBLE);
        // Status "1" shows only ivCuiFu. No click listener is set on it in this adapter.
        if ("1".equals(orderStatus)) {
            holder.ivCuiFu.setVisibility(View.VISIBLE);
        } else if ("2".equals(orderStatus)) {//已付款，待发货
            // Under status "2", tuikuan_status chooses the panel. "0" shows ivFaHuo only. "1"
            // shows the panel with yes/no. "2" shows text and ivFaHuo but no buttons. "3" shows
            // text only. "4" shows text with yes/no still visible from the reset. Any other value
            // leaves the baseline.
            if ("0" .equals(myOrder.tuikuan_status)){
                holder.lltuihuoxuanze.setVisibility(View.GONE);
                holder.ivFaHuo.setVisibility(View.VISIBLE);
            }else if ("1".equals(myOrder.tuikuan_status)){
                holder.lltuihuoxuanze.setVisibility(View.VISIBLE);
                holder.tvInfo.setText("买家申请退款，是否同意？");
                holder.ivFaHuo.setVisibility(View.GONE);
            }else if ("2".equals(myOrder.tuikuan_status)){
                holder.lltuihuoxuanze.setVisibility(View.VISIBLE);
                holder.bt_yes.setVisibility(View.GONE);
                holder.bt_no.setVisibility(View.GONE);
                holder.tvInfo.setVisibility(View.VISIBLE);
                holder.tvInfo.setText("已付款/申请退款失败");
                holder.ivFaHuo.setVisibility(View.VISIBLE);

            }else if ("3".equals(myOrder.tuikuan_status)){
                holder.lltuihuoxuanze.setVisibility(View.VISIBLE);
                holder.bt_yes.setVisibility(View.GONE);
                holder.bt_no.setVisibility(View.GONE);
                holder.tvInfo.setVisibility(View.VISIBLE);
                holder.tvInfo.setText("已付款/申请退款成功");
            }else if ("4".equals(myOrder.tuikuan_status)){
                holder.lltuihuoxuanze.setVisibility(View.VISIBLE);
                holder.tvInfo.setText("已付款/退款成功");
            }
        } else if ("3".equals(orderStatus)) {//已发货
            // Under status "3", tuihuo_status chooses the panel. "0" shows the ll_kuaidi tracking
            // strip. "1" asks with yes/no. "2", "3", "5" and "6" show text only. "4" shows
            // bt_shouhuo. Other values leave the baseline.
            if ("0".equals(myOrder.tuihuo_status)){
                holder.ll_kuaidi.setVisibility(View.VISIBLE);
                holder.lltuihuoxuanze.setVisibility(View.GONE);
                holder.bt_shouhuo.setVisibility(View.GONE);
            }else if ("1".equals(myOrder.tuihuo_status)){
                holder.lltuihuoxuanze.setVisibility(View.VISIBLE);
                holder.tvInfo.setVisibility(View.VISIBLE);
                holder.tvInfo.setText("你是否同意退货?");
                holder.bt_yes.setVisibility(View.VISIBLE);
                holder.bt_no.setVisibility(View.VISIBLE);
                holder.bt_shouhuo.setVisibility(View.GONE);
            }else if ("2".equals(myOrder.tuihuo_status)){
                holder.lltuihuoxuanze.setVisibility(View.VISIBLE);
                holder.bt_yes.setVisibility(View.GONE);
                holder.bt_no.setVisibility(View.GONE);
                holder.tvInfo.setVisibility(View.VISIBLE);
                holder.tvInfo.setText("申请退货失败");
                holder.bt_shouhuo.setVisibility(View.GONE);
            }else if ("3".equals(myOrder.tuihuo_status)){
                holder.lltuihuoxuanze.setVisibility(View.VISIBLE);
                holder.bt_yes.setVisibility(View.GONE);
                holder.bt_no.setVisibility(View.GONE);
                holder.tvInfo.setVisibility(View.VISIBLE);
                holder.tvInfo.setText("申请退货成功");
                holder.bt_shouhuo.setVisibility(View.GONE);
            }else if ("4".equals(myOrder.tuihuo_status)){
                holder.lltuihuoxuanze.setVisibility(View.VISIBLE);
                holder.bt_yes.setVisibility(View.GONE);
                holder.bt_no.setVisibility(View.GONE);
                holder.bt_shouhuo.setVisibility(View.VISIBLE);
                // Captured so the listener can hide this row's button. The button hides at once,
                // before the response. Posting "3" maps to tuihuo_status "5" on success, so the
                // redraw lands in the text-only branch.
                ViewHolder finalHolder1 = holder;
                holder.bt_shouhuo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getServerTuiHuoData(position,myOrderList.get(position).shops_id,myOrderList.get(position).orderId,"3","");
                        finalHolder1.bt_shouhuo.setVisibility(View.GONE);
                    }
                });
                holder.tvInfo.setText("商品退回中");
            }else if ("5".equals(myOrder.tuihuo_status)){
                holder.tvInfo.setText("商家已收货");
                holder.tvInfo.setVisibility(View.VISIBLE);
                holder.lltuihuoxuanze.setVisibility(View.VISIBLE);
                holder.bt_yes.setVisibility(View.GONE);
                holder.bt_no.setVisibility(View.GONE);
                holder.bt_shouhuo.setVisibility(View.GONE);
            }else if ("6".equals(myOrder.tuihuo_status)){
                holder.lltuihuoxuanze.setVisibility(View.VISIBLE);
                holder.bt_yes.setVisibility(View.GONE);
                holder.bt_no.setVisibility(View.GONE);
                holder.tvInfo.setVisibility(View.VISIBLE);
                holder.tvInfo.setText("退货完成");
                holder.bt_shouhuo.setVisibility(View.GONE);
            }
        } else if ("4".equals(orderStatus)){//已完成
            if ("4".equals(myOrder.tuikuan_status)){
                holder.tvInfo.setVisibility(View.VISIBLE);
                holder.tvInfo.setText("已退款");
            }
        }

        // Sums quantities across the details. For quantities 2 and 1 at discount prices 9.5 and 3,
        // totalCount becomes 3 and totalPrice 22.0. Only totalCount is written to a view below.
        float totalPrice = 0;
        int totalCount = 0;
        // Product sub-rows are added by hand. Without clearing them first, a recycled row would
        // keep the previous order's products and add this order's after them.
        holder.linearProducts.removeAllViews();
        for (int i = 0; i < detailList.size(); i++) {
            MyOrderDetail detail = detailList.get(i);
            float discountprice = All.convertStrToFloat(detail.discountprice);
            float price = All.convertStrToFloat(detail.price);
            int quantity = All.convertStrToInteger(detail.quantity);
            totalCount += quantity;
            totalPrice += quantity * discountprice;
            String productTitle = detail.title;
            String orderLogo = detail.img;
            String productContent = detail.a_title;
            String repertory = detail.repertory;
            // The review label is "未评论" only when the order status is "4" and the detail's pinglun
            // is "0". Every other combination, including any order not in status "4", shows "已评论".
            String pinglun = "4".equals(orderStatus) && "0".equals(detailList.get(i).pinglun) ? "未评论" : "已评论";
            //商品详情
            addProductRow(holder.linearProducts, discountprice, quantity, productTitle,repertory, orderLogo, price, productContent,pinglun,detail);

        }
        new DecimalFormat("0.00").format(totalPrice);
        // The header shows server values as given. The price line is cash_payed, not the total
        // worked out in the loop above.
        holder.tvUserName.setText(myOrder.address_name);
        holder.tvOrderNumber.setText(myOrder.orderId);
        holder.tvOrderCount.setText(String.valueOf(totalCount));
        holder.tvOrderPrice.setText("￥" + myOrder.cash_payed);
        String freeprice = myOrder.freeprice;
        holder.tvOrderFreePrice.setText("￥" + freeprice);
        holder.tv_kuaidi.setText("运单号");
        holder.tv_danhao.setText(myOrder.freecode);
        // Opens the express tracking web page for this order. The URL is built from
        // MyUrlUtils.mHost_mPort, the orderId, the current login token and is_app=1, and is passed
        // to WebContentActivity with type 99.
        holder.tv_wuliu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = MyUrlUtils.mHost_mPort + "/wechatserver/sharepage/express/express.html?order_id="+myOrder.orderId+"&token="+ LoginInfo.getToken() +"&is_app=1";
                Intent intent = new Intent(mContext, WebContentActivity.class);
                intent.putExtra("type", 99);
                intent.putExtra("url", url);
                intent.putExtra("title", "物流信息");
                mContext.startActivity(intent);
            }
        });
        // Opens a two-field dialog. Its confirm callback hands the first field (Number) and the
        // second field (GongSi) to getServerFaHuo, which sends them as freecode and
        // express_company.
        holder.ivFaHuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final MyAlertDialog2 mMyAlertDialog2 = new MyAlertDialog2(mContext, "友情提示", "请输入快递订单号", "请输入快递公司","确定", "取消");
                mMyAlertDialog2.show();
                mMyAlertDialog2.setOnAlertDialogListener(new MyAlertDialog2.OnAlertDialogListener2() {
                    @Override
                    public void confirm(String Number, String GongSi) {
                        getServerFaHuo(myOrder, position, Number, GongSi);
                        mMyAlertDialog2.dismiss();
                    }

                    @Override
                    public void cancel() {
                        mMyAlertDialog2.dismiss();
                    }
                });

            }
        });
        // Holder captured for the yes/no callbacks below, which show or hide this row's tvInfo and
        // buttons straight away, without waiting for a server reply.
        final ViewHolder viewHolder=holder;

        // After a confirm dialog, the bind-time orderStatus picks the endpoint. "2" posts tuikuan
        // status "1"; any other status posts tuihuo status "1" with an empty address. Both map to
        // stored status "2" on success.
        holder.bt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MyCustomDialog mCustomDialog = new MyCustomDialog(mContext, "友情提示", "请确认操作", "确定", "取消");
                mCustomDialog.show();
                mCustomDialog.setOnCustomDialogListener(new MyCustomDialog.OnCustomDialogListener() {
                    @Override
                    public void confirm() {
                        mCustomDialog.dismiss();
                        if ("2".equals(orderStatus)) {
                            getServerTuiKuanData(position,myOrderList.get(position).shops_id,myOrderList.get(position).orderId,"1");
                        } else {
                            getServerTuiHuoData(position,myOrderList.get(position).shops_id,myOrderList.get(position).orderId,"1","");
                        }

                    }

                    @Override
                    public void cancel() {
                        mCustomDialog.dismiss();
                    }
                });


            }
        });
        // Same confirm step as bt_no. For orderStatus "2" it posts tuikuan status "2" straight
        // away. Otherwise it first asks for an address in a second dialog and posts tuihuo status
        // "2" with it.
        holder.bt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MyCustomDialog mCustomDialog = new MyCustomDialog(mContext, "友情提示", "请确认操作", "确定", "取消");
                mCustomDialog.show();
                mCustomDialog.setOnCustomDialogListener(new MyCustomDialog.OnCustomDialogListener() {
                    @Override
                    public void confirm() {

                        mCustomDialog.dismiss();
                        if ("2".equals(orderStatus)) {
                            getServerTuiKuanData(position, myOrderList.get(position).shops_id, myOrderList.get(position).orderId, "2");
                        } else {
                            final MyAlertDialog mMyAlertDialog = new MyAlertDialog(mContext, "友情提示", "请输入退货地址", "确认", null);
                            mMyAlertDialog.show();
                            mMyAlertDialog.setOnAlertDialogListener(new MyAlertDialog.OnAlertDialogListener() {
                                @Override
                                public void confirm(String Address) {
                                    getServerTuiHuoData(position, myOrderList.get(position).shops_id, myOrderList.get(position).orderId, "2", Address);
                                    mMyAlertDialog.dismiss();
                                }
                                @Override
                                public void cancel() {
                                    mMyAlertDialog.dismiss();
                                }
                            });

                        }
                        // These hides run right after the first confirm, even while the address
                        // dialog is still open. A successful request later redraws the row from
                        // its new status anyway.
                        viewHolder.tvInfo.setVisibility(View.GONE);
                        viewHolder.bt_yes.setVisibility(View.GONE);
                        viewHolder.bt_no.setVisibility(View.GONE);

                    }

                    @Override
                    public void cancel() {
                        mCustomDialog.dismiss();
                        viewHolder.tvInfo.setVisibility(View.VISIBLE);
                        viewHolder.bt_yes.setVisibility(View.VISIBLE);
                        viewHolder.bt_no.setVisibility(View.VISIBLE);
                    }
                });



            }
        });
        return convertView;
    }
    /**
     * Posts a tuihuo action as form body parameters. The address is added only for status "2", the
     * only caller that collects one.
     */
    private void getServerTuiHuoData(final int position, String shops_id, String orderID,String status, String Address){
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", LoginInfo.getToken());
        params.addBodyParameter("orderId",orderID);
        params.addBodyParameter("shop_id",shops_id);
        params.addBodyParameter("status",status);
        if ("2".equals(status)) {
            params.addBodyParameter("tuihuo_address",Address);
        }
        new HttpPost<GsonObjModel<String>>("service/index.php?controller=shops_order&action=tuihuo", params, mContext) {
            @Override
            public void onParseSuccess(GsonObjModel<String> model, String result) {
                String code = model.code;
                // Server code "10000" counts as success. Any other code shows the server's own
                // message, and the list is left unchanged.
                if ("10000".equals(code)) {
                    Toast.makeText(mContext, "操作成功", Toast.LENGTH_SHORT).show();
                    // Maps the posted action to the stored tuihuo_status: "1" gives "2", "2" gives
                    // "3", and anything else gives "5". So bt_shouhuo's "3" ends up as "5", and
                    // notifyDataSetChanged redraws with the new panel.
                    myOrderList.get(position).tuihuo_status = "1".equals(status) ? "2" : "2".equals(status) ? "3" : "5";
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, model.message, Toast.LENGTH_SHORT).show();
                }
            }

        };
    }
    /**
     * Posts a refund decision. On success it updates the order's refund status and redraws the
     * rows, so the panel follows the order rather than the recycled view.
     */
    private void getServerTuiKuanData(final int position, String shops_id, String orderID,String status){
        // Unlike the tuihuo request, this sends no address, and a failure shows a fixed toast
        // rather than model.message.
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", LoginInfo.getToken());
        params.addBodyParameter("orderId",orderID);
        params.addBodyParameter("shop_id",shops_id);
        params.addBodyParameter("status",status);
        new HttpPost<GsonObjModel<String>>("service/index.php?controller=shops_order&action=tuikuan", params, mContext) {
            @Override
            public void onParseSuccess(GsonObjModel<String> model, String result) {
                String code = model.code;
                if ("10000".equals(code)) {
                    Toast.makeText(mContext, "操作成功", Toast.LENGTH_SHORT).show();
                    // Posted "1" (from bt_no) stores tuikuan_status "2". Anything else, here "2"
                    // from bt_yes, stores "3". These match the text-only branches getView shows
                    // for those values.
                    myOrderList.get(position).tuikuan_status = "1".equals(status) ? "2" : "3";
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
                }
            }

        };
    }
    /**
     * Sent as the status query parameter on the update request in getServerFaHuo.
     */
    public static final String FA_HUO = "fahuo";

    /**
     * Unlike the other two requests, this one is an HttpGet with query-string parameters. It
     * identifies the order by myOrder.orderId and uses position only to remove the row on success.
     */
    private void getServerFaHuo(MyOrder myOrder, final int position, String running_water_order, String expressCompany) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", LoginInfo.getToken());
        params.addQueryStringParameter("orderId", myOrder.orderId);
        params.addQueryStringParameter("status", FA_HUO);
        params.addQueryStringParameter("express_company", expressCompany);
        params.addQueryStringParameter("freecode", running_water_order);
        new HttpGet<GsonObjModel<String>>("service/index.php?controller=shops_order&action=update", params, mContext) {
            @Override
            public void onParseSuccess(GsonObjModel<String> model, String result) {
                String code = model.code;
                // The row is removed only when code is "10000" and resultCode is "success". Any
                // other outcome shows a failure toast.
                if ("10000".equals(code)) {
                    String resultCode = model.resultCode;
                    if ("success".equals(resultCode)) {
                        // Removing shifts every later order down one index. notifyDataSetChanged
                        // makes getView rebind those rows, so their listeners capture the new
                        // positions.
                        myOrderList.remove(position);
                        notifyDataSetChanged();
                        UIPlayUtil.StringToast(mContext, "更新状态成功");
                    } else {
                        UIPlayUtil.StringToast(mContext, "更新状态失败");
                    }
                } else {
                    UIPlayUtil.StringToast(mContext, "更新状态失败");
                }
            }

        };
    }
    /**
     * Inflates one product sub-row for a detail and appends it to the order's product container.
     * getView clears that container before calling this.
     */
    private void addProductRow(LinearLayout linearProduct, float discountprice,
                               int quantity, String productTitle, final String repertory,
                               String productLogo, float price, String productContent,String sPinglun,MyOrderDetail detail) {

        View viewProduct = View.inflate(mContext, R.layout.item_trade_product_order, null);
        TextView tvProductName = (TextView) viewProduct.findViewById(R.id.tv_item_trade_confirm_product_name);
        TextView tvPinglun=(TextView) viewProduct.findViewById(R.id.tv_pinglun_shangpin);
        final TextView tvRepertory = (TextView) viewProduct.findViewById(R.id.tv_item_trade_confirm_product_repertory);
        final ImageView ivProductLogo = (ImageView) viewProduct.findViewById(R.id.imageView_item_trade_confirm_product_order);
        TextView tvProductPrice = (TextView) viewProduct.findViewById(R.id.tv_item_trade_confirm_product_price);
        TextView tvQuantity = (TextView) viewProduct.findViewById(R.id.tv_item_trade_confirm_product_number);
        TextView tvPrice = (TextView) viewProduct.findViewById(R.id.tv_item_trade_confirm_product_orignal_price);
        TextView tvProductContent = (TextView) viewProduct.findViewById(R.id.tv_item_trade_confirm_product_content);

        TextView tvGiveFishBallSingle=(TextView) viewProduct.findViewById(R.id.tv_give_fish_ball_single);
        TextView tvGiveFishBallSingleNum=(TextView) viewProduct.findViewById(R.id.tv_give_fish_ball_single_num);
        TextView tvGiveFishBallSingleAll=(TextView) viewProduct.findViewById(R.id.tv_give_fish_ball_single_all);

        tvProductName.setText(productTitle);
        tvPinglun.setText(sPinglun);
        DecimalFormat fnum = new DecimalFormat("0.00");
        tvProductPrice.setText("￥" + fnum.format(discountprice));
        tvPrice.setText("￥"+fnum.format(price));
        // ORs in the strike-through flag so the paint's other flags are kept. The original price
        // is shown struck through next to the discount price.
        tvPrice.getPaint().setFlags(tvPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tvProductContent.setText(productContent);
        tvQuantity.setText("X " + quantity);
        tvRepertory.setText("库存:" + repertory);
        tvGiveFishBallSingle.setText(""+detail.give_fish_ball);
        tvGiveFishBallSingleNum.setText(detail.quantity);
        // Gives the per-unit give_fish_ball times the quantity, e.g. quantity "3" and
        // give_fish_ball 5 show "15". Here the quantity is parsed with Integer.parseInt, so
        // detail.quantity must be a decimal integer string or this throws NumberFormatException.
        tvGiveFishBallSingleAll.setText(""+Integer.parseInt(detail.quantity)*detail.give_fish_ball);
        BitmapHelp.displayOnImageView(mContext, ivProductLogo, productLogo, "assets/img/all_it_peixun.png", R.drawable.all_it_peixun);

        linearProduct.addView(viewProduct);
    }

    /**
     * Caches one inflated row's child views. getView creates it once per new view and reads it
     * back from the view's tag on reuse.
     */
    class ViewHolder {
        private TextView tvUserName;
        private TextView tvOrderNumber;
        public TextView tvZhuangTai;
        private TextView tvOrderCount;
        private TextView tvOrderPrice;
        private TextView tvOrderFreePrice;
        private TextView tvClose;
        private ImageView ivFaHuo;
        private ImageView ivCuiFu;
        private LinearLayout linearProducts;

        //退货的状态
        public LinearLayout lltuihuoxuanze;
        /**
         * Shared by the tuikuan and tuihuo branches. The text and which buttons show depend on the
         * order's status, and the bt_yes/bt_no listeners pick the endpoint the same way.
         */
        public TextView tvInfo, bt_yes, bt_no,bt_shouhuo;

        /**
         * Shown only for status "3" with tuihuo_status "0". tv_danhao holds freecode, and tapping
         * tv_wuliu opens the tracking page.
         */
        public LinearLayout ll_kuaidi;
        public TextView tv_kuaidi, tv_danhao, tv_wuliu;
    }

}
