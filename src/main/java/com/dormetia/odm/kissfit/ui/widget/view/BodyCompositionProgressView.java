/*
 * Draws a body-composition gauge from top to bottom: an optional value, threshold labels at
 * section boundaries, a row of coloured bar sections, an animated pointer with an arrow, and
 * optional words under each section. Callers set the section count, thresholds, value and words
 * through the setters, then call progressVal. progressVal picks the value colour and starts a
 * one-second animator that moves pointerOffset and repaints. onDraw places each row below the one
 * above, using topPadding, the value text height and the label height that drawIndexTexts returns.
 * All sizes are static pixel fields that initDimensions computes from dp constants, so every
 * instance shares them.
 */
package com.dormetia.odm.kissfit.ui.widget.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.dormetia.odm.kissfit.common.EnumWeightUnit;
import com.dormetia.odm.kissfit.common.UserManager;
import com.dormetia.qingling.R;

import java.util.ArrayList;

public class BodyCompositionProgressView extends View {
	private static final String TAG = "TrueLies" + BodyCompositionProgressView.class.getName();
	/**
	 * Needed by dip2px and sp2px. The three-argument constructor sets it before it calls
	 * initDimensions, which uses them.
	 */
	private Context context = null;
	//arrow heights
	private static int arrowHeight = 10;
	//side margins
	private static int sideMargin = 12;
	// 线宽、文字大小
	private static int lineWidth = 1, lineGap = 2;
	/**
	 * Like the other static sizes, these hold dp or sp numbers only until initDimensions converts
	 * them to pixels. Being static, they are shared by all instances, and each construction or
	 * setCompositionCount call rewrites them.
	 */
	private static int valueTextSize = 28, labelTextSize = 12;
	// 组成部分的数量
	private int compositionCount = 5;
	// 总宽度
	private static int totalWidth = 300 + sideMargin;
	// 每个段的宽度
	public int compositionSectionWidth = totalWidth / compositionCount - sideMargin / compositionCount;
	//bar height
	private static int barHeight = 4;
	//内部space
	private static int spacing = 10;
	//top padding
	private static int topPadding = 30;
	//label gap
	private static int labelGap = 5;

	//测量的宽高度
	private int measuredWidth = 0, measuredHeight = 0;

	// draw 的bounds
	private Rect labelBounds = null, valueBounds = null;
	// text and bar paint
	private Paint valuePaint = null, labelPaint = null;
	private Paint barPaint = null, pointerPaint = null, linePaint = null;

	//需要显示的值
	private String valueText = "0.0";
	// 每个段的名称和值
	private ArrayList<String> indexTexts = null;

	//最大progress
	private int maxProgress = 100, minProgress = 25;

	//pointer offset
	private int pointerOffset = 0;

	//字体鲜艳颜色
	private static int colorLevel0 = Color.rgb(110, 215, 160);  //绿色
	/**
	 * Section index i, from 0 to 4, maps to colorLevel i in drawBars, progressVal and the
	 * animator, so a bar section, the value text and the pointer over it share one colour.
	 */
	private static int colorLevel1 = Color.rgb(75, 195, 85);  //深绿色
	private static int colorLevel2 = Color.rgb(254, 186, 77); //橙色
	private static int colorLevel3 = Color.rgb(245, 122, 107); //橘色
	private static int colorLevel4 = Color.rgb(245, 82, 62);  //红色

	//颜色
	private int valueColor = colorLevel0, pointerColor = colorLevel0;

	// 是否激活, 是否有三角、游标，是否显示单词或字母
	private boolean enableFlag = true, showTrilateral = true, showElementWord = true;
	//动画
	private ValueAnimator progressAnimator = null;
	//内部文字
	private String drawStrings[] = null;

	// 构造
	public BodyCompositionProgressView(Context context) {
		this(context, null);
		this.context = context;
	}

	public BodyCompositionProgressView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
	}

	public BodyCompositionProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		// The order matters. initDimensions must come first so initPaints gets pixel text sizes,
		// and initTextBounds then measures with those paints.
		initDimensions();
		initPaints();
		initBounds();
		initTextBounds();
	}

	/**
	 * 初始化所有高度宽度
	 */
	private void initDimensions() {
		// Each static is reset to its dp or sp number before conversion, so a repeat call from
		// setCompositionCount gives the same pixels instead of scaling converted values again.
		valueTextSize = 28;
		labelTextSize = 12;
		// 12 dp is sideMargin's starting value, which the field initializer adds; sideMargin
		// itself may already be in pixels here.
		totalWidth = 300 + 12;
		barHeight = 4;
		spacing = 10;
		topPadding = 30;
		//最小buffer
		sideMargin = 10;
		//arrowHeight
		arrowHeight = 12;
		//lineWidth
		lineWidth = 1;
		lineGap = 2;
		//labelGap
		labelGap = 5;

		valueTextSize = dip2px(valueTextSize);
		labelTextSize = sp2px(labelTextSize);
		totalWidth = dip2px(totalWidth);
		barHeight = dip2px(barHeight);
		spacing = dip2px(spacing);
		topPadding = dip2px(topPadding);
		arrowHeight = dip2px(arrowHeight);
		sideMargin = dip2px(sideMargin);

		// At density 2 with 5 sections, totalWidth is 624 and sideMargin is 20, so 624/5 - 20/5 =
		// 124 - 4 = 120 px per section. The bars then span x 10 to 610. A count of 1 gives 604,
		// and a count of 0 throws ArithmeticException here.
		compositionSectionWidth = totalWidth / compositionCount - sideMargin / compositionCount;
		lineWidth = dip2px(lineWidth);
		lineGap = dip2px(lineGap);
		labelGap = dip2px(labelGap);
	}

	/**
	 * 初始化bounds
	 */
	private void initBounds() {
		valueBounds = new Rect();
	}

	/**
	 * 初始化paints
	 */
	private void initPaints() {
		valuePaint = getBasePaint();
		valuePaint.setTextSize(valueTextSize);
		valuePaint.setStyle(Paint.Style.FILL);
		valuePaint.setColor(pointerColor);

		labelPaint = getBasePaint();
		labelPaint.setTextSize(labelTextSize);
		labelPaint.setStyle(Paint.Style.FILL);
		labelPaint.setColor(Color.rgb(0, 0, 0));
		labelPaint.setAlpha(191); // 75%

		barPaint = getBasePaint();
		barPaint.setStyle(Paint.Style.FILL);

		pointerPaint = getBasePaint();
		pointerPaint.setStyle(Paint.Style.FILL);
		pointerPaint.setColor(colorLevel0);

		linePaint = getBasePaint();
		linePaint.setStyle(Paint.Style.FILL);
		linePaint.setColor(pointerColor);
	}

	/**
	 * 初始化text bounds
	 */
	private void initTextBounds() {
		valueBounds = new Rect();
		// Measuring "0" gives a one-line height before any value or label exists, which
		// measureHeight and the row offsets in onDraw use.
		valuePaint.getTextBounds("0", 0, "0".length(), valueBounds);

		labelBounds = new Rect();
		labelPaint.getTextBounds("0", 0, "0".length(), labelBounds);

		indexTexts = new ArrayList<>();
	}

	public int getCompositionSectionWidth() {
		return compositionSectionWidth;
	}

	/**
	 * Used to prepare a clean, maximum-antialiasing paint object
	 *
	 * @return
	 */
	private Paint getBasePaint() {
		Paint localPaint = new Paint();
		localPaint.setAntiAlias(true);
		localPaint.setDither(true);
		return localPaint;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// drawValueText runs first because it refreshes valueBounds, whose height places every
		// later row. The label height returned by drawIndexTexts pushes the bar, pointer and words
		// further down.
		super.onDraw(canvas);
		// 主数值显示
		drawValueText(canvas);

		// 分段文字
		int offsetValue = drawIndexTexts(canvas);

		// 绘制bar
		drawBars(canvas, offsetValue);

		//pointers and base color
		drawPointers(canvas, offsetValue);

		drawLabels(canvas, offsetValue);
	}

	/**
	 * 绘制主数值
	 *
	 * @param canvas
	 */
	private void drawValueText(Canvas canvas) {
		// The default texts are skipped, so the value row stays blank until setCompositionVal
		// stores a positive value. valueBounds then keeps its last measured height.
		if (valueText.equals("0.0") || valueText.equals("0.0%"))
			return;
		valuePaint.setColor(valueColor);
		valuePaint.getTextBounds(valueText, 0, valueText.length(), valueBounds);
		// Centred on measuredWidth from onMeasure. Using the text height as the baseline puts the
		// glyphs at the top of the view.
		canvas.drawText(valueText, measuredWidth / 2 - valueBounds.width() / 2, valueBounds.height(), valuePaint);
	}

	/**
	 * 绘制文字
	 *
	 * @return
	 */
	private int drawIndexTexts(Canvas canvas) {
		// Returns the height of the last label drawn, or 0 when indexTexts is empty, so the rows
		// below move up when there are no labels.
		int textHeight = 0;
		// 文字基线的纵坐标
		int baseline = topPadding + valueBounds.height();

		textHeight = 0;

		for (int i = 0; i < indexTexts.size(); i++) {
			String text = indexTexts.get(i);
			// text bound
			Rect bounds = new Rect();
			labelPaint.getTextBounds(text, 0, text.length(), bounds);
			// 起点X
			int sx = 0;
			// Each text is centred on the end of section i. With 120 px sections, sideMargin 20
			// and a 30 px wide text, i = 0 gives 120 - 15 + 10 = 115, which centres it on x = 130,
			// the right edge of the first bar.
			sx += compositionSectionWidth + compositionSectionWidth * i - bounds.width() / 2;
			sx += sideMargin / 2;
			canvas.drawText(text, sx, baseline + bounds.height(), labelPaint);
			textHeight = bounds.height();
		}
		return textHeight;
	}

	/**
	 * 绘制indicator
	 *
	 * @param canvas
	 * @param offset
	 */
	private void drawPointers(Canvas canvas, int offset) {
		// pointerOffset comes from the animator; until one runs it is 0, which puts the pointer at
		// the bar's left end.
		if (showTrilateral) {
			//top offset
			int offsetTop = topPadding + valueBounds.height() + offset + spacing;
			//相切矩形
			RectF rectF = new RectF();
			rectF.top = offsetTop;
			rectF.bottom = offsetTop + barHeight;

			//绘制第一个白色的线
			rectF.left = pointerOffset + sideMargin / 2;
			rectF.right = pointerOffset + lineWidth + sideMargin / 2;
			linePaint.setColor(Color.WHITE);
			canvas.drawRect(rectF, linePaint);

			//绘制游标颜色的线
			rectF.left = pointerOffset + lineWidth + sideMargin / 2;
			rectF.right = pointerOffset + lineWidth + lineGap + sideMargin / 2;
			linePaint.setColor(pointerColor);
			canvas.drawRect(rectF, linePaint);

			//绘制第二根白色的线
			rectF.left = pointerOffset + lineWidth + lineGap + sideMargin / 2;
			rectF.right = pointerOffset + lineWidth * 2 + lineGap + sideMargin / 2;
			linePaint.setColor(Color.WHITE);
			canvas.drawRect(rectF, linePaint);

			//绘制中间色
			rectF.top = offsetTop + barHeight;
			rectF.bottom = offsetTop + barHeight + arrowHeight;

			// Under the bar, a rounded block sideMargin wide shares its centre with the coloured
			// stripe: both sit at pointerOffset + lineWidth + lineGap/2 + sideMargin/2.
			rectF.left = pointerOffset + (lineWidth * 2 + lineGap) / 2;
			rectF.right = pointerOffset + sideMargin + (lineWidth * 2 + lineGap) / 2;
			pointerPaint.setColor(pointerColor);
			canvas.drawRoundRect(rectF, barHeight / 2, barHeight / 2, pointerPaint);

			//draw the two triangle
			int startXLeft = pointerOffset + (lineWidth * 2 + lineGap) / 2;
			int startYLeft = offsetTop + barHeight;
			int endXLeft = pointerOffset + (lineWidth * 2 + lineGap) / 2 + sideMargin / 2 - lineGap / 2;
			int endYLeft = offsetTop + arrowHeight + barHeight / 3;

			Path pathLeft = new Path();
			pathLeft.moveTo(startXLeft, startYLeft);
			pathLeft.lineTo(endXLeft, startYLeft);
			pathLeft.lineTo(startXLeft, endYLeft);
			pathLeft.close();
			pointerPaint.setColor(getResources().getColor(R.color.division_item_bg));
			canvas.drawPath(pathLeft, pointerPaint);

			int startXRight = pointerOffset + (lineWidth * 2 + lineGap) / 2 + sideMargin / 2 + lineGap / 2;
			int startYRight = offsetTop + barHeight;
			int endXRight = pointerOffset + sideMargin + (lineWidth * 2 + lineGap) / 2;
			int endYRight = offsetTop + arrowHeight + barHeight / 3;

			Path pathRight = new Path();
			pathRight.moveTo(startXRight, startYRight);
			pathRight.lineTo(endXRight, startYRight);
			pathRight.lineTo(endXRight, endYRight);
			pathRight.close();
			pointerPaint.setColor(getResources().getColor(R.color.division_item_bg));
			canvas.drawPath(pathRight, pointerPaint);
		}
	}

	/**
	 * 绘制五个bar
	 *
	 * @param canvas
	 * @param offset
	 */
	private void drawBars(Canvas canvas, int offset) {
		//top offset
		int offsetTop = topPadding + valueBounds.height() + offset + spacing;
		//相切矩形
		RectF rectF;
		//左右两个半径
		int rx = 0, ry = 0;
		rx = barHeight / 2;
		ry = barHeight / 2;

		for (int i = 0; i < compositionCount; i++) {
			rectF = new RectF();
			rectF.top = offsetTop;
			rectF.bottom = offsetTop + barHeight;
			// With one section, the bar spans the whole compositionSectionWidth in colorLevel0
			// with both ends rounded; for a count of 1 that width is totalWidth - sideMargin.
			if (compositionCount == 1) { //只有一段占满整个view
				barPaint.setColor(colorLevel0);
				rectF.left = sideMargin / 2;
				rectF.right = compositionSectionWidth+sideMargin / 2;
				canvas.drawRoundRect(rectF, rx, ry, barPaint);
				continue;
			}
			//水平几个参数
			rectF.left = compositionSectionWidth * i + sideMargin / 2;
			// Section i spans i*w to (i+1)*w, shifted by sideMargin/2, so neighbouring sections
			// touch without gaps.
			rectF.right = (1 + i) * compositionSectionWidth + sideMargin / 2;
			//每个记个的颜色
			switch (i) {
				case 0:
					barPaint.setColor(colorLevel0);
					break;
				case 1:
					barPaint.setColor(colorLevel1);
					break;
				case 2:
					barPaint.setColor(colorLevel2);
					break;
				case 3:
					barPaint.setColor(colorLevel3);
					break;
				case 4:
					barPaint.setColor(colorLevel4);
					break;
				// Indexes above 4 set no colour and keep barPaint's colour from the section
				// before, so they draw in colorLevel4.
				default:
					break;
			}
			// 进行圆角绘图，首尾圆角，中间方角
			rx = barHeight / 2;
			ry = barHeight / 2;
			// The first section draws a square rect from rx onward, so only its left end shows the
			// rounded corner. The last section mirrors this, and middle sections use radius 0.
			if (i == 0) {
				//首段：右侧方角部分
				canvas.drawRect(rx + rectF.left, rectF.top, rectF.right, rectF.bottom, barPaint);
			} else if (i == compositionCount - 1) {
				//尾段：左侧方角部分
				canvas.drawRect(rectF.left, rectF.top, rectF.right - rx, rectF.bottom, barPaint);
			} else {//都不是的话
				rx = 0;
				ry = 0;
			}
			//绘制从上面先知的圆角
			canvas.drawRoundRect(rectF, rx, ry, barPaint);
		}
	}

	/**
	 * 开始绘制label
	 * @param canvas
	 * @param offset
     */
	private void drawLabels(Canvas canvas, int offset) {
		if (!showElementWord) {
			return;
		}
		if (drawStrings == null) {
			return;
		}
		//计算出的值
		int barBottom = topPadding + valueBounds.height() + offset + spacing * 2 + barHeight;
		int labelTop = barBottom + labelGap;
		for (int i = 0; i < drawStrings.length; i++) {
			String text = drawStrings[i];
			// text bound
			Rect bounds = new Rect();
			labelPaint.getTextBounds(text, 0, text.length(), bounds);
			// 起点X
			int sx = 0;
			// Each word is centred in section i. With 120 px sections and sideMargin 20, i = 2
			// centres it at 60 + 240 + 10 = 310.
			sx += compositionSectionWidth / 2 + compositionSectionWidth * i - bounds.width() / 2;
			sx += sideMargin / 2;
			canvas.drawText(text, sx, labelTop + bounds.height(), labelPaint);
		}
	}

	/**
	 * Used to determine the required width in pixels
	 *
	 * @return
	 */
	private int measureWidth(int widthMode, int widthSize) {
		int result = 0;
		switch (widthMode) {
			case MeasureSpec.AT_MOST: //wrap_content
				// wrap_content and unspecified both return totalWidth, the full bar plus margins,
				// whatever widthSize the parent allows.
				result = totalWidth;
				break;
			case MeasureSpec.EXACTLY://exact size or match_parent
				result = widthSize;
				break;
			case MeasureSpec.UNSPECIFIED://not specified, measure the content to determine
				result = totalWidth;
				break;
		}
		return result;
	}

	private int measureHeight(int heightMode, int heightSize) {
		int result = 0;
		switch (heightMode) {
			case MeasureSpec.AT_MOST: //wrap_content
				// The content height adds the arrow, bar, one spacing, top padding, value and
				// label heights, labelGap, a fixed 10 dp and sideMargin.
				result = arrowHeight + barHeight + spacing + topPadding
						+ valueBounds.height() + labelBounds.height() + labelGap + dip2px(10) + sideMargin;
				break;
			case MeasureSpec.EXACTLY:
				result = heightSize;
				break;
			case MeasureSpec.UNSPECIFIED://not specified, measure the content to determine
				result = arrowHeight + barHeight + spacing + topPadding
						+ valueBounds.height() + labelBounds.height() + labelGap + dip2px(10) + sideMargin;
				break;
		}
		return result;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// measuredWidth is stored because drawValueText centres the value on it.
		measuredWidth = measureWidth(widthMode, widthSize);
		measuredHeight = measureHeight(heightMode, heightSize);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	/**
	 * 根据数值所在的段设置主值颜色，并开始游标动画
	 *
	 * @param compositionWidth 总值
	 * @param progressValue    当前值
	 */
	public void progressVal(float compositionWidth, float progressValue) {
		//绘制主值
		float widthPer = compositionWidth / compositionCount;
		// Section index of the value, e.g. compositionWidth 100, 5 sections: widthPer 20,
		// progressValue 47 gives 2 and colorLevel2. Indexes outside 0–4 leave valueColor unchanged.
		int cursor = (int) (progressValue / widthPer);
		switch (cursor) {
			case 0:
				valueColor = colorLevel0;
				break;
			case 1:
				valueColor = colorLevel1;
				break;
			case 2:
				valueColor = colorLevel2;
				break;
			case 3:
				valueColor = colorLevel3;
				break;
			case 4:
				valueColor = colorLevel4;
				break;
		}

		// The colour is only stored here. The repaint comes from the animator, which runs only
		// while showTrilateral is true.
		progressValAnim(compositionWidth, progressValue);
	}

	/**
	 * 游标移动动画
	 *
	 * @param compositionWidth
	 * @param progressValue
	 */
	public void progressValAnim(final float compositionWidth, float progressValue) {
		if (showTrilateral) {
			//每段的宽度
			//绘制每段的遮盖效果
			if (progressAnimator != null) {
				// end() jumps the running animation to its final value and fires its last update
				// before the new animator replaces it.
				progressAnimator.end();
			}
			int cursor;
			float widthPer = (compositionWidth / compositionCount);
			cursor = (int) (progressValue / widthPer);

			// The value animates linearly from 0 to progressValue over 1000 ms. The pointer
			// therefore sweeps in from the left end and changes colour as it crosses sections.
			progressAnimator = ValueAnimator.ofFloat(0, progressValue);
			progressAnimator.setInterpolator(new LinearInterpolator());
			progressAnimator.setDuration(1000);
			progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// panelWidth is the bar width. The integer division makes widthPerSection
					// whole pixels, e.g. 604 / 5 = 120.
					int panelWidth = totalWidth - sideMargin;
					float animatedValue = (float) animation.getAnimatedValue();
					int cursor;
					float widthPerSection = panelWidth / compositionCount;
					// Maps the animated value to pixels, e.g. panel 300, compositionWidth 100, value
					// 47: 141 px, section 141/60 = 2.
					pointerOffset = (int) (panelWidth * (animatedValue / compositionWidth));
					cursor = (int) (pointerOffset / widthPerSection);

					switch (cursor) {
						case 0:
							pointerColor = colorLevel0;
							break;
						case 1:
							pointerColor = colorLevel1;
							break;
						case 2:
							pointerColor = colorLevel2;
							break;
						case 3:
							pointerColor = colorLevel3;
							break;
						case 4:
							pointerColor = colorLevel4;
							break;
					}
					postInvalidate();
				}
			});
			progressAnimator.start();
		}
	}

	/**
	 * 设置组成部分的数量 ，这个在外围设置的
	 *
	 * @param aCompositionCount
	 */
	public void setCompositionCount(int aCompositionCount) {
		// A count of 1 or less turns the pointer off, and larger counts do not turn it back on;
		// only setTrilateralAndVernier does. initDimensions then recomputes
		// compositionSectionWidth for the new count.
		if (aCompositionCount <= 1) {
			showTrilateral = false;
		}
		compositionCount = aCompositionCount;
		initDimensions();
		postInvalidate();
	}



	/**
	 * 设置内部文字
	 *
	 * @param strings
	 */
	public void setDrawStringArray(String strings[]) {
		// The array is kept by reference and read at the next draw; no repaint is requested here.
		this.drawStrings = strings;
	}

	/**
	 * 设置组成部分数据
	 *
	 * @param indexValues
	 */
	public void setCompositionIndexArray(ArrayList<Float> indexValues, boolean isPer, boolean isWithUnit) {
		// The previous texts are replaced, and no repaint is requested. Values use Float's string
		// form, e.g. 18.5 with isPer gives "18.5%". With isWithUnit, the current user's unit name
		// is appended.
		if (indexTexts != null)
			indexTexts.clear();
		String indexText = "";
		for (int i = 0; i < indexValues.size(); i++) {
			if (isPer)
				indexText = String.valueOf(indexValues.get(i)) + "%";
			else
				indexText = String.valueOf(indexValues.get(i));

			if (isWithUnit)
				indexText = indexText
						+ EnumWeightUnit.get(UserManager.getInstance().getCurrentUser().getUnit()).getName();


			// Non-positive values are dropped after formatting, so each later text moves down one
			// index and is drawn at the boundary before its own.
			if (indexValues.get(i) <= 0)
				continue;
			indexTexts.add(indexText);
		}
	}

	/**
	 * 设置主要显示的值
	 *
	 * @param value
	 */
	public void setCompositionVal(float value, boolean isPer, boolean isInt, boolean isWithUnit) {
		// Zero or negative values are ignored and the previous text stays. With isInt, 63.8
		// becomes "63" by truncation, and the unit is appended only to values that are not
		// percentages.
		if (value <= 0)
			return;
		if (isPer)
			valueText = String.valueOf(value) + "%";
		else {
			if (isInt)
				valueText = String.valueOf((int) value);
			else
				valueText = String.valueOf(value);

			if (isWithUnit)
				valueText = valueText
						+ EnumWeightUnit.get(UserManager.getInstance().getCurrentUser().getUnit()).getName();
		}
		postInvalidate();
	}

	/**
	 * 是否显示三角和游标
	 *
	 * @param isOpen
	 */
	public void setTrilateralAndVernier(boolean isOpen) {
		// Read at the next draw and by the next progressValAnim call; no repaint is requested.
		this.showTrilateral = isOpen;
	}

	/**
	 * 开启或关闭单词
	 * @param flag
     */
	public void setElementWord(boolean flag){
		// Read by drawLabels at the next draw.
		showElementWord = flag;
	}

	/**
	 * 将sp修改为像素
	 *
	 * @param spValue
	 * @return
	 */
	public int sp2px(float spValue) {
		// scaledDensity also carries the user's font-size setting, so labels follow it while the
		// dp sizes do not.
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	/**
	 * 将dp修改为像素
	 *
	 * @param dpValue
	 * @return
	 */
	public int dip2px(float dpValue) {

		// Adding 0.5 before the cast rounds to the nearest pixel, e.g. 10 dp at density 2.75 is
		// 27.5, stored as 28.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
