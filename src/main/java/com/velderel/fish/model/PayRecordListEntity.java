/*
 * Holds one payment record: amount, real amount, content, status, time and ids.
 */
package com.velderel.fish.model;

public class PayRecordListEntity {
    public String money;//消费金额
    public String add_time;//消费时间
    public String content;//消费记录
    public String status;
    public String payId;
    public String id;
    public String uid;
    public String realmoney;
}
