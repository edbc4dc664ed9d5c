/*
 * Carries one order as public fields, with its line items in order_detail and a list of tips, and
 * derives sharing data from them. getShareId rearranges the order id into a share token.
 * getListString and getListPic each pick the line item with the highest positive price and turn it
 * into summary text or an image address. Because both pickers run the same selection, they
 * describe the same item.
 */
package com.velderel.fish.trade.model;

import com.common.util.MyUrlUtils;
import com.velderel.fish.model.Tip;

import java.io.Serializable;
import java.util.List;

/**
 * Most amounts and all times are kept as strings, so any arithmetic on them needs parsing first;
 * only a few counters, such as sumfishball and shareaward_fishball, are ints.
 */
public class MyOrder implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 送货时间
     **/
    public String support_time;
    /**
     * 收货时间
     **/
    public String shouhuo_time;
    /**
     * 完成时间
     **/
    public String wancheng_time;
    /**
     * 买家用户id
     **/
    public String uid;
    /**
     * 买家用户名称
     **/
    public String userName;
    /**
     * 买家联系电话
     **/
    public String buyer_mobile;
    /**
     * 昵称
     **/
    public String nickname;
    /**
     * 地址
     **/
    public String address;
    /**
     * 收货人姓名
     **/
    public String address_name;
    /**
     * 订单id
     **/
    public String orderId;
    /**
     * 商品金额（包含优惠）
     **/
    public String order_sumPrice;
    /**
     * 添加时间
     **/
    public String add_time;
    /**
     * 订单状态
     **/
    public String status;
    /**
     * id
     **/
    public String id;
    /**
     * 订单列表详情
     **/
    public List<MyOrderDetail> order_detail;
    /**
     * 店铺id
     **/
    public String shops_id;
    /**
     * 店铺联系电话
     **/
    public String shops_mobile;
    /**
     * 店铺名
     **/
    public String shops_title;

    /**
     * 退款状态（0未退款，1已申请，2已退款，围店已处理）
     **/
    public String tuikuan_status;

    /**
     * 退货状态（0未退货，1已申请，2已退货 围店已处理）
     **/
    public String tuihuo_status;

    /**
     * 运费
     **/
    public String freeprice;

    /**
     * 运费券码
     **/
    public String freecode;
    /**
     * 现金券
     **/
    public String coupon;

    /**
     * 物流单号
     **/
    public String tuihuo_freecode;
    /**
     * 物流公司
     **/
    public String tuihuo_express_company;

    /**
     * 收货地址
     **/
    public String tuihuo_address;
    /**
     * 备注
     **/

    public String note;

    /**
     * 发货时间
     **/
    public String fahuo_time;

    /**
     * 首单立得
     **/
    public String order_lijian;
    /**
     * 现金剩余
     **/
    public String cash_lijian;

    /**
     * 订单过期自动结束时提示信息
     **/
    public String closemsg;

    /**
     * 现金支付
     **/
    public String cash_payed;

    /**
     * 自贡币折算货款
     **/
    public String fish_ball_payed;

    public int shareaward_fishball;

    public String express_company;

    public List<Tip> getTipsList() {
        return tipsList;
    }

    public void setTipsList(List<Tip> tipsList) {
        this.tipsList = tipsList;
    }

    private List<Tip> tipsList;

    /**
     * 用户是否花费
     */
    private int flag;
    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * 总共获得多自贡币
     */
    public int sumfishball;

    /**
     * 父级订单id
     */
    public String parent_orderId;
    /**
     * Builds the share id from orderId by moving zero-based chars 4 to 7 in front of chars 0 to 3
     * and keeping the rest, then writing d for each 1 and b for each 2. For example, 123456789012
     * becomes 567812349012 and then 5678db3490db. orderId must be non-null and at least 8
     * characters long, or substring throws.
     */
    public String getShareId() {
        String oldsn = this.orderId;
        String id1 = oldsn.substring(4, 8);
        String id2 = oldsn.substring(0, 4);
        String id3 = oldsn.substring(8);
        String shareid = (id1 + id2 + id3).replaceAll("1","d").replaceAll("2","b");
        return shareid;
    }

    public String getListString() {
        String listString = "";
        double maxprice = 0;
        for (MyOrderDetail myOrderDetail : this.order_detail) {
            // An item wins only if its price is non-empty and strictly above the current maximum.
            // So the first of equal prices is kept, items priced at zero or below never win, and
            // an empty list gives "". Each non-empty price must parse as a double.
            if (!myOrderDetail.price.equals("") && maxprice < Double.parseDouble(myOrderDetail.price)
                    ) {
                maxprice = Double.parseDouble(myOrderDetail.price);
                listString = myOrderDetail.title + "," + myOrderDetail.a_title+",原价￥"+myOrderDetail.price+",现价￥"+myOrderDetail.discountprice+"...";
            }
        }
        return listString;
    }

    public String getListPic() {
        String listPic = "";
        double maxprice = 0;
        for (MyOrderDetail myOrderDetail : this.order_detail) {
            if (!myOrderDetail.price.equals("") && maxprice < Double.parseDouble(myOrderDetail.price)
                    ) {
                maxprice = Double.parseDouble(myOrderDetail.price);
                listPic = myOrderDetail.img;
            }
        }
        // With no winning item, this falls back to share.png under MyUrlUtils.mHost_mPort;
        // otherwise the item's image is passed through getFullURL.
        if (listPic.equals("")) {
            listPic = MyUrlUtils.mHost_mPort + "/wechatserver/share.png";
        } else {
            listPic = MyUrlUtils.getFullURL(listPic);
        }
        return listPic;
    }

}
