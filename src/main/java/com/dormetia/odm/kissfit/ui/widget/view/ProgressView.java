/*
 * Renders a circular weight readout in one of two canvas modes chosen by canvasStyle. Mode 0 draws
 * a faint full ring, a progress arc from the top, and the weight as integer, point, one decimal
 * digit and unit, plus a date and a score pill unless rotating. Mode 1 draws the ring, a bitmap
 * and a hint line. setWeightVal either animates the digits through changeWeightAnim or sets them
 * directly, progressCircleAnim sweeps the arc, and scrollRollView fades and shifts parts by a
 * scroll offset. Layout sizes and the drawn digits live in static fields that every instance
 * shares and each construction recomputes.
 */
package com.dormetia.odm.kissfit.ui.widget.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.dormetia.odm.kissfit.MainApplication;
import com.dormetia.odm.kissfit.common.util.SystemUtil;
import com.dormetia.odm.kissfit.ui.basic.UiHandler;
import com.dormetia.qingling.R;

import java.util.ArrayList;

public class ProgressView extends View implements Animator.AnimatorListener {
	private static final String logTag = "TrueLies" + ProgressView.class.getName();

	/**
	 * Callbacks for the owner: onProgressAnimEnd comes from the progress arc animation on its
	 * final frame, and onProgressRotate is invoked on every mode 0 draw while rotating is true, in
	 * place of drawing the date and score.
	 */
	public interface ProgressCallback{
		public void onProgressAnimEnd();
		public void onProgressRotate();
	}
	
	private Context context = null;
	/**
	 * The layout fields below hold dp or sp literals only until initDimens runs; afterwards they
	 * hold pixels. Being static, they are shared by every instance, and each new instance
	 * overwrites them with values converted for its own context.
	 */
	private static int topOffset = 40;
	private static int leftOffset = 50;
	/**
	 * After conversion this is in pixels; scrollRollView reaches full fade once twice the scroll
	 * offset reaches it.
	 */
	public static int scrollRange = 149;
	private static int contentWidth = 218;
	private static int contentHeight = 218;
	/**
	 * Half the width of the score pill around the view's horizontal centre; it stays 0 until
	 * setMark or setMarkUnitText sets it.
	 */
	private int markHalfWidth;
	/**
	 * Set again by setCanvasStyle; the first changeWeightAnim after that clears it, resets the arc
	 * and runs the text scale-in.
	 */
	private boolean isFirstChange = true;
	
	private static int imageWidth = 120;
	private static int imageHeight = 120;
	private static int smallMargin = 4;
	private static int thinStrokeWidth = 2;
	private static int strokeWidth = 4;
	private static int dateSpacing = 20;
	private static int unitSpacing = 20;
	private static int markVerticalPadding = 5;
	private static int markPadding = 30;
	private static int weightTopGap = 24;

	private static int imageTop = 47;
	private static int imageLeft = 47;

	private static int smallTextSize = 14;
	private static final int dateColor = Color.rgb(255, 255, 255);
	
	private static int weightTextSize = 84;
	private static final int weightColor = Color.rgb(255, 255, 255);
	
	private static int unitTextSize = 40;
	private static final int unitColor = Color.rgb(255, 255, 255);
	
	private static int markTextSize = 40;
	private static final int markColor = Color.rgb(255, 255, 255);
	
	private static int subTextSize = 20;
	private static int markUnitTextSize = 16;
	private static final int subTextColor = Color.rgb(255, 255, 255);

	private static final int progressFillColor = Color.rgb(255, 255, 255);

	private static int hintTextSize = 14;
	private static int hintMaxTextSize = 30;
	private static final int hintColor = Color.rgb(255, 255, 255);
	/**
	 * Digits drawn by drawWeight, where decimalPart is the single digit after the point. Being
	 * static, a value set through one instance is drawn by all of them.
	 */
	private static int integerPart = 0;
	private static int decimalPart = 0;

	/**
	 * Resolved once when the class loads, through MainApplication.mContext, so that context must
	 * be set before the class is first used.
	 */
	private static final String barefootHint = MainApplication.mContext.getString(R.string.weight_with_barefoot);
	
	private boolean initialized = false;
	private boolean animating = false;
	/**
	 * 画布模式 0：内容模式  1：旋转模式
	 */
	private int canvasStyle = 0;
	/**
	 * When false, the next setWeightVal animates; the progress arc animator clears it on each
	 * frame, and setCanvasStyle clears it too.
	 */
	private boolean weightAnimEnabled = false;
	
	private float currentWeight = 0f;
	private String dateText = "Yesterday";
	private String unitText = "KG";
	private String markText = "80";
	private String markUnitText = "分";
	
	private boolean markVisible = true;
	
	private Bitmap weightBitmap = null;
	
	private RectF outerArcRect = null;
	
	private RectF innerArcRect = null;
	
	private Rect dateBounds = null;
	private Rect zeroBounds = null;
	private Rect dotBounds = null;
	private Rect spareBounds = null;
	
	private Rect markTextBounds = null;
	private Rect markUnitBounds = null;
	private Rect unitBounds = null;
	
	private Rect imageRect = null;
	
	private Rect hintBounds = null;
	
	private RectF dotArcRect = null;
	
	private RectF markRect = null;
	
	private Paint outerArcPaint = null;
	
	private Paint innerArcPaint = null;
	
	private Paint datePaint = null;
	
	private Paint weightPaint = null;
	
	private Paint dotPaint = null;
	
	private Paint markPaint = null;
	
	private Paint fillPaint = null;
	
	private Paint markTextPaint = null;
	
	private Paint markUnitPaint = null;
	
	private Paint unitPaint = null;
	
	private Paint imagePaint = null;
	
	private Paint hintPaint = null;
	
	private Paint thinArcPaint = null;

	/**
	 * Angles are in Canvas.drawArc degrees, clockwise from 3 o'clock: -90 starts the progress arc
	 * at the top, and progressAngle is its sweep, so 180 fills the right half.
	 */
	private int sweepAngle = 360;
	private int startAngle = -90;
	private int progressAngle = 0;
	private int outerStartAngle = 0;
	private int outerAlpha = 0;
	/**
	 * Starts at contentHeight and drops by the scroll offset in scrollRollView; drawWeight halves
	 * it, so a 20 px scroll lifts the weight baseline by 10 px.
	 */
	private int weightY = 0;
	/**
	 * Baseline of the mode 1 hint; scrollRollView raises it by 0.85 of the scroll offset.
	 */
	private int hintBaseY = 0;
	private int weightTextHeight = 0;
    /**
     * Derived in initTextMetrics from the bounds of "0": zeroTextSpan is the per-digit width
     * estimate, and zeroTextCenter is the sum of top and bottom.
     */
    private int zeroTextCenter = 0;
    private int zeroTextSpan = 0;
    /**
     * Runs from 0 to 1 while firstChangeWeightAnim plays; drawWeight uses it to grow the weight
     * group from its centre, and it keeps its last animated value afterwards.
     */
    private float scaleFactor = 1;

    private int unitTextHeight = 0;

	private boolean rotating = false;
	/**
	 * Incremented on each rotateRunnable tick and wrapped from 361 back to 0.
	 */
	private int rotateAngle = 1;
	private int dotCount = 20;
	/**
	 * Filled by initDots with dotCount angles, dotStep degrees apart.
	 */
	private ArrayList<Float> dotPositions = new ArrayList<Float>();
	private float dotStep = 0;

    private int arcInset = 10;
    private boolean textScaling = false;
		
	
	private ProgressCallback progressListener = null;
	
	/**
	 * Reposts itself before anything else, so once posted it ticks about every 15 ms until
	 * removeCallbacks is called; each tick requests a redraw, which in mode 0 with rotating set
	 * invokes onProgressRotate.
	 */
	private Runnable rotateRunnable = new Runnable() {
		@Override
		public void run() {
			UiHandler.getInstance().getHandler().postDelayed(this, 15);
            rotateAngle ++;
            if(rotateAngle > 360) {
            	rotateAngle = 0;
            }

			postInvalidate();
		}
	};
	
	public ProgressView(Context context) {
		this(context, null);
		this.context = context;
	}

	public ProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
	}

	/**
	 * The order matters: initDimens converts sizes to pixels before initRects and initPaints use
	 * them, and initPaints must create weightPaint and unitPaint before initTextMetrics measures
	 * with them.
	 */
	public ProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initDimens();
		initRects();
		initPaints();
		initTextMetrics();
		initDots();
	}
	
	/**
	 * 初始化尺寸
	 */
	private void initDimens(){
		// initialized is an instance field and false for each new view, so this block runs once
		// per construction; it first resets the shared statics to their literals so that a second
		// instance does not convert already converted pixels again.
		if (!initialized) {
			initialized = true;

			contentWidth = 218;
			contentHeight = 218;
			
			imageWidth = 120;
			imageHeight = 120;
			smallMargin = 4;
			thinStrokeWidth = 2;
			strokeWidth = 4;
			dateSpacing = 20;
			weightTopGap = 24;
			imageTop = 47;
			imageLeft = 47;
			
			smallTextSize = 14;
			weightTextSize = 84;
			unitTextSize = 40;
			markTextSize = 40;
			subTextSize = 14;
			hintTextSize = 14;
			
			scrollRange = 149;
			topOffset = 40;
			hintMaxTextSize = 30;
			leftOffset = 50;
			arcInset = 10;
			unitSpacing = 20;
			markVerticalPadding = 5;
			markPadding = 8;
			markUnitTextSize = 13;


			// Sizes go through dip2px and text sizes through sp2px, so text also follows the
			// user's font scale.
			scrollRange = dip2px(scrollRange);
			imageWidth = dip2px(imageWidth);
			imageHeight = dip2px(imageHeight);
			imageTop = dip2px(imageTop);
			imageLeft = dip2px(imageLeft);
			
			contentWidth = dip2px(contentWidth);
			contentHeight = dip2px(contentHeight);
			smallMargin = dip2px(smallMargin);
			thinStrokeWidth = dip2px(thinStrokeWidth);
			strokeWidth = dip2px(strokeWidth);
			dateSpacing = dip2px(dateSpacing);
			weightTopGap = dip2px(weightTopGap);
			
			smallTextSize = sp2px(smallTextSize);
			weightTextSize = sp2px(weightTextSize);
			unitTextSize = sp2px(unitTextSize);
			markTextSize = sp2px(markTextSize);
			subTextSize = sp2px(subTextSize);
			hintTextSize = sp2px(hintTextSize);

			hintMaxTextSize = dip2px(hintMaxTextSize);

			// These starting values equal what scrollRollView computes for an offset of 0.
			weightY = contentHeight;
			topOffset = dip2px(topOffset);
			leftOffset = dip2px(leftOffset);

			hintBaseY = contentHeight - imageTop + topOffset;
			arcInset = dip2px(arcInset);
			
			unitSpacing = dip2px(unitSpacing);

			markVerticalPadding = dip2px(markVerticalPadding);
			markPadding = dip2px(markPadding);
			markUnitTextSize = sp2px(markUnitTextSize);
		}
	}
	
	/**
	 * 内容模式绘制视图
	 * 
	 * @param canvas
	 */
	private void drawContent(Canvas canvas) {
		// Arcs are drawn before text so the digits lie on top; while rotating, the date and score
		// are replaced by the onProgressRotate callback, which fires on every such frame.
		drawOuterArc(canvas);
		drawInnerArc(canvas);
		drawWeight(canvas);

		if(rotating){
			if(progressListener != null){
				progressListener.onProgressRotate();
			}
		}else{
			drawDate(canvas);
			if(markVisible) {
				drawMarkUnit(canvas);
			}
		}

		// 动画运行中
		if (animating) {
			// While animating is set, the view schedules its own redraw every 20 ms without any
			// animator.
			postInvalidateDelayed(20);
		}
	}
	
	/**
	 * 初始化矩形
	 */
	private void initRects() {
		dateBounds = new Rect();
		zeroBounds = new Rect();
		dotBounds = new Rect();
		spareBounds = new Rect();
		markTextBounds = new Rect();
		unitBounds = new Rect();
		hintBounds = new Rect();
		markUnitBounds = new Rect();
		// 外环侧边
		outerArcRect = new RectF();
		// The rings are the content square shifted by leftOffset and topOffset and inset by
		// strokeWidth; for example, at density 2 with contentWidth 436, strokeWidth 8 and
		// leftOffset 100, the outer ring spans x 108 to 528.
		outerArcRect.left = strokeWidth + leftOffset;
		outerArcRect.top = strokeWidth + topOffset;
		outerArcRect.right = contentWidth - strokeWidth + leftOffset;
		outerArcRect.bottom = contentHeight - strokeWidth + topOffset;
		// 内环侧边
		innerArcRect = new RectF();
		// The inner progress ring is thinStrokeWidth minus 1 px larger on each side than the outer
		// ring.
		innerArcRect.left = strokeWidth - thinStrokeWidth + 1 + leftOffset;
		innerArcRect.top = strokeWidth - thinStrokeWidth + 1 + topOffset;
		innerArcRect.right = contentWidth - strokeWidth + thinStrokeWidth - 1 + leftOffset;
		innerArcRect.bottom = contentHeight - strokeWidth + thinStrokeWidth - 1 + topOffset;
		// 图标边界
		imageRect = new Rect();
		// The image box keeps its imageWidth by imageHeight size, placed at imageLeft and imageTop
		// inside the content square.
		imageRect.top = imageTop + topOffset;
		imageRect.left = imageLeft + leftOffset;
		imageRect.right = imageWidth + imageLeft + leftOffset;
		imageRect.bottom = imageHeight + imageTop + topOffset;
		// 点线边界
		dotArcRect = new RectF();
		dotArcRect.left = strokeWidth + leftOffset + arcInset;
		dotArcRect.top = strokeWidth + leftOffset;
		dotArcRect.right = contentWidth - strokeWidth + leftOffset - arcInset;
		dotArcRect.bottom = contentHeight - strokeWidth + topOffset - arcInset;

		markRect = new RectF();
	}
	
	/**
	 * 绘制外环
	 * 
	 * @param canvas
	 */
	private void drawOuterArc(Canvas canvas) {
		canvas.drawArc(outerArcRect, outerStartAngle, sweepAngle, false, outerArcPaint);
	}
	
	/**
	 * 初始化字号文本尺寸
	 */
	private void initTextMetrics() {
		// Text bounds have a negative top above the baseline, so zeroTextCenter is roughly minus
		// the glyph height, and drawWeight's (weightY - zeroTextCenter) / 2 puts the baseline half
		// a glyph below the content centre, centring the digits vertically.
		weightPaint.getTextBounds("0", 0, "0".length(), zeroBounds);
		weightTextHeight = zeroBounds.height();
		zeroTextSpan = zeroBounds.left + zeroBounds.right;
		zeroTextCenter = zeroBounds.top + zeroBounds.bottom;

		// The height is measured only here, using the unit text present at construction; setUnit
		// measures the bounds again for the width.
		unitPaint.getTextBounds(unitText, 0, unitText.length(), unitBounds);
		unitTextHeight = unitBounds.height();
	}
	
	/**
	 * 绘制内环
	 * 
	 * @param canvas
	 */
	private void drawInnerArc(Canvas canvas) {
		canvas.drawArc(innerArcRect, startAngle, progressAngle, false, innerArcPaint);
	}
	
	/**
	 * 初始化所有画笔
	 */
	private void initPaints() {
		outerArcPaint = getBasePaint();
		outerArcPaint.setColor(Color.WHITE);
		// Kept in outerAlpha so scrollRollView can fade the ring from this starting alpha rather
		// than from 255.
		outerAlpha = 76;
		outerArcPaint.setAlpha(outerAlpha);
		outerArcPaint.setStrokeWidth(thinStrokeWidth);
		outerArcPaint.setStyle(Paint.Style.STROKE);
		outerArcPaint.setStrokeCap(Paint.Cap.ROUND);

		innerArcPaint = getBasePaint();
		innerArcPaint.setColor(Color.WHITE);
		innerArcPaint.setStrokeWidth(strokeWidth);
		innerArcPaint.setStyle(Paint.Style.STROKE);
		innerArcPaint.setStrokeCap(Paint.Cap.ROUND);

		datePaint = getBasePaint();
		datePaint.setColor(dateColor);
		datePaint.setTextSize(smallTextSize);
		datePaint.setStyle(Paint.Style.STROKE);
		datePaint.setStrokeCap(Paint.Cap.ROUND);

		weightPaint = getBasePaint();
		weightPaint.setColor(weightColor);
		weightPaint.setTextSize(weightTextSize);
		weightPaint.setStyle(Paint.Style.STROKE);
		weightPaint.setStrokeCap(Paint.Cap.ROUND);

		dotPaint = getBasePaint();
		dotPaint.setColor(unitColor);
		dotPaint.setTextSize(unitTextSize);
		dotPaint.setStyle(Paint.Style.STROKE);
		dotPaint.setStrokeCap(Paint.Cap.ROUND);

		markPaint = getBasePaint();
		markPaint.setColor(markColor);
		markPaint.setTextSize(markTextSize);
		markPaint.setStyle(Paint.Style.STROKE);
		markPaint.setStrokeCap(Paint.Cap.ROUND);

		// The score pill is a translucent white fill with the same alpha as the outer ring.
		fillPaint = getBasePaint();
		fillPaint.setColor(progressFillColor);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setStrokeCap(Paint.Cap.ROUND);
		fillPaint.setAlpha(76);

		markTextPaint = getBasePaint();
		markTextPaint.setColor(subTextColor);
		markTextPaint.setStyle(Paint.Style.STROKE);
		markTextPaint.setStrokeCap(Paint.Cap.ROUND);
		markTextPaint.setTextSize(subTextSize);

		markUnitPaint = getBasePaint();
		markUnitPaint.setColor(subTextColor);
		markUnitPaint.setStyle(Paint.Style.STROKE);
		markUnitPaint.setStrokeCap(Paint.Cap.ROUND);
		markUnitPaint.setTextSize(markUnitTextSize);

		unitPaint = getBasePaint();
		unitPaint.setColor(subTextColor);
		unitPaint.setTextSize(subTextSize);
		unitPaint.setStyle(Paint.Style.STROKE);
		unitPaint.setStrokeCap(Paint.Cap.ROUND);

		imagePaint = getBasePaint();
		imagePaint.setStyle(Paint.Style.STROKE);
		imagePaint.setStrokeCap(Paint.Cap.ROUND);

		hintPaint = getBasePaint();
		hintPaint.setColor(hintColor);
		hintPaint.setTextSize(hintTextSize);
		hintPaint.setStyle(Paint.Style.STROKE);
		hintPaint.setStrokeCap(Paint.Cap.ROUND);

		thinArcPaint = getBasePaint();
		thinArcPaint.setColor(Color.WHITE);
		thinArcPaint.setStrokeWidth(thinStrokeWidth);
		thinArcPaint.setStyle(Paint.Style.STROKE);
		thinArcPaint.setStrokeCap(Paint.Cap.ROUND);
	}


	/**
	 * 绘制体重数值及单位
	 * 
	 * @param canvas
	 */
	private void drawWeight(Canvas canvas){
        String integerText;
        if (integerPart == 0) {
            integerText = "0";
        } else {
            integerText = String.valueOf(integerPart);
        }
        String decimalText = decimalPart == 0 ? "0" : String.valueOf(decimalPart);

        // The point and decimal digit use dotPaint, sized to unitTextSize, so they render smaller
        // than the integer; dotWidth adds the point's left bearing to its right edge.
        dotPaint.getTextBounds(".", 0, ".".length(), dotBounds);
        int dotLeft = dotBounds.left;
        int dotWidth = dotBounds.right + dotLeft;

        // 整数部分宽度按"0"的宽度估算
        int integerWidth;
        // Lengths other than 2 or 3, including 1, count as one digit width.
        if (integerText.length() == 3) {
            integerWidth = zeroTextSpan * 3;
        } else if (integerText.length() == 2) {
            integerWidth = zeroTextSpan * 2;
        } else {
            integerWidth = zeroTextSpan;
        }

        int totalWidth = integerWidth + dotWidth + unitBounds.width() + 30; //30:文本和单位的空隙
        // startX centres the group in contentWidth; scaledX then moves it right by half the width
        // times (1 - scaleFactor), and the digit offsets scale too, so the group grows from its
        // centre. Example: totalWidth 200, startX 118 and scaleFactor 0.5 give scaledX 168.
        float startX = (contentWidth - totalWidth) / 2;
        int scaledX = (int) (totalWidth / 2 * (1.0f - scaleFactor) + startX);
        int dotX = (int) (integerWidth * scaleFactor);
        int decimalX = (int) ((integerWidth + dotWidth) * scaleFactor);
        int x = leftOffset + scaledX;
        // At full scale the baseline sits at (weightY - zeroTextCenter) / 2 + topOffset; while
        // scaling, it is raised by half the glyph height times (1 - scaleFactor).
        int y = (int) ((weightY - zeroTextCenter) / 2 + topOffset - weightTextHeight / 2 * (1.0f - scaleFactor));
        canvas.drawText(integerText, x, y, weightPaint);
        canvas.drawText(".", dotX + x, y, dotPaint);
        canvas.drawText(decimalText, x + decimalX, y, dotPaint);

        // 单位距离小数位 3dp，4dp为底部对齐的偏差值
        canvas.drawText(unitText, x + decimalX + SystemUtil.dp2px(3.0f), y - weightTextHeight + unitTextHeight + SystemUtil.dp2px(4.0f), unitPaint);
    }
	
	private void initDots(){
		// Integer division: 360 / (20 * 2) gives 9, so the positions are 0, 9, ... 171, covering
		// about half the circle.
		dotStep = sweepAngle / (dotCount * 2);
		for(int i = 0; i < dotCount; i++){
			dotPositions.add(i * dotStep);
		}
	}

	/**
	 * 绘制日期
	 * 
	 * @param canvas
	 */
	private void drawDate(Canvas canvas) {
		// The date stays at a fixed height, dateSpacing above the top of the weight glyph taken at
		// the unscrolled centre, so scrolling only fades it through datePaint's alpha.
		datePaint.getTextBounds(dateText, 0, dateText.length(), dateBounds);
		int textWidth = dateBounds.width();

		// 日期文本水平居中
		int x = ((contentWidth - textWidth) / 2) + leftOffset;

		int weightTop = contentHeight / 2 - (weightTextHeight / 2);

		int y = weightTop - dateSpacing;

		canvas.drawText(dateText, x, y + topOffset, datePaint);
	}
	
	/**
	 * 绘制分数及单位
	 * 
	 * @param canvas
	 */
	private void drawMarkUnit(Canvas canvas) {
		markTextPaint.getTextBounds(markText, 0, markText.length(), markTextBounds);
		markUnitPaint.getTextBounds(markUnitText, 0, markUnitText.length(), markUnitBounds);
		// The fixed 10 px gap separates the score from its unit; the unit's x in the second
		// drawText reuses it and pulls back by SystemUtil.dp2px(2.0f).
		int textWidth = markTextBounds.width() + markUnitBounds.width() + 10;
		
		int x = (contentWidth - textWidth) / 2 + leftOffset;
		
		// The baseline sits weightTopGap plus the score's own height below the bottom of a centred
		// weight glyph, at a fixed height like the date.
		int y = contentHeight / 2 + (weightTextHeight / 2) + weightTopGap + markTextBounds.height() + topOffset;

		canvas.drawText(markText, x, y, markTextPaint);
		canvas.drawText(markUnitText, x = (10 + ((contentWidth - textWidth) / 2) + leftOffset + markTextBounds.width()) - SystemUtil.dp2px(2.0f), y, markUnitPaint);
		// 绘制矩形填充
		markRect.left = getWidth() / 2 - markHalfWidth;

		// The pill spans markHalfWidth on each side of half the view's actual width, with the
		// right edge pulled in by SystemUtil.dp2px(4.0f), and wraps the score's height plus
		// markVerticalPadding vertically.
		markRect.top = y - markTextBounds.height() - markVerticalPadding;
		markRect.right = getWidth() / 2 + markHalfWidth - SystemUtil.dp2px(4.0f);
		markRect.bottom = markVerticalPadding + y + SystemUtil.dp2px(3.0f);


		// A corner radius of half the height gives fully rounded ends.
		canvas.drawRoundRect(markRect,markRect.height()/2,markRect.height()/2,fillPaint);
	}

    private void drawRotateMode(Canvas canvas){
    	drawOuterArc(canvas);
    	drawImage(canvas);
    	drawHint(canvas);
    }

    private Paint getBasePaint(){
    	Paint p = new Paint();
    	p.setAntiAlias(true);
    	p.setDither(true);
    	return p;
    }
    
    private void drawImage(Canvas canvas){
    	// The bitmap is decoded from resources on each draw and recycled right after drawing, so
    	// no bitmap is kept between frames; weightBitmap only holds it within this call.
    	weightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ym_first_weight);
    	
    	Rect sourceRect = new Rect();
    	sourceRect.left = 0;
    	sourceRect.top = 0;
    	sourceRect.bottom = weightBitmap.getWidth();
    	sourceRect.right = weightBitmap.getHeight();

		canvas.drawBitmap(weightBitmap, sourceRect, imageRect, imagePaint);
		if(!weightBitmap.isRecycled()){
			weightBitmap.recycle();
        	System.gc();
		}
    }
    
    
    /**
     * Centred in the content width at hintBaseY; scrollRollView both raises this baseline and
     * enlarges hintPaint's text, so the bounds are measured again on every draw.
     */
    private void drawHint(Canvas canvas){
    	hintPaint.getTextBounds(barefootHint, 0, barefootHint.length(), hintBounds);
    	int textWidth = hintBounds.width();
    	int x = ((contentWidth - textWidth)/2) + leftOffset;
    	canvas.drawText(barefootHint, x, hintBaseY, hintPaint);
    }
    
    public void changeWeightAnim(float weight){
		// The first call after construction or setCanvasStyle clears the progress arc and sets
		// textScaling, which keeps setWeightVal from restoring full text sizes until the scale-in
		// passes the point's size.
		if(isFirstChange){
			isFirstChange = false;
			progressAngle = 0;
            textScaling = true;
			firstChangeWeightAnim();
		}
		
    	// The animation starts from currentWeight, which only the direct path in setWeightVal
    	// updates; this animator does not. A running one is cancelled so that only the latest
    	// weight is shown.
    	if (weightAnimator != null) {
    		weightAnimator.cancel();
    	}
    	weightAnimator = ValueAnimator.ofFloat(currentWeight, weight);
		weightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				String weightText = String.valueOf(value);
				// Only one digit after the point is kept, by truncation rather than rounding:
				// 72.46f prints as "72.46", is cut to "72.4", and gives 72 and 4.
				String[] parts = weightText.substring(0, weightText.indexOf(".") + 2).split("\\.");
				integerPart = Integer.parseInt(parts[0]);
				decimalPart = Integer.parseInt(parts[1]);
				postInvalidate();
			}
		});
		weightAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		weightAnimator.setDuration(1000);
		weightAnimator.start();
    }
    
	private ValueAnimator weightAnimator = null;
    
    /**
     * Rounds to the nearest pixel: 149 dp at density 2.75 is 409.75, and adding 0.5 then
     * truncating gives 410.
     */
    public int dip2px(float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

    public void firstChangeWeightAnim() {
    	int weightSize = (int)weightPaint.getTextSize();
    	int dotSize = (int)dotPaint.getTextSize();
    	int markSize = (int)markPaint.getTextSize();
    	int dateSize = (int)datePaint.getTextSize();
    	int markLabelSize = (int)markTextPaint.getTextSize();

        // The animator runs an int from 0 to the weight text size over 500 ms, linearly; rate is
        // the fraction reached, applied to the five text sizes captured when this method starts,
        // while unitPaint and hintPaint keep their size.
        textScaleAnimator = ValueAnimator.ofInt(0, weightSize);

        textScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                float rate = (float) value / weightSize;
                scaleTexts(rate);

                // Once the value reaches the point's text size, textScaling is cleared, which lets
                // setWeightVal's direct path reset the text paints to full size.
                if(value >= dotSize)
                    textScaling = false;
            }

            private void scaleTexts(float rate) {
                datePaint.setTextSize(dateSize * rate);

                weightPaint.setTextSize(weightSize * rate);

                dotPaint.setTextSize(dotSize * rate);

                markPaint.setTextSize(markSize * rate);

                markTextPaint.setTextSize(markLabelSize * rate);

                scaleFactor = rate;
            }
        });
        textScaleAnimator.setInterpolator(new LinearInterpolator());
        textScaleAnimator.setDuration(500);
        textScaleAnimator.start();
    }
	
	public int getCanvasStyle() {
		return canvasStyle;
	}

	/**
	 * These are registered on progressAnimator as its listener but take no action; the end-of-arc
	 * callback is raised from the update listener instead.
	 */
	@Override
	public void onAnimationCancel(Animator animation) {

	}

	@Override
	public void onAnimationEnd(Animator animation) {

	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}

	@Override
	public void onAnimationStart(Animator animation) {

	}
	
	private ValueAnimator progressAnimator = null;
	
	private ValueAnimator textScaleAnimator = null;

	/**
	 * 进度环绘制动画
	 * 
	 * @param from
	 * @param to
	 */
	public void progressCircleAnim(final int from, final int to) {
		// While a progress animation is running, further calls are ignored along with their from
		// and to values.
		if (progressAnimator == null || !progressAnimator.isRunning()) {
			progressAnimator = ValueAnimator.ofInt(from, to);
			progressAnimator.addListener(this);
			progressAnimator.setInterpolator(new LinearInterpolator());
			progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// Clearing weightAnimEnabled on every frame means the next setWeightVal after
					// an arc animation animates the weight again.
					weightAnimEnabled = false;
					progressAngle = (Integer) animation.getAnimatedValue();
					postInvalidate();

					// This fires once, on the last frame, whether from is below or above to.
					if(progressListener != null && animation.getAnimatedFraction() >= 1f){
						progressListener.onProgressAnimEnd();
					}
				}
			});

			progressAnimator.setDuration(1000);

			progressAnimator.start();
		}
	}
	
	/**
	 * 滚动文字颜色变化
	 * @param y
	 */
	public void scrollRollView(int y){
		// Twice the offset is capped at scrollRange, so the fade completes at half of it. Example
		// with scrollRange 298 px and y 74: ratio 148 / 298 is about 0.50, content alpha 128,
		// outer ring alpha 38, and the unit fades in to 126.
		int doubled = y * 2;
		if(doubled >= scrollRange){
			doubled = scrollRange;
		}
		float ratio = (float)doubled / scrollRange;
		
		float alpha = 255f * (1f - ratio);

		int outerArcAlpha = (int) (outerAlpha * (1f - ratio));
		
		outerArcPaint.setAlpha(outerArcAlpha);
		
		innerArcPaint.setAlpha((int) alpha);

		thinArcPaint.setAlpha((int) alpha);
		
		datePaint.setAlpha((int) alpha);

		markTextPaint.setAlpha((int) alpha);
		
		// The unit gets the opposite alpha, so it appears as the rest of the content fades.
		unitPaint.setAlpha((int) (255f - alpha));

		// Position changes use the raw offset, not the capped one, so the weight and hint keep
		// moving past the fade range.
		weightY = contentHeight - y;
		
		imagePaint.setAlpha((int)alpha);
        hintBaseY = (int)(contentHeight - imageTop + topOffset - y * 0.85);

		
		int valueGap = hintMaxTextSize - hintTextSize;
		
		// Hint text grows linearly from hintTextSize at ratio 0 to hintMaxTextSize at ratio 1.
		hintPaint.setTextSize((ratio * valueGap) + hintTextSize);
		
		postInvalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Styles other than 0 and 1 draw nothing.
		switch (canvasStyle) {
		case 0:
			drawContent(canvas);
			break;
		case 1:
			drawRotateMode(canvas);
			break;

		default:
			break;
		}
	}

	/**
	 * 设置画布绘制模式
	 * 
	 * @param canvasStyle
	 */
	public void setCanvasStyle(int canvasStyle) {
		// Resetting isFirstChange and weightAnimEnabled makes the next weight value animate with
		// the text scale-in again; switching to mode 1 also stops the rotation ticks and clears
		// rotating.
		this.canvasStyle = canvasStyle;
		this.isFirstChange = true;
		this.weightAnimEnabled = false;

		if (canvasStyle == 1) {
			rotating = false;
			UiHandler.getInstance().getHandler().removeCallbacks(rotateRunnable);
		}
	}


	/**
	 * 设置进度动画监听器
	 * 
	 * @param listener
	 */
	public void setOnProgressAnimListener(ProgressCallback listener) {
		this.progressListener = listener;
	}

	public void setCurrentProgressAngle(int currentProgressAngle) {
		this.progressAngle = currentProgressAngle;
		postInvalidate();
	}

	public void setDateWord(String date) {
		this.dateText = date;

		postInvalidate();
	}

	public void setUnit(String unit) {
		this.unitText = unit;
		unitPaint.getTextBounds(unitText, 0, unitText.length(), unitBounds);

		postInvalidate();
	}

	/**
	 * Calls that do not change the flag do nothing; removing before posting keeps at most one
	 * pending rotateRunnable.
	 */
	public void setIsRotate(boolean rotating) {
		if (this.rotating != rotating) {
			this.rotating = rotating;
			if (rotating) {
				UiHandler.getInstance().getHandler().removeCallbacks(rotateRunnable);
				UiHandler.getInstance().getHandler().postDelayed(rotateRunnable, 15);
			} else {
				UiHandler.getInstance().getHandler().removeCallbacks(rotateRunnable);

				postInvalidate();
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A rotation stopped by onDetachedFromWindow starts again here.
		if (rotating) {
			UiHandler.getInstance().getHandler().removeCallbacks(rotateRunnable);
			UiHandler.getInstance().getHandler().postDelayed(rotateRunnable, 15);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Only the ticks stop here; rotating stays set.
		UiHandler.getInstance().getHandler().removeCallbacks(rotateRunnable);
		super.onDetachedFromWindow();
	}

	/**
	 * A score uses the fixed unit string and a pill half-width of SystemUtil.dipTopx(40.0f);
	 * setMarkUnitText instead shows free text with no unit in a wider pill of
	 * SystemUtil.dipTopx(60.0f). Both redraw with invalidate, so they must run on the UI thread.
	 */
	public void setMark(int mark, boolean visible) {
		markVisible = visible;
		markUnitText = "分";
		markText = String.valueOf(mark);
		markHalfWidth = SystemUtil.dipTopx(40.0f);
		invalidate();
	}

	public void setMarkUnitText(String text) {
		markText = text;
		markUnitText = "";
		markHalfWidth = SystemUtil.dipTopx(60.0f);
		invalidate();
	}
	
	/**
	 * Uses scaledDensity, so the result also follows the user's font scale setting, rounded as in
	 * dip2px.
	 */
	public int sp2px(float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	public void setWeightAnim(boolean weightAnim){
        this.weightAnimEnabled = weightAnim;
    }

    public void setWeightVal(float weight){
        // On the first value after weightAnimEnabled is cleared, the change animates. Later values
        // are shown at once without animation, and stop a weight animation still running.
        if(weightAnimEnabled == false){
            this.weightAnimEnabled = true;
            changeWeightAnim(weight);
        } else {
        	// Unless the scale-in is still running, the five text paints are set back to their
        	// full static sizes, so a directly set value is not drawn half-scaled.
        	float textSize = datePaint.getTextSize();
            if (weightTextSize != textSize){
                if (this.textScaling == false) {
                    datePaint.setTextSize(smallTextSize);
                    weightPaint.setTextSize(weightTextSize);
                    dotPaint.setTextSize(unitTextSize);
                    markPaint.setTextSize(markTextSize);
                    markTextPaint.setTextSize(subTextSize);
                }
            }
            if (weightAnimator != null) {
                weightAnimator.cancel();
            }
            this.currentWeight = weight;

            String weightText = String.valueOf(this.currentWeight);
            String[] parts = weightText.substring(0, weightText.indexOf(".") + 2).split("\\.");
            integerPart = Integer.parseInt(parts[0]);
            decimalPart = Integer.parseInt(parts[1]);
        }
    }
}
