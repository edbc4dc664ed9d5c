/*
 * Third-party login response: payload of third-party account info, plus a token.
 */
package com.velderel.fish.model;

import com.common.http.model.GsonObjModel;

public class ResponseLoginThird extends GsonObjModel<ThirdPartyInfo> {
    public String token;
}
