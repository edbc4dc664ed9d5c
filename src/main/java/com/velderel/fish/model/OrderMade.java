package com.velderel.fish.model;

public class OrderMade {
    public int give_fish_ball;// 赠送鱼丸，不能使用优惠券的时候给0
    public String freepriceNote;// 使用现金抵扣说明
    public float freeprice;// 使用现金抵扣明细
    /**
     * All amounts here are floats, so compare or total them with rounding in mind.
     */
    public float order_sumprice;// 应付款
    public float goods_sumprice;// 在优惠前原价
    public float cash_lijian;// 产品立减优惠： 打折的可以优惠和新产品优惠
    public int shopId;
    public float order_lijian;// 订单立减优惠：摇一摇折扣和优惠券折扣（点击去使用） ，当有摇一摇的时候，则都显示摇一摇 当优惠券选择的时候，显示优惠券
    public String prefernote;// 摇一摇的时候显示摇一摇的折扣，当优惠券选择的时候，显示优惠券的折扣
    public String giftNote;// 赠送说明
    public String SellerRemark;// 商家备注
}
