// Stand-in for MultiViewPager (com.pixplicity.multiviewpager), which is not served here: the
// ViewPager of the main screen's layout; the app calls only ViewPager's own members on it.
package com.pixplicity.multiviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class MultiViewPager extends ViewPager {

    public MultiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
