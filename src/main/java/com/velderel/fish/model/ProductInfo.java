package com.velderel.fish.model;

import com.common.db.ModelBase;

import java.io.Serializable;

public class ProductInfo extends ModelBase implements Serializable {
    private static final long serialVersionUID = 1L;
    public String pic;// 图片地址
    public int id;// id
    public String title;// 产品标题
    public String author;// 所属作者
    public int categoryId;// 所属类别
    public String categoryName;
    public String created_date;// 添加时间
    public int recommend;// 推荐int ，默认0
    public int hits;// 点击数int，默认0
    public int setnum;// 产品卖出数量

    /**
     * Selection flag that starts false; as a Boolean, a null value throws when unboxed.
     */
    public Boolean check = false;//判断是否被选中
}
