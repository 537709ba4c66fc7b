/*
 * Drives the login and forgot-password screens under Robolectric against the cloud service
 * AppTestBase provides, covering registration, password reset, login and one input widget.
 * verifyPhone takes either link from the login screen through phone entry, a wrong code and then
 * the right one. setPassword finishes on the success page, and assertOpensHome checks what a login
 * leaves behind. Replies come asynchronously, so each step waits on a waitFor condition, and
 * toasts are read from Robolectric's shadow.
 */
package com.dormetia.odm.kissfit.jobs;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dormetia.odm.kissfit.AppTestBase;
import com.dormetia.odm.kissfit.database.ListWriter;
import com.dormetia.odm.kissfit.logic.bean.ScalesBean;
import com.dormetia.odm.kissfit.ui.activity.ForgotPasswordActivity;
import com.dormetia.odm.kissfit.ui.activity.HomeActivity;
import com.dormetia.odm.kissfit.ui.activity.LoginActivity;
import com.dormetia.odm.kissfit.ui.home.RegisterPresenter;
import com.dormetia.odm.kissfit.ui.widget.widget.CustomInputLayout;
import com.dormetia.qingling.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2-4: register by phone and code, reset a password, log in. */
public class AccountJobsTest extends AppTestBase {

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Reads only the view's own visibility flag, not whether a parent hides it.
     */
    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Phone page, then the code page: a wrong code shows the server's message, the right one leads on. */
    private static ForgotPasswordActivity verifyPhone(int loginLink, String phone) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, loginLink);
        // The link's intent is only recorded by the shadow, so the next screen is built from it
        // here.
        ForgotPasswordActivity screen = Robolectric.buildActivity(ForgotPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(screen, R.id.id_forgot_email_input, phone);
        click(screen, R.id.id_recover_pwd_next_btn);
        waitFor(() -> shown(screen, R.id.id_verification_code));
        String code = cloud.lastCode(phone);
        // The wrong code is six digits that differ from the code cloud last issued for this phone,
        // so the first try always fails.
        type(screen, R.id.id_code_input, code.equals("000000") ? "111111" : "000000");
        click(screen, R.id.id_next_btn);
        // Wait for the server's error toast; the code page must still be showing afterwards.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(screen, R.id.id_verification_code));
        type(screen, R.id.id_code_input, code);
        click(screen, R.id.id_next_btn);
        // The right code leads to the new-password page, which registration and reset both use.
        waitFor(() -> shown(screen, R.id.id_set_new_password_layout));
        return screen;
    }

    private static void setPassword(ForgotPasswordActivity screen, String password) throws Exception {
        type(screen, R.id.id_new_password_input, password);
        type(screen, R.id.id_ensure_new_password_input, password);
        click(screen, R.id.id_set_btn);
        waitFor(() -> shown(screen, R.id.id_success_layout));
        ((RegisterPresenter) screen.getPresenter()).cancelTime();
    }

    /** A login opens home and closes, and the scale list it fetches afterwards is stored. */
    private static void assertOpensHome(LoginActivity login) throws Exception {
        // The scale list is fetched after login, so waiting until it is stored comes before the
        // started screen and the finishing flag are checked.
        waitFor(() -> new ListWriter().getCount(ScalesBean.class) > 0);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerByPhoneAndCode() throws Exception {
        String phone = "13900000001";
        setPassword(verifyPhone(R.id.id_register_tv, phone), "fresh12");
        // The chosen password is proved by logging in through the cloud API directly.
        post("user/login", "userName", phone, "password", "fresh12");
    }

    @Test
    public void resetPasswordThenLogIn() throws Exception {
        // newAccount takes a password, a height and a yyyyMMdd birthday, and returns the account,
        // which serves as the phone number in verifyPhone.
        String account = newAccount("old123", "170", "19900101");
        setPassword(verifyPhone(R.id.id_forgot_password_tv, account), "new456");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A fresh login screen already holds the account that was just reset.
        assertEquals(account, ((TextView) login.findViewById(R.id.id_login_account_input)).getText().toString());
        type(login, R.id.id_login_password_input, "new456");
        click(login, R.id.id_login_btn);
        assertOpensHome(login);
    }

    @Test
    public void logIn() throws Exception {
        String account = newAccount("secret1", "170", "19900101");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.id_login_password_input, "secret1");
        click(login, R.id.id_login_btn);
        // With the account field empty, the screen refuses locally with the email_not_null text
        // and keeps its button.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.email_not_null), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(login, R.id.id_login_btn));

        type(login, R.id.id_login_account_input, account);
        type(login, R.id.id_login_password_input, "wrong1");
        click(login, R.id.id_login_btn);
        // A wrong password brings the server's error toast, shows the button again and starts no
        // new screen.
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()) && shown(login, R.id.id_login_btn));
        assertNull(shadowOf(login).getNextStartedActivity());

        type(login, R.id.id_login_password_input, "secret1");
        click(login, R.id.id_login_btn);
        assertOpensHome(login);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void inputRowTakesItsTextSizeInPixels() {
        // Under xhdpi 1 dp is 2 px, so a size read as dp would give 60; getting 30 shows the px
        // value is kept as given.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.inputTextSize, "30px").build();
        CustomInputLayout row = new CustomInputLayout(RuntimeEnvironment.getApplication(), attrs);
        assertEquals(30f, row.getEditText().getTextSize(), 0f);
    }
}
