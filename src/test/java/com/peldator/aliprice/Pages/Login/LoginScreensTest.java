/*
 * Tests the login, sign-up and two-step password reset screens against the stub backend, driving
 * them through Host: typing into fields, clicking, reading the last toast and following the intent
 * each screen starts. Tests that need an existing user register it with `Host.account`, then call
 * `Host.logOut`, so the screen starts with no stored user and no session cookie. Success is judged
 * by MAIN being the next screen and by the stored user, or by direct login calls made with the
 * app's client. Failure is judged by the toast shown, or by no screen being started.
 */
package com.peldator.aliprice.Pages.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.peldator.aliprice.BackendRule;
import com.peldator.aliprice.Pages.Host;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Utils.UserInfoUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    /**
     * Compared with `Host.screenOf`, which returns the component's class name as a string.
     */
    private static final String MAIN = "com.peldator.aliprice.Pages.MainActivity";

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void aNameAndPasswordLogInAWrongPasswordIsToldAndAnEmptyFieldKeepsTheButtonOff() throws Exception {
        Host.account("ann", "ann@mail.example", "secret1");
        Host.logOut();
        LoginActivity login = Host.start(LoginActivity.class);
        View button = login.findViewById(R.id.login_tv_login);

        // The login button is enabled only while both the name and password fields hold text;
        // emptying either turns it off again.
        Host.type(login, R.id.login_et_username, "ann");
        assertFalse(button.isEnabled());
        Host.type(login, R.id.login_et_password, "secret1");
        assertTrue(button.isEnabled());
        Host.type(login, R.id.login_et_username, "");
        assertFalse(button.isEnabled());
        // The e-mail is typed in the name field, and the final login below succeeds with it, so
        // the e-mail is accepted in place of the user name.
        Host.type(login, R.id.login_et_username, "ann@mail.example");
        Host.type(login, R.id.login_et_password, "secret2");
        Host.click(login, R.id.login_tv_login);
        // The error toast appears only after the backend's answer arrives, so it is awaited rather
        // than read at once.
        Host.await(() -> "Wrong user name or password".equals(Host.toast(login)));

        Host.type(login, R.id.login_et_password, "secret1");
        Host.click(login, R.id.login_tv_login);

        assertEquals(MAIN, Host.screenOf(Host.next(login)));
        assertEquals("ann", UserInfoUtil.getUserInfo().username);
        // A direct call made with the app's client answers 200, which shows that the session from
        // the screen's login is held by that client.
        assertEquals(200, Host.member("Member/getMember", null).code);
    }

    /**
     * Fills the three fields but leaves the agreement box unchecked, so each test decides on the
     * agreement itself.
     */
    private static SignUpActivity filledSignUp(String name, String email, String password) {
        SignUpActivity signUp = Host.start(SignUpActivity.class);
        Host.type(signUp, R.id.register_et_username, name);
        Host.type(signUp, R.id.register_et_email, email);
        Host.type(signUp, R.id.register_et_password, password);
        return signUp;
    }

    @Test
    public void signingUpLogsTheNewUserIn() throws Exception {
        SignUpActivity signUp = filledSignUp("bob", "bob@mail.example", "secret2");
        ((CheckBox) signUp.findViewById(R.id.register_checkbox)).setChecked(true);
        Host.click(signUp, R.id.register_tv_register);

        assertEquals(MAIN, Host.screenOf(Host.next(signUp)));
        assertEquals("bob@mail.example", UserInfoUtil.getUserInfo().email);
        // Logs out and logs in again by name and password, which shows that the backend stored the
        // account with that password.
        Host.logOut();
        assertEquals(200, Host.login("bob", "secret2").code);
    }

    @Test
    public void signUpChecksTheAgreementThenNameEmailAndPassword() throws Exception {
        // Every field starts out invalid, and each click shows only the first rule that fails:
        // first the agreement, then the name ("b" fails and "bo" passes), an empty e-mail, an
        // e-mail without @, and finally the password "12345".
        SignUpActivity signUp = filledSignUp("b", "", "12345");
        Host.click(signUp, R.id.register_tv_register);
        assertEquals(signUp.getString(R.string.check_agreement_tips), Host.toast(signUp));

        ((CheckBox) signUp.findViewById(R.id.register_checkbox)).setChecked(true);
        Host.click(signUp, R.id.register_tv_register);
        assertEquals(signUp.getString(R.string.register_name_tips), Host.toast(signUp));
        Host.type(signUp, R.id.register_et_username, "bo");
        Host.click(signUp, R.id.register_tv_register);
        assertEquals(signUp.getString(R.string.register_email_null_tips), Host.toast(signUp));
        Host.type(signUp, R.id.register_et_email, "bo.mail.example");
        Host.click(signUp, R.id.register_tv_register);
        assertEquals(signUp.getString(R.string.register_email_error_tips), Host.toast(signUp));
        Host.type(signUp, R.id.register_et_email, "bo@mail.example");
        Host.click(signUp, R.id.register_tv_register);
        assertEquals(signUp.getString(R.string.register_password_tips), Host.toast(signUp));

        // Nothing was sent: the button stays, nobody is logged in.
        assertEquals(View.VISIBLE, signUp.findViewById(R.id.register_tv_register).getVisibility());
        // No request was sent, so nobody is stored as logged in.
        assertFalse(UserInfoUtil.checekIsLogin());
    }

    /** The first step: the e-mailed code of a password reset, checked by the server. */
    private ForgetPasswordActivity codeRequested(String email) {
        // Clicking the code button asks the backend to e-mail a code, which `Host.code` then reads
        // from the backend's outbox.
        ForgetPasswordActivity forget = Host.start(ForgetPasswordActivity.class);
        Host.type(forget, R.id.password_et_email, email);
        Host.click(forget, R.id.password_bt_code);
        return forget;
    }

    @Test
    public void aForgottenPasswordIsResetWithTheEmailedCode() throws Exception {
        Host.account("cat", "cat@mail.example", "secret1");
        Host.logOut();
        ForgetPasswordActivity forget = codeRequested("cat@mail.example");
        // The code is the last one the outbox lists for this address under type "2".
        Host.type(forget, R.id.password_et_verCode, Host.code(backend, "cat@mail.example", "2"));
        Host.click(forget, R.id.password_tv_next);

        // Robolectric only records the started intent, so the second screen is started by hand
        // from it, keeping the e-mail and `pageFromLogin` extras.
        Intent second = Host.next(forget);
        assertEquals("cat@mail.example", second.getStringExtra("email"));
        assertTrue(second.getBooleanExtra("pageFromLogin", false));
        NewPasswordSettingActivity fresh = Host.start(NewPasswordSettingActivity.class, second);
        Host.type(fresh, R.id.password_et_new, "secret9");
        Host.type(fresh, R.id.password_et_repeat, "secret9");
        Host.click(fresh, R.id.password_tv_submit);

        // Set, then logged in with the new password.
        assertEquals(MAIN, Host.screenOf(Host.next(fresh)));
        assertEquals("cat", UserInfoUtil.getUserInfo().username);
    }

    @Test
    public void theFirstStepOpensTheSecondOnlyWithTheRightCode() throws Exception {
        Host.account("dan", "dan@mail.example", "secret1");
        Host.logOut();
        ForgetPasswordActivity forget = codeRequested("dan@mail.example");
        String code = Host.code(backend, "dan@mail.example", "2");
        View next = forget.findViewById(R.id.password_tv_next);

        // Picks a wrong code that is sure to differ from the real one: 111111 if the real code is
        // 000000, otherwise 000000.
        Host.type(forget, R.id.password_et_verCode, code.equals("000000") ? "111111" : "000000");
        Host.click(forget, R.id.password_tv_next);
        // Waiting until the next button is visible again gives the answer time to arrive; only
        // then is the absence of a started screen checked.
        Host.await(() -> next.getVisibility() == View.VISIBLE);
        assertNull(shadowOf(forget).getNextStartedActivity());

        Host.type(forget, R.id.password_et_verCode, code);
        Host.click(forget, R.id.password_tv_next);
        assertEquals(NewPasswordSettingActivity.class.getName(), Host.screenOf(Host.next(forget)));
    }

    @Test
    public void theSecondStepChecksThePasswordsAndNeedsTheFirst() throws Exception {
        Host.account("eve", "eve@mail.example", "secret1");
        Host.logOut();
        // The second step is started directly with its extras, skipping the code step, so the
        // backend never confirmed a code for this address.
        NewPasswordSettingActivity fresh = Host.start(NewPasswordSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewPasswordSettingActivity.class)
                        .putExtra("email", "eve@mail.example").putExtra("pageFromLogin", true));
        View submit = fresh.findViewById(R.id.password_tv_submit);

        Host.type(fresh, R.id.password_et_new, "secret5");
        Host.type(fresh, R.id.password_et_repeat, "secret6");
        Host.click(fresh, R.id.password_tv_submit);
        // Passwords that differ are refused with their own toast; "abc" then fails the same
        // password rule and toast as sign-up.
        assertEquals(fresh.getString(R.string.twice_password_diff_tips), Host.toast(fresh));
        Host.type(fresh, R.id.password_et_new, "abc");
        Host.type(fresh, R.id.password_et_repeat, "abc");
        Host.click(fresh, R.id.password_tv_submit);
        assertEquals(fresh.getString(R.string.register_password_tips), Host.toast(fresh));

        // Without the code step the server keeps the old password.
        Host.type(fresh, R.id.password_et_new, "secret5");
        Host.type(fresh, R.id.password_et_repeat, "secret5");
        Host.click(fresh, R.id.password_tv_submit);
        Host.await(() -> submit.getVisibility() == View.VISIBLE);
        assertNull(shadowOf(fresh).getNextStartedActivity());
        // The old password still logs in and the new one does not, so the submit without the code
        // step changed nothing.
        assertNotEquals(200, Host.login("eve", "secret5").code);
        assertEquals(200, Host.login("eve", "secret1").code);
    }
}
