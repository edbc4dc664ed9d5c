/*
 * Holds share content: title, description, image and share icon addresses.
 */
package com.velderel.fish.model;

public class ShareInfo {
    public String title;
    public String description;
    public String img;
    public String share_icon;
}
