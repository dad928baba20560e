/*
 * A ViewPager that can be inflated from XML and carries a package-private field for the shown
 * page's view, which other classes of the package read and write.
 */
package com.mivorio.dev518376.app501097;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The photo pager; currentPageView is the shown page's view, cleared when another page is
 * selected.
 */
public class PhotoViewPager extends ViewPager {
    View currentPageView;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
