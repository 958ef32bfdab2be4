/*
 * An image view that draws its background, then a solid grey bar anchored at the right edge whose
 * width grows with the fill percent.
 */
package org.velreren.android.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ColorfillImageView extends ImageView {
	private float mPercent = 0.0f;
	private float paddingLeft;
	private float paddingRight;
	private float paddingTop = 2.0f;
	private float paddingBottom = 2.0f;
	private Paint paint = new Paint();

	public ColorfillImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public ColorfillImageView(Context context) {
		super(context);
	}

	public void setFillPercent(float percent) {
		// Sets the value only and does not trigger a redraw, so it shows on the next onDraw.
		mPercent = percent;
	}

	public void setPadding(float left, float right, float top, float bottom) {
		paddingLeft = left;
		paddingRight = right;
		paddingTop = top;
		paddingBottom = bottom;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable bg = getBackground();
		bg.draw(canvas);

		RectF rect = new RectF();
		int width = this.getWidth();
		// paddingLeft is recomputed on every draw as 3/25 of the width. The bar's left edge moves
		// from width - 2 at percent 0 to paddingLeft at percent 1. With width 100 and percent 0.5,
		// paddingLeft is 12, so left = 0.5 * 86 + 12 = 55 and right = 98.
		paddingLeft = width * 3 / 25.0f;
		rect.left = (1 - mPercent) * (width - 2 - paddingLeft) + paddingLeft;
		rect.right = width - 2;
		rect.top = paddingTop;
		rect.bottom = getHeight() - paddingBottom;
		paint.setAlpha(254);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xffb0b0b0);
		canvas.drawRect(rect, paint);
	}
}
