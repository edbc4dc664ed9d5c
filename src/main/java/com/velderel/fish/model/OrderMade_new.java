/*
 * Holds the computed order summary: amount payable, discounted amount, balls used and returned,
 * product count, the most balls that may be used, and a list of tips. All state sits in private
 * fields behind getter and setter pairs that copy values unchanged. Money and counts are strings,
 * while couldUseBall is the one field kept as an int.
 */
package com.velderel.fish.model;

import java.util.List;

public class OrderMade_new {
    /** 应付总金额*/
    private String payCash;
    /** 优惠后金额*/
    private String deductCash;
    /** 使用积分*/
    private String usableBall;
    /** 返还积分（暂时作废）*/
    private String returnBall;
    /** 购买商品数*/
    private String productNum;
    /** 最多可用积分数*/
    private int couldUseBall;

    /**
     * Has no initial value, so it stays null until setTipList is called or the field is filled in.
     */
    private List<Tip> tipList;

    public List<Tip> getTipList() {
        return tipList;
    }

    public void setTipList(List<Tip> tipList) {
        this.tipList = tipList;
    }

    public String getPayCash() {
        return payCash;
    }

    public void setPayCash(String payCash) {
        this.payCash = payCash;
    }

    public String getUsableBall() {
        return usableBall;
    }

    public void setUsableBall(String usableBall) {
        this.usableBall = usableBall;
    }

    public String getReturnBall() {
        return returnBall;
    }

    public void setReturnBall(String returnBall) {
        this.returnBall = returnBall;
    }

    public String getProductNum() {
        return productNum;
    }

    public void setProductNum(String productNum) {
        this.productNum = productNum;
    }

    public String getDeductCash() {
        return deductCash;
    }

    public void setDeductCash(String deductCash) {
        this.deductCash = deductCash;
    }

    public int getCouldUseBall() {
        return couldUseBall;
    }

    public void setCouldUseBall(int couldUseBall) {
        this.couldUseBall = couldUseBall;
    }
}
