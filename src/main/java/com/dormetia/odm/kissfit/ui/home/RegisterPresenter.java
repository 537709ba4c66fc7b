/*
 * Runs the register and forgotten-password screens: it sends email verification codes, checks
 * codes, registers accounts and updates passwords. sendCode and editNewPwd share codeListener. Its
 * onVerifyCodeSuccess starts a 60-second resend countdown on a Timer, its onError stops and resets
 * that countdown, and its onSuccess saves the email and navigates. The email field is set just
 * before a register or password update, so the success callbacks can save it. The isVerifying flag
 * is passed along with every countdown update.
 */
package com.dormetia.odm.kissfit.ui.home;

import com.dormetia.odm.kissfit.common.util.StringUtil;
import com.dormetia.odm.kissfit.database.SyncPreferences;
import com.dormetia.odm.kissfit.ui.basic.BasePresenter;
import com.dormetia.odm.kissfit.ui.basic.BaseView;
import com.dormetia.odm.kissfit.ui.callback.VerifyCodeCallback;
import com.dormetia.odm.kissfit.ui.account.AccountContract;
import com.dormetia.odm.kissfit.ui.account.impl.AccountRepository;
import com.dormetia.odm.kissfit.ui.view.VerificationCodeView;
import com.dormetia.odm.kissfit.ui.widget.widget.ToastUtil;
import com.dormetia.qingling.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册/忘记密码界面Presenter
 */
public class RegisterPresenter extends BasePresenter {
    private static final String TAG = "TrueLies" + RegisterPresenter.class.getName();

    //注册View
    private VerificationCodeView view = null;
    //网络操作类
    private AccountContract model = null;
    //当前邮箱
    private String email = null;
    //重新发送验证码倒计时(秒)
    private int countDown = 60;
    /**
     * java.util.Timer runs its tasks on its own background thread, so every onCountTime call from
     * a tick reaches the view off the main thread.
     */
    private Timer timer = null;
    /**
     * True from the moment checkVerificationCode sends its request until one of that request's
     * result callbacks runs.
     */
    private boolean isVerifying = false;
    //验证码监听
    private VerifyCodeCallback codeListener = new VerifyCodeCallback() {
        @Override
        public void onError(int errorCode, String msg) {
            if (msg != null) {
                ToastUtil.showToast(msg);
            }

            switch (errorCode) {
                case -2:
                    ToastUtil.showToast(getContext().getString(R.string.the_to_fail));
                    break;
                default:
            }
            // A failure stops any running countdown and reports 60 with the resend flag set to
            // true. The view's failure handler then runs.
            countDown = 60;
            if (timer != null) {
                timer.cancel();
            }
            if (view != null) {
                view.onCountTime(countDown, true, isVerifying);
                view.onUpdatePwdFail();
            }
        }

        @Override
        public void onSuccess() {
            // Saves the address that editNewPwd last stored; sendCode does not set this field.
            SyncPreferences.saveLandedOnEmail(email);
            if (view != null) {
                view.onIntent();
            }
        }

        @Override
        public void onVerifyCodeSuccess() {
            // After the view is told that the code was sent, the countdown below starts.
            view.onSendCodeSuccess();
            // A new Timer is made for each successful send, replacing any still running, and the
            // count starts again from 60. Ticks start at once (delay 0) and repeat every 1000 ms,
            // so the first value shown is 59.
            if (timer != null) {
                timer.cancel();
            }
            countDown = 60;
            timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Trace: the first tick gives 59, and the sixtieth tick, about 59 seconds
                    // after sending, gives 0. That tick resets the count to 60, reports it with
                    // the resend flag set to true, and cancels the timer.
                    countDown--;
                    if (view != null) {
                        view.onCountTime(countDown, false, isVerifying);
                    }
                    if (countDown <= 0) {
                        countDown = 60;
                        if (view != null) {
                            view.onCountTime(countDown, true, isVerifying);
                        }
                        // Cancels through the field, which at this point holds the timer that is
                        // running this task.
                        timer.cancel();
                    }
                }
            };
            timer.schedule(timerTask, 0, 1000);
        }
    };

    public RegisterPresenter(BaseView mainView, VerificationCodeView view) {
        super(mainView);
        this.view =  view;
        model = new AccountRepository();
    }

    /**
     * 取消倒计时
     */
    public void cancelTime() {
        // Stops the ticks but leaves countDown where it is; the next successful send resets it to
        // 60.
        if (timer != null) {
            timer.cancel();
        }
    }

    public void checkVerificationCode(String email, String code) {
        if (model != null) {
            // Set before the request, so countdown ticks during the check report true.
            isVerifying = true;
            model.checkVerificationCode(email, code, new VerifyCodeCallback() {
                @Override
                public void onError(int errorCode, String msg) {
                    isVerifying = false;
                    // A failed check reports false and then moves the view with onNextView(1); a
                    // successful check uses onNextView(0) and then reports true.
                    view.onCheckVerificationCodeComplete(false);
                    if (view != null) {
                        view.onNextView(1);
                    }
                    if (msg != null) {
                        ToastUtil.showToast(msg);
                    }

                    switch (errorCode) {
                        case -2:
                            ToastUtil.showToast(getContext().getString(R.string.the_to_fail));
                            break;
                        default:
                    }
                }

                @Override
                public void onSuccess() {
                    isVerifying = false;
                    if (view != null) {
                        view.onNextView(0);
                        view.onCheckVerificationCodeComplete(true);
                    }
                }

                @Override
                public void onVerifyCodeSuccess() {

                }
            });

        }
    }

    /**
     * 更新密码
     */
    public void editNewPwd(String email, String code, String newPwd) {
        if (model != null) {
            // Stored so that codeListener.onSuccess can save this address after the update.
            this.email = email;
            model.updatePwd(email, code, newPwd, codeListener);
        }
    }

    public void registerNewAccount(String email, String pwd, String code) {
        if (model != null) {
            // Stored before the call so that the success callback below reads this value.
            this.email = email;
            model.register(email, pwd, new VerifyCodeCallback() {
                @Override
                public void onError(int errorCode, String msg) {
                    if (StringUtil.isNotNull(msg)) {
                        ToastUtil.showToast(msg);
                    }

                    view.onCheckVerificationCodeComplete(false);
                    view.onUpdatePwdFail();
                }

                @Override
                public void onSuccess() {
                    // The qualified name reads the field rather than the method's own email
                    // parameter.
                    SyncPreferences.saveLandedOnEmail(RegisterPresenter.this.email);
                    if (view != null) {
                        view.onIntent();
                    }
                }

                @Override
                public void onVerifyCodeSuccess() {

                }
            });
        }
    }

    /**
     * 发送验证码
     */
    public void sendCode(String email, int type) {
        if (model != null) {
            // type is passed through unchanged. The shared listener handles the result and starts
            // the resend countdown when the code is sent.
            model.verifyCodeEmail(email, type, codeListener);
        }
    }
}
