/*
 * Drives the home screen of a weighing session. The presenter pushes state into this fragment
 * through the BodyReportView callbacks. During a weigh, showProgressWeight is called with live
 * values and showProgressWeightOver receives the final WeightData. That final value is saved
 * straight away if there is no basis weight yet or if it is within 2 of the basis. Otherwise a
 * confirmation dialog decides, and its listener reads the weightInfo and userBase fields stored
 * beforehand. Every finished path stops the rotation overlay, plays the full progress circle and
 * reloads stored weight data through the presenter.
 */
package com.dormetia.odm.kissfit.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormetia.odm.kissfit.MainApplication;
import com.dormetia.odm.kissfit.common.AnalyticsReporter;
import com.dormetia.odm.kissfit.common.UserManager;
import com.dormetia.odm.kissfit.common.util.SystemUtil;
import com.dormetia.odm.kissfit.logic.bean.UserBase;
import com.dormetia.odm.kissfit.logic.bean.weight.WeightData;
import com.dormetia.odm.kissfit.ui.basic.BaseFragment;
import com.dormetia.odm.kissfit.ui.basic.BasePresenter;
import com.dormetia.odm.kissfit.ui.basic.UiHandler;
import com.dormetia.odm.kissfit.ui.home.HomeWeightPresenter;
import com.dormetia.odm.kissfit.ui.view.BodyReportView;
import com.dormetia.odm.kissfit.ui.widget.view.MainGridView;
import com.dormetia.odm.kissfit.ui.widget.view.MyScrollView;
import com.dormetia.odm.kissfit.ui.widget.view.ProgressView;
import com.dormetia.odm.kissfit.ui.widget.widget.dialog.WeightResultDialog;
import com.dormetia.qingling.R;

public class MainFragment extends BaseFragment implements BodyReportView, MyScrollView.OnScrollChangedListener {

    private ProgressView progressView = null;
    private HomeWeightPresenter presenter = null;
    private TextView connectStatusText = null;
    private MainGridView gridView = null;
    private MyScrollView scrollView = null;
    /**
     * Confirmation dialog shown only when a new weight is more than 2 away from the user's basis
     * weight. Its answer arrives in notarizeListener.
     */
    private WeightResultDialog notarizeDialog = null;
    /**
     * Set by showProgressWeightOver together with weightInfo, so the dialog listener can update
     * the same user and weight after the dialog closes.
     */
    private UserBase userBase = null;
    private WeightData weightInfo = null;
    /**
     * Set 500 ms after the progress animation ends and cleared by the next showProgressWeight,
     * which then scrolls back to the top once.
     */
    private boolean pendingScrollTop = false;
    private TextView fatTipText = null;
    private View lineView = null;
    private ImageView rotateView = null;
    private RotateAnimation rotateAnim = null;
    /**
     * Keeps the overlay animation from being restarted while it runs, and turns stopRotateAnim
     * into a no-op when nothing is rotating.
     */
    private boolean rotating = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching and without reusing an earlier rootView, so each view
        // creation builds a fresh hierarchy.
        rootView = inflater.inflate(R.layout.fragment_main, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Must run before initProgressView and bindListeners, because both dereference the views and
     * the dialog created here.
     */
    private void initViews() {
        progressView = rootView.findViewById(R.id.id_progress_view);
        connectStatusText = rootView.findViewById(R.id.id_connected_status_tv);
        gridView = rootView.findViewById(R.id.id_grid_view_layout);
        scrollView = rootView.findViewById(R.id.id_main_scroll_view);
        fatTipText = rootView.findViewById(R.id.id_fat_tisp_tv);
        lineView = rootView.findViewById(R.id.id_line_view);
        notarizeDialog = new WeightResultDialog(getActivity());
        rotateView = rootView.findViewById(R.id.id_rotate_view);

    }

    private void initProgressView() {
        rotateView.measure(0,0);
        // The pivot values are absolute pixels: the centre of a fixed 238 by 223 dp area converted
        // to pixels, not the measured size of rotateView.
        rotateAnim = new RotateAnimation(0f, 360f,
                SystemUtil.dipTopx(238)/2,
                SystemUtil.dipTopx(223)/2);
        // One full turn every 1500 ms at constant speed, repeated until stopRotateAnim cancels it.
        rotateAnim.setDuration(1500);
        rotateAnim.setRepeatCount(Animation.INFINITE);
        rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.setFillAfter(true);
        // Starts in style 1. showProgressWeight treats style 1 as its first-weight case and
        // switches the view to style 0.
        progressView.setCanvasStyle(1);
        UserBase user = UserManager.getInstance().getCurrentUser();
        // Needs the presenter from setupPresenter and a non-null current user. With status 0 the
        // presenter is asked to start connecting.
        if(user.getStatus() == 0) {
            presenter.isConnecting();
        }
    }

    private void bindListeners() {
        scrollView.setOnScrollViewListener(this);
        progressView.setOnProgressAnimListener(progressListener);
        notarizeDialog.setOnBtnClickResultListener(notarizeListener);
    }



    @Override
    public void onResumeLoad() {
    }


    private ProgressView.ProgressCallback progressListener = new ProgressView.ProgressCallback() {
        @Override
        public void onProgressAnimEnd() { //动画结束
            gridView.getGridResData();
            UiHandler.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressView.setCurrentProgressAngle(0);
                    pendingScrollTop = true;
                }
            }, 500);
        }

        @Override
        public void onProgressRotate() {
            // The progress view may report rotation many times, but the overlay starts only on the
            // first call until stopRotateAnim clears the flag.
            if(!rotating) {
                rotating = true;
                rotateView.startAnimation(rotateAnim);
                rotateView.setVisibility(View.VISIBLE);
            }
        }
    };

    private WeightResultDialog.OnNotarizeListener notarizeListener = new WeightResultDialog.OnNotarizeListener() {
        @Override
        public void onNotarize(boolean ok, Object data) {
            if (ok) {
                // When weightInfo is null nothing is saved, but the circle animation and reload
                // still run.
                if (weightInfo != null) {
                    userBase.setBasisWeight(weightInfo.getWeight());
                    presenter.updateUserInfo(userBase);
                    presenter.saveWeight(weightInfo);
                }
                progressView.progressCircleAnim(0,360);
                progressView.setIsRotate(false);
            } else {//取消
                progressView.setIsRotate(false);
            }
            stopRotateAnim();
            presenter.getDbWeightInfo();
        }
    };


    @Override
    public BasePresenter setupPresenter() {
        presenter = new HomeWeightPresenter(this);
        return presenter;
    }

    @Override
    public void setupViews() {
        initViews();
        initProgressView();
        bindListeners();
    }

    @Override
    public void showBmiInfo(String value) {
        progressView.setMarkUnitText(value);
    }

    @Override
    public void showConnectWord(String word) {
        if (connectStatusText != null) {
            connectStatusText.setText(word);
        }
    }

    @Override
    public void showConnectedWordStatus(int status) {
        if(status == 0) {
            connectStatusText.setVisibility(View.GONE);
        } else {
            connectStatusText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showGridViewData() {
        gridView.getGridResData();
    }

    @Override
    public void showProgressData(String dateStr) {
        progressView.setDateWord(dateStr);
    }

    @Override
    public void showProgressScore(int score) {
        progressView.setMark(score, true);
    }

    @Override
    public void showProgressStyle(int style) {
        // Returns early for the current style so an unchanged style causes no redraw.
        // postInvalidate may be called from any thread.
        if(style == progressView.getCanvasStyle()) return;

        progressView.setCanvasStyle(style);
        progressView.postInvalidate();
    }

    @Override
    public void showProgressUnit(String unit) {
        progressView.setUnit(unit);
    }

    @Override
    public void showProgressWeight(float weight, boolean moveToMiddle) {
        // This block runs only once per style change: it reports a click event, scrolls to the top
        // and leaves style 1 for style 0.
        if(progressView.getCanvasStyle() == 1) {
            AnalyticsReporter.umengClickReport(MainApplication.mContext, "c_home_firstweight");
            scrollView.smoothScrollTo(0, 0);
            progressView.setCanvasStyle(0);
        }
        if(pendingScrollTop) {
            pendingScrollTop = false;
            scrollView.smoothScrollTo(0, 0);
        }
        progressView.setWeightVal(weight);
        progressView.setIsRotate(moveToMiddle);
    }

    @Override
    public void showProgressWeightOver(final WeightData weight) {
        weightInfo = weight;
        userBase = UserManager.getInstance().getCurrentUser();
        // A basis of zero or less means no reference weight exists, so this first measurement
        // becomes the basis without asking the user.
        if(userBase.getBasisWeight() <= 0) {
            userBase.setBasisWeight(weightInfo.getWeight());
            presenter.updateUserInfo(userBase);
            presenter.saveWeight(weightInfo);
            progressView.progressCircleAnim(0, 360);
            progressView.setIsRotate(false);
            presenter.getDbWeightInfo();
            stopRotateAnim();
            return;
        }

        // With a basis of 60.0, a reading of 62.5 gives 2.5 and opens the dialog, and 61.8 gives
        // 1.8 and is saved directly. A difference of exactly 2.0 does not open the dialog.
        float weightChange = weight.getWeight() - userBase.getBasisWeight();

        if(weightChange > 2.0f || weightChange < -2.0f) { //与基准体重相差超过2，需用户确认
                // A non-empty avatar URL wins. Otherwise the default picture is chosen by the sex
                // code.
                if(userBase.getAvatarUrl() != null && !userBase.getAvatarUrl().equals("")) {
                    notarizeDialog.setIv(userBase.getAvatarUrl());
                } else if(userBase.getSex() == 1) { //男
                    notarizeDialog.setIv(R.drawable.ic_default_male);
                } else {
                    notarizeDialog.setIv(R.drawable.ic_default_female);
                }
                String name = userBase.getRealName();
                String topText = String.format(
                        getContent().getString(R.string.ym_you_are), name);
                SpannableStringBuilder builder = new SpannableStringBuilder(topText);
                ForegroundColorSpan leadSpan = new ForegroundColorSpan(getResources().
                        getColor(R.color.main_text_color));
                ForegroundColorSpan nameSpan = new ForegroundColorSpan(getResources().
                        getColor(R.color.login_btn_text_color));
                ForegroundColorSpan tailSpan = new ForegroundColorSpan(getResources().
                        getColor(R.color.main_text_color));
                // 名字高亮，前后文字保持正文颜色
                builder.setSpan(leadSpan, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // The spans assume exactly three characters come before the name in the formatted
                // string. A 4-character name, for example, gets the highlight over [3,7) and body
                // colour from 7 to the end.
                builder.setSpan(nameSpan, 3, name.length() + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.setSpan(tailSpan, name.length() + 3, topText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                notarizeDialog.setTopText(builder);


                notarizeDialog.setTv(userBase.getRealName());
                // The overlay keeps rotating while the dialog is open. notarizeListener stops it
                // once the user answers.
                notarizeDialog.show();
        } else {
            // The change is within ±2, so the weight is saved while the basis weight stays
            // unchanged.
            stopRotateAnim();
            presenter.saveWeight(weightInfo);
            progressView.progressCircleAnim(0, 360);
            progressView.setIsRotate(false);
            presenter.getDbWeightInfo();
        }

    }

    @Override
    public void showTisToast(String info) {
        // Each call posts its own hide after 2000 ms. A second call made 1.5 s after the first is
        // therefore hidden 0.5 s later by the first call's task.
        fatTipText.setVisibility(View.VISIBLE);
        fatTipText.setText(info);
        UiHandler.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fatTipText.setVisibility(View.GONE);
            }
        }, 2000);
    }

    @Override
    public void stopRotateAnim() {
        // Repeated calls do nothing until onProgressRotate starts the animation again.
        if (rotating) {
            rotating = false;
            rotateView.clearAnimation();
            rotateAnim.cancel();
            rotateView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldX, int oldY) {
        // The divider line is shown whenever the content is scrolled below its top edge.
        if (y > 0) {
            lineView.setVisibility(View.VISIBLE);
        } else {
            lineView.setVisibility(View.GONE);
        }
    }


}
