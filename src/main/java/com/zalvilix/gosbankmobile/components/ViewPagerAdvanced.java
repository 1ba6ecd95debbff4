/*
 * A ViewPager whose swipe handling can be switched off at run time through setPagingEnabled.
 */
package com.zalvilix.gosbankmobile.components;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerAdvanced extends ViewPager {

    private boolean pagingEnabled = true;

    public ViewPagerAdvanced(Context context) {
        super(context);
    }

    public ViewPagerAdvanced(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When paging is off this returns false without asking the superclass, so touch events are
        // neither intercepted nor handled here and the page does not swipe.
        return this.pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.pagingEnabled && super.onTouchEvent(event);
    }

    public void setPagingEnabled(boolean flag) {
        this.pagingEnabled = flag;
    }
}
