package com.beltetra.echat.launcher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * A line of equal segments under the pager, one a page, with the current page's segment
 * highlighted. It watches the pager through its ViewTreeObserver, so the pager's one
 * OnPageChangeListener stays with the activity.
 */
public class ViewPagerIndicator extends View {
    private final Paint paint = new Paint();
    private ViewPager viewPager;
    private int count;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager, int count) {
        this.viewPager = pager;
        this.count = count;
        // Each call adds one more listener, and none is removed here.
        pager.getViewTreeObserver().addOnScrollChangedListener(
                new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        invalidate();
                    }
                });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Until setViewPager runs, count is 0, so the loop draws nothing and the null viewPager is
        // never read.
        float segment = getWidth() / (float) count;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == viewPager.getCurrentItem() ? Color.rgb(0, 150, 220) : Color.LTGRAY);
            // The -1 leaves a one-pixel gap at the right of each segment. Width 400 with count 4
            // gives segments of 100, and the first is drawn over 0 to 99.
            canvas.drawRect(i * segment, 0, (i + 1) * segment - 1, getHeight(), paint);
        }
    }
}
