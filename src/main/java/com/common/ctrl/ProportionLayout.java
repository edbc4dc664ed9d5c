/*
 * RelativeLayout whose height is taken from its width times the proportion attribute, read from
 * XML in the two-argument constructor.
 */
package com.common.ctrl;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.common.R;

public class ProportionLayout extends RelativeLayout {
    private float proportion = 1.0f;

    public ProportionLayout(Context context) {
        super(context);
    }

    public ProportionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ProportionLayout);
        // A missing attribute keeps 1.0, which makes the layout square.
        proportion = ta.getFloat(R.styleable.ProportionLayout_proportion, 1.0f);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the width the parent allows, ignoring content, then measures children with that
        // exact width and a height of width times proportion, truncated. Example: width 400 and
        // proportion 0.5 give height 200.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // height follows width scaled by the proportion attribute
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) (width * proportion), MeasureSpec.EXACTLY));
    }
}
