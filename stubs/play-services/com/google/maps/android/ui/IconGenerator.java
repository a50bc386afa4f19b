/*
 * Stand-in for maps-utils' IconGenerator (android-maps-utils): draws its content view, at the
 * size the view's layout params give, into a bitmap for a marker icon.
 */
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

public class IconGenerator {
    private View contentView;

    public IconGenerator(Context context) {
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public Bitmap makeIcon() {
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        contentView.measure(View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY));
        contentView.layout(0, 0, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        Bitmap icon = Bitmap.createBitmap(contentView.getMeasuredWidth(), contentView.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        contentView.draw(new Canvas(icon));
        return icon;
    }
}
