/*
 * ImageView that takes the full width offered by its parent and derives its height from the
 * drawable's aspect ratio, rounding up. Without a drawable it measures like a plain ImageView.
 */
package com.mi.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DynamicImageView extends ImageView {

	public DynamicImageView(Context context) {
		super(context);
	}

	public DynamicImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable drawable = getDrawable();
		if (drawable != null) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// The width comes from the spec regardless of mode. Example: width 720 with a 400×300
			// drawable gives ceil(720*300/400) = 540. If both intrinsic sizes are −1, as for
			// drawables without a size, the height equals the width.
			int height = (int) Math.ceil((float) width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
