/*
 * Holds unread message counts: a total plus separate counts for contacts, ball gifts, shipments
 * and system messages. Each count is a private int behind a getter and setter pair that store and
 * return it unchanged. The total is a field of its own and is never computed from the other four,
 * so it only matches their sum if the data it was filled from agrees.
 */
package com.velderel.fish.model;

import com.common.db.ModelBase;

public class ResponseNotify extends ModelBase {
    /**
     * An int field defaults to 0, so a count that is never set reads as no messages.
     */
    private int total_num;//消息总数

    public int getContact_num() {
        return contact_num;
    }

    public void setContact_num(int contact_num) {
        this.contact_num = contact_num;
    }

    private int contact_num;//联系人消息总数
    private int ball_num;//赠鱼丸消息总数
    private int express_num;//发货消息总数
    private int sys_num;//系统消息总数

    public int getBall_num() {
        return ball_num;
    }

    public void setBall_num(int ball_num) {
        this.ball_num = ball_num;
    }

    public int getExpress_num() {
        return express_num;
    }

    public void setExpress_num(int express_num) {
        this.express_num = express_num;
    }

    public int getSys_num() {
        return sys_num;
    }

    public void setSys_num(int sys_num) {
        this.sys_num = sys_num;
    }

    public int getTotal_num() {
        return total_num;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }
}
