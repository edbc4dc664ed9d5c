/*
 * Gson response model that adds token and randomCode strings to its base.
 */
package com.velderel.fish.login.model;

import com.common.http.model.GsonObjModel;

/**
 * 忘记密码
 */
public class ResponseForgotPwd extends GsonObjModel<String> {
    public String token;
    public String randomCode;
}
