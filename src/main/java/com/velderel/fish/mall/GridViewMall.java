/*
 * A GridView that, after setHaveScrollbar(false), measures itself to its full content height
 * instead of the height its parent offers, so every row is laid out at once. Otherwise it measures
 * like a plain GridView.
 */
package com.velderel.fish.mall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridViewMall extends GridView {
	private boolean haveScrollbars = true;
	
	public GridViewMall(Context context) {
		super(context);
	}
	
	public GridViewMall(Context context, AttributeSet attrs){
        super(context, attrs);
    }
	
	public GridViewMall(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }
	
	public void setHaveScrollbar(boolean haveScrollbars){
        this.haveScrollbars = haveScrollbars;
    }
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        if(!haveScrollbars){
            // Shifted right by two because the top two bits of a MeasureSpec hold the mode. This
            // is the largest size that still fits.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
