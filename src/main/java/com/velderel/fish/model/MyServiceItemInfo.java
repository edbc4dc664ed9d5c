package com.velderel.fish.model;

/**
 * One cell of the Mine tab's service grid: its tag (what a tap does), icon and label.
 */
public class MyServiceItemInfo {
    private String tag;
    private int drawId;
    private String text;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getDrawId() {
        return drawId;
    }

    public void setDrawId(int drawId) {
        this.drawId = drawId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
