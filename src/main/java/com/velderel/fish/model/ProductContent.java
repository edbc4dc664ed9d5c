package com.velderel.fish.model;

import java.util.List;

public class ProductContent {
    public String id;// 产品id
    public String productId;// 关联sw_products表中的id
    public String title;// 标题
    /**
     * flag holds "1", "2" or "3" as strings; compare with equals.
     */
    public String flag;// 1=video ；2=audio ；3=file;
    public List<Video> videos;

    public class Video {
        public String id;
        public String cid;// 关联product_content中的id
        public String title;// 对应课程表的name
        public String flag;// 1=video ；2=audio ；3=file;
        public String vid;
        public String free;// 0 否 ； 1 是
        public String chapter;
        public String chapterID;
        /**
         * A Boolean object: if JSON sets it to null, unboxing it in a condition throws.
         */
        public Boolean check = false;//判断是否被选中
    }
}
