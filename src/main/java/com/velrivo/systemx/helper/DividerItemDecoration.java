package com.velrivo.systemx.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The support library's divider for a vertical list, taking the drawable in the constructor. A
 * null divider keeps the theme's list divider.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {
    public DividerItemDecoration(Context context, Drawable divider) {
        super(context, VERTICAL);
        if (divider != null) setDrawable(divider);
    }
}
