/*
 * Holds a third-party account identifier and the display name.
 */
package com.velderel.fish.model;

public class ThirdPartyInfo {
    public String oauthAccount;
    public String name;
}
