/*
 * Draws one line of text centred in the view, in a colour and size read from resources, showing
 * "---" until setText is called. The text bounds measured in initText drive both onMeasure, which
 * sizes to the text plus padding unless the size is exact, and the horizontal centring in onDraw.
 */
package com.dormetia.odm.kissfit.ui.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.dormetia.qingling.R;

/**
 * 自定义文字控件
 */
public class CustomTextView extends View {

	private int textColor;
	private int textSize;

	private Paint paint;

	private String text = "---";

	private Rect textBounds;

	public CustomTextView(Context context) {
		this(context, null);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		textColor = context.getResources().getColor(R.color.item_text_color);
		textSize = context.getResources().getDimensionPixelSize(R.dimen.textSP20);

		initText();
	}

	private void initText() {
		textBounds = new Rect();

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(textSize);
		paint.getTextBounds(text, 0, text.length(), textBounds);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(textColor);
		float x = getWidth() / 2 - textBounds.width() / 2;

		Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
		// For vertical centring, with height 100, ascent -40 and descent 10, the baseline is 40
		// and y = 40 + 25 = 65, so the text spans 25 to 75 around the middle.
		int baseline = getHeight() / 2 - fmi.descent;
		int y = baseline + (fmi.descent - fmi.ascent) / 2;
		canvas.drawText(text, x, y, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measureDimension(0, widthMeasureSpec);
		int height = measureDimension(1, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	/**
	 * flag 0 measures width and flag 1 height; any other flag gives 0 outside EXACTLY mode.
	 */
	public int measureDimension(int flag, int measureSpec) {

		int resultValue = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		switch (specMode) {
			case MeasureSpec.EXACTLY:
				resultValue = specSize;
				break;
			case MeasureSpec.AT_MOST:
			default:
				// Width uses the advance from measureText, while height uses the glyph bounds from
				// initText.
				if (flag == 0) {
					//宽度（左边距+文本+右边距）
					resultValue = (int) (getPaddingLeft() + paint.measureText(text) +
							getPaddingRight());
				} else if (flag == 1) {
					//高度（上边距+文本+下边距）
					resultValue = getPaddingTop() + textBounds.height() + getPaddingBottom();
				}
				break;
		}
		return resultValue;
	}

	public void setText(String str) {
		// str must not be null; initText calls length() on it. A relayout is requested, since the
		// measured size follows the text.
		this.text = str;
		initText();
		requestLayout();
		postInvalidate();
	}
}
