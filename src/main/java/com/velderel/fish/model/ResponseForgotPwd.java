/*
 * Holds the token and random code returned by a password reset request.
 */
package com.velderel.fish.model;

import com.common.db.ModelBase;

public class ResponseForgotPwd extends ModelBase {
    public String token;
    public String randomCode;
}
