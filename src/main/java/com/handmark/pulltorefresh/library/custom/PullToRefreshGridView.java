package com.handmark.pulltorefresh.library.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.OverscrollHelper;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.R;
import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;

/**
 * This is the pull-to-refresh wrapper around a HeaderGridView, and pulling is vertical only.
 */
public class PullToRefreshGridView extends
        PullToRefreshAdapterViewBase<HeaderGridView> {

	/**
	  * Should always use this constructor for programmatically
	  * creating the view.
	  *
	  * @param context
	  */
    public PullToRefreshGridView(Context context)
    {
    	super(context);
    }
    
    /**
     * 
     * Should always use this constructor for
     * programmatically creating the view.
     *
     * @param context
     * @param mode
     */
    public PullToRefreshGridView(Context context, Mode mode)
    {
        super(context, mode);
    }

    /**
     * Should always use this constructor for programmatically
     * creating the view.
     * 
     * @param context
     * @param mode
     * @param style
     */
    public PullToRefreshGridView(Context context, Mode mode, AnimationStyle style)
    {
        super(context, mode, style);
    }

    /**
     * Constructor that is called when inflating a view from XML.
     * This is called when a view is being constructed from an 
     * XML file, supplying attributes that were specified in the 
     * XML file. This version uses a default style of 0, so the 
     * only attribute values applied are those in the Context's 
     * Theme and the given AttributeSet.
     * 
     * The method onFinishInflate() will be called after all child views have been added.
     * 
     * @param context
     * @param attrs
     */
    public PullToRefreshGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected final HeaderGridView createRefreshableView(Context context, AttributeSet attrs)
    {
        HeaderGridView gridView;
        // overScrollBy only exists from API 9 (GINGERBREAD) on. Older devices get the plain grid,
        // which has no over-scroll hook.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            gridView = new InternalGridViewSDK9(context, attrs);
        } else {
            gridView = new InternalGridView(context, attrs);
        }
       
        // Use Generated ID
        gridView.setId(R.id.gridview);
        return gridView;
    }
    
    /**
     * setEmptyView is overridden to forward to the outer view. That makes setEmptyViewInternal the
     * only path left to the grid's own setEmptyView, so both methods must stay.
     */
    class InternalGridView extends HeaderGridView implements EmptyViewMethodAccessor {

        public InternalGridView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }

        public void setEmptyView(View emptyView) {
        	PullToRefreshGridView.this.setEmptyView(emptyView);
        }
    }

    /**
     * TargetApi tells lint that API 9 calls are acceptable here. The class is only created when
     * SDK_INT is at least 9.
     */
    @TargetApi(9)
    final class InternalGridViewSDK9 extends InternalGridView {

        public InternalGridViewSDK9(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                boolean isTouchEvent) {
        	
            // The grid's own over-scroll handling runs first. Its result is returned unchanged,
            // and the helper only adds the pull-to-refresh reaction.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX,
                    scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY,
                    isTouchEvent);

            // Does all of the hard work...
            OverscrollHelper.overScrollBy(PullToRefreshGridView.this, deltaX, scrollX, deltaY, scrollY,
                    isTouchEvent);

            return returnValue;
        }
    }

}
