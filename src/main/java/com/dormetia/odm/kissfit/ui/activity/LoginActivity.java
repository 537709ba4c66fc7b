/*
 * Runs the email-and-password login screen. Input is checked locally, then handed to
 * LoginPresenter, which drives this LoadingView: onShowProgress and onHideProgress around the
 * request, and onIntent on success. onIntent opens HomeActivity and finishes this screen; the same
 * path runs straight from onCreate when a user is already logged in. The register and
 * forgot-password links open ForgotPasswordActivity in the matching mode. An email saved by those
 * flows is put back into the account field.
 */
package com.dormetia.odm.kissfit.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormetia.odm.kissfit.common.UserManager;
import com.dormetia.odm.kissfit.common.util.KeyboardScroll;
import com.dormetia.odm.kissfit.common.util.StringUtil;
import com.dormetia.odm.kissfit.database.SyncPreferences;
import com.dormetia.odm.kissfit.ui.basic.BasePresenter;
import com.dormetia.odm.kissfit.ui.basic.BasicActivity;
import com.dormetia.odm.kissfit.ui.home.LoginPresenter;
import com.dormetia.odm.kissfit.ui.view.LoadingView;
import com.dormetia.odm.kissfit.ui.widget.widget.CustomEditText;
import com.dormetia.odm.kissfit.ui.widget.widget.ToastUtil;
import com.dormetia.qingling.R;

/**
 * 登录界面
 */
public class LoginActivity extends BasicActivity implements LoadingView {

    private LoginPresenter loginPresenter = null;
    private ConstraintLayout rootLayout = null;
    private CustomEditText accountInput = null;
    private CustomEditText passwordInput = null;
    private TextView loginButton = null;
    private TextView registerText = null;
    private TextView forgotPasswordText = null;
    private ProgressBar loadingProgressBar = null;

    /**
     * 启动此Activity
     * Any activities above an earlier login screen are closed with it.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 已登录直接进入首页
        if (UserManager.getInstance().isLogin()) {
            // onIntent also finishes this activity, so a logged-in user going back from Home never
            // lands on a login form.
            onIntent();
        }
    }

    @Override
    public int getRootViewId() {
        return R.layout.activity_login;
    }

    @Override
    public BasePresenter setupPresenter() {
        loginPresenter = new LoginPresenter(this, this);
        return loginPresenter;
    }

    @Override
    public void setupViews() {
        rootLayout = findViewById(R.id.id_login_root_layout);
        accountInput = findViewById(R.id.id_login_account_input);
        passwordInput = findViewById(R.id.id_login_password_input);
        loginButton = findViewById(R.id.id_login_btn);
        registerText = findViewById(R.id.id_register_tv);
        forgotPasswordText = findViewById(R.id.id_forgot_password_tv);
        loadingProgressBar = findViewById(R.id.id_login_progress_bar);

        KeyboardScroll.addLayoutListener(rootLayout, loginButton);
        // 注册或找回密码后保存的邮箱
        String email = SyncPreferences.getLandedOnEmail();
        // Only a non-empty saved email replaces the field; otherwise the layout's own text is
        // kept.
        if (StringUtil.isNotNull(email)) {
            accountInput.setText(email);
        }
        // Paint.setFlags replaces all paint flags, which also drops anti-aliasing, so that is
        // turned on again right after.
        registerText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        registerText.getPaint().setAntiAlias(true);
        forgotPasswordText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgotPasswordText.getPaint().setAntiAlias(true);

        loginButton.setOnClickListener(clickListener);
        registerText.setOnClickListener(clickListener);
        forgotPasswordText.setOnClickListener(clickListener);
    }

    @Override
    public void onShowProgress() {
        // The button is hidden while the request runs, so it cannot be submitted twice.
        loadingProgressBar.setVisibility(View.VISIBLE);
        loginButton.setVisibility(View.GONE);
    }

    @Override
    public void onHideProgress() {
        loadingProgressBar.setVisibility(View.GONE);
        // Brings the button back so the user can retry after a failed request.
        loginButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onIntent() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    /**
     * 按钮点击事件监听器
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_login_btn:
                    // Both fields are trimmed, so input of only spaces counts as empty. For
                    // example, "  " fails the account check and the presenter is not called.
                    String account = accountInput.getText().toString().trim();
                    String password = passwordInput.getText().toString().trim();
                    // The account is checked before the password, so only one toast shows when
                    // both are empty.
                    if ("".equals(account)) {
                        ToastUtil.showToast(getString(R.string.email_not_null));//账号不能为空
                        return;
                    }
                    if ("".equals(password)) {
                        ToastUtil.showToast(getString(R.string.pwd_not_null));//密码不能为空
                        return;
                    }
                    // The soft keyboard is closed before the request starts; the window token of
                    // any view in this window would serve.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
                    loginPresenter.login(account, password);
                    break;
                case R.id.id_register_tv://注册
                    // Register and forgot-password share one screen, and the type constant picks
                    // its mode.
                    ForgotPasswordActivity.startActivity(LoginActivity.this, ForgotPasswordActivity.TYPE_REGISTER);
                    break;
                case R.id.id_forgot_password_tv://忘记密码
                    ForgotPasswordActivity.startActivity(LoginActivity.this, ForgotPasswordActivity.TYPE_FORGOT_PWD);
                    break;
                default:
                    break;
            }
        }
    };
}
