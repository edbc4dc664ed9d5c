/*
 * A GridView that measures itself at the full height of its content, so every item shows when it
 * sits inside a scrolling parent.
 */
package com.common.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 高度设置成很大，使 gridview 显示全部数据（可嵌套在滚动视图中）
     */
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The size is shifted right by two because a MeasureSpec keeps its mode in the int's top
        // two bits, and the size must fit below them.
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
