package com.privetia.listenjunior.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Measures itself to the full given width and to a height that keeps the drawable's aspect ratio,
 * rounded up. Without a drawable it falls back to the normal ImageView measurement.
 */
public class MyScaleImageView extends ImageView {
    public MyScaleImageView(Context context) {
        super(context);
    }

    public MyScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable dw = getDrawable();
        if (dw != null) {
            int maxWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            int dwWidth = dw.getIntrinsicWidth();
            int dwHeight = dw.getIntrinsicHeight();
            // e.g. a width of 1080 and a 400 by 300 drawable give ceil(1080*300/400) = 810.
            int maxHeight = (int) Math.ceil((float) maxWidth * dwHeight / dwWidth);
            this.setMeasuredDimension(maxWidth, maxHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
