/*
 * Runs a sign-up or password-reset flow in one screen, moving through four pages: phone number,
 * verification code, new password and success. Each page is a sibling layout, and only one is
 * shown at a time. The "type" extra picks the texts and whether the last call registers an account
 * or edits the password. One shared click listener checks the input, calls RegisterPresenter and
 * moves the step field forward. The presenter answers through the VerificationCodeView callbacks,
 * which show the next page or re-enable buttons. The step field decides what back does. The
 * success page posts backRunnable so the screen leaves through the normal back path after three
 * seconds.
 */
package com.dormetia.odm.kissfit.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormetia.odm.kissfit.MainApplication;
import com.dormetia.odm.kissfit.common.AnalyticsReporter;
import com.dormetia.odm.kissfit.common.util.KeyboardScroll;
import com.dormetia.odm.kissfit.common.util.SystemUtil;
import com.dormetia.odm.kissfit.ui.basic.BasePresenter;
import com.dormetia.odm.kissfit.ui.basic.BasicActivity;
import com.dormetia.odm.kissfit.ui.basic.UiHandler;
import com.dormetia.odm.kissfit.ui.home.RegisterPresenter;
import com.dormetia.odm.kissfit.ui.view.VerificationCodeView;
import com.dormetia.odm.kissfit.ui.widget.widget.CustomEditText;
import com.dormetia.odm.kissfit.ui.widget.widget.ToastUtil;
import com.dormetia.odm.kissfit.ui.widget.widget.TopNavigation;
import com.dormetia.qingling.R;

public class ForgotPasswordActivity extends BasicActivity implements VerificationCodeView {

    /**
     * Values for the "type" intent extra; TYPE_REGISTER selects registration, and every other
     * value is handled as a password reset when the password is submitted.
     */
    public static final int TYPE_REGISTER = 1;
    public static final int TYPE_FORGOT_PWD = 2;

    /**
     * Values held in step; onBackPressed treats PAGE_VERIFICATION specially, and every other page
     * falls through to the default back behaviour.
     */
    public static final int PAGE_PHONE_NUMBER = 1;
    public static final int PAGE_VERIFICATION = 2;
    public static final int PAGE_PASSWORD = 3;
    public static final int PAGE_SUCCESS = 4;

    private TopNavigation topNavigation = null;
    private RegisterPresenter registerPresenter = null;
    private ConstraintLayout rootLayout = null;
    /**
     * The minimum length of the trimmed new password that the set button accepts.
     */
    private int minPasswordLength = 6;
    /**
     * Used when the intent carries no "type" extra.
     */
    private int type = TYPE_FORGOT_PWD;

    /**
     * 恢复密码界面的布局
     */
    private ConstraintLayout recoverPasswordLayout = null;
    private TextView recoverNextButton = null;
    private CustomEditText emailInput = null;
    private TextView recoverPasswordTitle = null;

    /**
     * 验证码界面的布局
     */
    private ConstraintLayout verificationCodeLayout = null;
    private TextView nextButton = null;
    private TextView backButton = null;
    private Button resendButton = null;
    private CustomEditText codeInput = null;
    private TextView verificationLabel = null;
    private TextView verificationTitle = null;
    private TextView setPasswordTitle = null;
    private LinearLayout codeLayout = null;
    private ProgressBar codeProgressBar = null;
    /**
     * 设置密码界面的布局
     */
    private ConstraintLayout setPasswordLayout = null;
    private TextView setButton = null;
    private CustomEditText newPasswordInput = null;
    private CustomEditText ensurePasswordInput = null;
    private ProgressBar loadingProgressBar = null;


    /**
     * 成功界面的布局
     */
    private ConstraintLayout successLayout = null;
    private TextView signInText = null;
    private TextView successTitle = null;
    private TextView tipLoginText = null;

    /**
     * The trimmed number from the first page, reused for sending, checking and the final register
     * or edit call; sendVerificationCode needs it to be at least 11 characters long.
     */
    private String phoneNumber = null;
    private String verificationCode = null;

    /**
     * Set by the click handlers as soon as a request is made, not when the presenter answers.
     */
    private int step = PAGE_PHONE_NUMBER;

    @Override
    public int getRootViewId() {
        return R.layout.activity_forgot;
    }

    @Override
    public void setupViews() {
        // bindViews must run first because the other two steps use the view fields it fills in.
        bindViews();
        applyTypeTexts();
        bindClickListeners();
    }

    @Override
    public BasePresenter setupPresenter() {
        // Kept in a field so the click listener and the callbacks can make calls on the same
        // presenter that is returned to the base class.
        registerPresenter = new RegisterPresenter(this, this);
        return registerPresenter;
    }

    /**
     * 绑定各个View的引用
     */
    private void bindViews() {
        recoverPasswordLayout = findViewById(R.id.id_recover_password_layout);
        verificationCodeLayout = findViewById(R.id.id_verification_code);
        setPasswordLayout = findViewById(R.id.id_set_new_password_layout);
        successLayout = findViewById(R.id.id_success_layout);

        recoverNextButton = findViewById(R.id.id_recover_pwd_next_btn);
        recoverPasswordTitle = findViewById(R.id.id_recover_password_tv);
        nextButton = findViewById(R.id.id_next_btn);
        backButton = findViewById(R.id.id_back_btn);
        resendButton = findViewById(R.id.id_resend_btn);
        setButton = findViewById(R.id.id_set_btn);
        verificationTitle = findViewById(R.id.id_verification_tv);
        signInText = findViewById(R.id.id_sign_in_tv);
        topNavigation = findViewById(R.id.id_top_navigation_view);
        rootLayout = findViewById(R.id.id_constraint_layout);
        emailInput = findViewById(R.id.id_forgot_email_input);
        codeInput = findViewById(R.id.id_code_input);
        verificationLabel = findViewById(R.id.id_verification_label1);
        newPasswordInput = findViewById(R.id.id_new_password_input);
        ensurePasswordInput = findViewById(R.id.id_ensure_new_password_input);
        loadingProgressBar = findViewById(R.id.id_loading_progress_bar);
        codeLayout = findViewById(R.id.id_code_layout);
        codeProgressBar = findViewById(R.id.id_code_progress_bar);
        successTitle = findViewById(R.id.id_success_tv);
        tipLoginText = findViewById(R.id.id_tip_login_tv);
        setPasswordTitle = findViewById(R.id.id_set_new_password_tv);
    }

    /**
     * 根据注册或忘记密码应用不同的页面
     */
    private void applyTypeTexts() {
        topNavigation.onShowBack(false);
        KeyboardScroll.addLayoutListener(rootLayout, nextButton);
        // The current field value is the default, so a missing extra keeps TYPE_FORGOT_PWD; a
        // value that is neither constant sets no texts below and leaves the layout's own texts.
        type = getIntent().getIntExtra("type", type);
        // setFlags replaces every paint flag with underline alone, so anti-aliasing has to be
        // turned back on by the next call.
        signInText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        signInText.getPaint().setAntiAlias(true);
        if (type == TYPE_REGISTER) {//注册
            recoverPasswordTitle.setText(getString(R.string.verify_phone));
            verificationTitle.setText(getString(R.string.write_verification_code));
            setButton.setText(getString(R.string.complete_register));
            successTitle.setText(getString(R.string.register_success));
            tipLoginText.setText(getString(R.string.tip_register_success));
            setPasswordTitle.setText(getString(R.string.set_new_password));
        } else if (type == TYPE_FORGOT_PWD) {//恢复密码
            recoverPasswordTitle.setText(getString(R.string.recover_password));
            verificationTitle.setText(getString(R.string.write_verification_code));
            setButton.setText(getString(R.string.complete_register));
            setPasswordTitle.setText(getString(R.string.set));
        }
    }

    /**
     * 设置各个按钮的点击事件监听器
     */
    private void bindClickListeners() {
        recoverNextButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        setButton.setOnClickListener(clickListener);
        signInText.setOnClickListener(clickListener);
        topNavigation.setOnClickListener(clickListener);
        resendButton.setOnClickListener(clickListener);
    }

    /**
     * Locks the resend and back buttons until onCountTime reports that the countdown has finished,
     * asks the presenter for a code, and builds the masked number line. For "13812345678", pre is
     * "138" and tail is "5678", which gives "label1 138 **** 5678 label2".
     */
    private void sendVerificationCode() {
        resendButton.setSelected(false);
        resendButton.setClickable(false);
        backButton.setSelected(false);
        backButton.setClickable(false);
        //发送验证码
        int who = type == TYPE_REGISTER ? 1 : 2;
        registerPresenter.sendCode(phoneNumber, who);
        resendButton.setBackgroundResource(R.drawable.shape_rect_round_bg);
        resendButton.setTextColor(getResources().getColor(R.color.login_input_text_color));
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the phone input's window token because this is reached
        // from the phone page and from resend.
        imm.hideSoftInputFromWindow(emailInput.getWindowToken(), 0);
        String label1 = getString(R.string.verification_code_label1);
        String label2 = getString(R.string.verification_code_label2);
        String pre = phoneNumber.substring(0, 3);
        String tail = phoneNumber.substring(7, 11);
        SpannableStringBuilder builder = new SpannableStringBuilder(label1 + " " + pre + " **** " + tail + " " + label2);
        // ARGB colour: white with alpha 0x8f (143 of 255, about 56% opaque), used to dim the two
        // labels.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0x8fffffff);
        builder.setSpan(foregroundColorSpan, 0, label1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        foregroundColorSpan = new ForegroundColorSpan(0xffffffff);
        // The white span runs from the end of label1 to the start of label2, so it covers the
        // masked number and the spaces on each side of it.
        builder.setSpan(foregroundColorSpan, label1.length(), builder.length() - label2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        foregroundColorSpan = new ForegroundColorSpan(0x8fffffff);
        builder.setSpan(foregroundColorSpan, builder.length() - label2.length(), builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        verificationLabel.setText(builder);
    }

    /**
     * 默认隐藏所有子布局
     */
    private void hideAllLayouts() {
        recoverPasswordLayout.setVisibility(View.INVISIBLE);
        verificationCodeLayout.setVisibility(View.INVISIBLE);
        setPasswordLayout.setVisibility(View.INVISIBLE);
        successLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * 启动此Activity
     *
     * @param type    注册还是忘记密码
     */
    public static void startActivity(Context context, int type) {
        AnalyticsReporter.umengClickReport(MainApplication.mContext, "c_forget_password");
        Intent intent = new Intent();
        intent.setClass(context, ForgotPasswordActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // From the code page, back returns to the phone page and cancels the presenter's timer
        // instead of leaving the screen.
        if (step == PAGE_VERIFICATION) {
            hideAllLayouts();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
            recoverPasswordLayout.setVisibility(View.VISIBLE);
            registerPresenter.cancelTime();
            step = PAGE_PHONE_NUMBER;
        } else {
            super.onBackPressed();
        }
        // Runs on every path, so a pending auto-back from the success page cannot fire after a
        // manual back.
        UiHandler.getInstance().getHandler().removeCallbacks(backRunnable);
    }

    @Override
    public void onSendCodeSuccess() {
        hideAllLayouts();
        verificationCodeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCheckVerificationCodeComplete(boolean result) {

    }

    @Override
    public void onNextView(int position) {
        codeLayout.setVisibility(View.VISIBLE);
        codeProgressBar.setVisibility(View.GONE);
        backButton.setSelected(true);
        backButton.setClickable(true);
        switch (position) {
            case 0:
                //设置密码
                hideAllLayouts();
                resendButton.setTextColor(getResources().getColor(R.color.main_bg_color));
                resendButton.setSelected(true);
                resendButton.setClickable(true);
                setPasswordLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onUpdatePwdFail() {
        loadingProgressBar.setVisibility(View.GONE);
        setButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCountTime(final int count, final boolean isFinish, final boolean isVerifying) {
        UiHandler.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                resendButton.setText(String.valueOf(count) + "s");
                if (isFinish) {
                    resendButton.setText(getResources().getString(R.string.resend));
                    if (!isVerifying) {
                        resendButton.setTextColor(getResources().getColor(R.color.main_bg_color));
                        resendButton.setSelected(true);
                        resendButton.setClickable(true);
                    }
                    backButton.setSelected(true);
                    backButton.setClickable(true);
                    resendButton.setBackgroundResource(R.drawable.shape_white_btn_bg);
                }
            }
        });

    }

    @Override
    public void onIntent() {
        loadingProgressBar.setVisibility(View.GONE);
        setButton.setVisibility(View.VISIBLE);
        hideAllLayouts();
        successLayout.setVisibility(View.VISIBLE);
        // 3 * 1000 = 3000 ms. By then step is PAGE_SUCCESS, so onBackPressed takes the default
        // path.
        UiHandler.getInstance().getHandler().postDelayed(backRunnable, 3 * 1000);
    }

    /**
     * 按钮点击事件监听器
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Fetched once for each click; several branches use it to hide the keyboard.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            switch (v.getId()) {
                case R.id.id_recover_pwd_next_btn:
                    // The text is trimmed, then checked for emptiness and for mobile-number format
                    // before any request is sent.
                    phoneNumber = emailInput.getText().toString().trim();
                    if ("".equals(phoneNumber)) {
                        ToastUtil.showToast(getString(R.string.email_not_null));//邮箱不能为空
                        return;
                    }
                    if (!SystemUtil.isMobileNO(phoneNumber)) {
                        ToastUtil.showToast(getString(R.string.email_format_error));//邮箱格式错误
                        return;
                    }
                    sendVerificationCode();
                    // Set right after the request, so back during sending already returns to the
                    // phone page.
                    step = PAGE_VERIFICATION;
                    AnalyticsReporter.umengClickReport(MainApplication.mContext, "c_forget_password_first");
                    break;
                case R.id.id_resend_btn:
                    // Reuses the number stored on the first page; the field is not read again.
                    sendVerificationCode();
                    break;
                case R.id.id_back_btn://返回
                    // Returns to the phone page like onBackPressed, but does not call cancelTime.
                    hideAllLayouts();
                    imm.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
                    recoverPasswordLayout.setVisibility(View.VISIBLE);
                    step = PAGE_PHONE_NUMBER;
                    break;
                case R.id.id_next_btn:
                    // Only emptiness is checked here; whether the code is correct comes from the
                    // presenter through onNextView.
                    verificationCode = codeInput.getText().toString().trim();
                    if ("".equals(verificationCode)) {
                        ToastUtil.showToast(getString(R.string.code_to_not_null));//验证码不能为空
                        return;
                    }
                    // While the check runs, back and resend are locked and the code row is swapped
                    // for a progress bar; onNextView reverses this.
                    step = PAGE_PASSWORD;
                    registerPresenter.checkVerificationCode(phoneNumber, verificationCode);
                    backButton.setSelected(false);
                    backButton.setClickable(false);
                    resendButton.setSelected(false);
                    resendButton.setClickable(false);
                    resendButton.setBackgroundResource(R.drawable.shape_rect_round_bg);
                    resendButton.setTextColor(getResources().getColor(R.color.login_input_text_color));
                    codeLayout.setVisibility(View.GONE);
                    codeProgressBar.setVisibility(View.VISIBLE);
                    imm.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
                    AnalyticsReporter.umengClickReport(MainApplication.mContext, "c_forget_password_second");
                    break;
                case R.id.id_set_btn://完成
                    // The checks run in order: empty password, empty confirmation, mismatch, then
                    // length. For example, "abc12" typed twice passes the first three and fails
                    // the last, because 5 < 6.
                    String newPassword = newPasswordInput.getText().toString().trim();
                    String ensurePassword = ensurePasswordInput.getText().toString().trim();
                    if ("".equals(newPassword)) {
                        ToastUtil.showToast(getString(R.string.pwd_not_null));//密码不能为空
                        return;
                    }
                    if ("".equals(ensurePassword)) {
                        ToastUtil.showToast(getString(R.string.pwd_to_not_null));//确认密码不能为空
                        return;
                    }
                    if (!ensurePassword.equals(newPassword)) {
                        ToastUtil.showToast(getString(R.string.pwd_inconsistent));//密码不一致
                        return;
                    }
                    if (newPassword.length() < minPasswordLength) {
                        ToastUtil.showToast(getString(R.string.pwd_characters));//密码长度不足
                        return;
                    }
                    imm.hideSoftInputFromWindow(newPasswordInput.getWindowToken(), 0);
                    imm.hideSoftInputFromWindow(ensurePasswordInput.getWindowToken(), 0);
                    // The progress bar stays in place of the button until onIntent or
                    // onUpdatePwdFail restores it.
                    loadingProgressBar.setVisibility(View.VISIBLE);
                    setButton.setVisibility(View.GONE);
                    //设置密码
                    if (type == TYPE_REGISTER) {
                        //注册页面完成
                        registerPresenter.registerNewAccount(phoneNumber, newPassword, verificationCode);
                    } else {
                        //修改密码
                        registerPresenter.editNewPwd(phoneNumber, verificationCode, newPassword);
                    }
                    // Set before the result arrives; onIntent and onUpdatePwdFail do not change
                    // it.
                    step = PAGE_SUCCESS;
                    AnalyticsReporter.umengClickReport(MainApplication.mContext, "c_forget_password_third");
                    break;
                case R.id.id_sign_in_tv://直接登录
                    LoginActivity.startActivity(ForgotPasswordActivity.this);
                    break;
                case R.id.id_back_iv:
                    onBackPressed();
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Removes any other queued copies of itself, then runs the same back handling that a hardware
     * back press gets.
     */
    private Runnable backRunnable = new Runnable() {
        @Override
        public void run() {
            UiHandler.getInstance().getHandler().removeCallbacks(backRunnable);
            onBackPressed();
        }
    };
}
