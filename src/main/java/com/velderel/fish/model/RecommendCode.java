package com.velderel.fish.model;

/**
 * 推荐码信息.
 */
public class RecommendCode {

    /**
     * id is a string here, though user ids in PrivateLetter are ints.
     */
    public String id;//	用户id
    public String my_recommend_code;//	我的推荐码
    public String user_recommend_code;//	使用的推荐码
    public String user_recommend_name;//	使用的推荐码对应姓名
}
