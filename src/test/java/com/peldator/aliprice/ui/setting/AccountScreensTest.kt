/*
 * Exercises the account screens under Robolectric against the BackendRule server: login, sign-up,
 * the terms link, a forgotten password, the profile's avatar and password change, and Facebook
 * sign-in. login() builds a resumed LoginActivity. next() takes the intent a screen just started
 * and builds that activity from it. registered() signs up without any screen and keeps the account
 * under "userInfo", and storedUser() reads it back through Gson. Robolectric does not hand a
 * finished screen's result to its caller, so the tests pass it on with receiveResult after the
 * screen finishes and before checking the caller's fields.
 */
package com.peldator.aliprice.ui.setting

import android.Manifest
import android.app.Activity
import android.text.Spanned
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.peldator.aliprice.BackendRule
import com.peldator.aliprice.Host.galleryPicture
import com.peldator.aliprice.Host.pickThePicture
import com.peldator.aliprice.Host.showsPicture
import com.peldator.aliprice.Host.tap
import com.peldator.aliprice.Host.until
import com.peldator.aliprice.R
import com.peldator.aliprice.bean.LoginInfoBean
import com.peldator.aliprice.http.Code
import com.peldator.aliprice.ui.WebViewActivity
import com.peldator.aliprice.ui.search.MultiImageSelectorActivity
import com.peldator.aliprice.ui.setting.viewmodel.LoginViewModel
import com.peldator.aliprice.ui.setting.viewmodel.RegisterViewModel
import com.peldator.aliprice.utils.SpUtils
import com.peldator.aliprice.view.MultiActionClickableSpan
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {
    @get:Rule
    val server = BackendRule()

    /**
     * setup() takes the activity through create, start and resume, so its views and listeners
     * exist when the test types or taps.
     */
    private fun login() = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    /** Starts the screen that [from] asked for, as the host would. */
    private fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        // nextStartedActivity takes the oldest started intent not yet taken, so two calls check
        // two successive starts. If the screen started nothing it gives null, and the next line
        // fails.
        val intent = shadowOf(from).nextStartedActivity
        // Checking the target class first makes a wrong navigation fail here, with both class
        // names, rather than while building the wrong screen.
        assertEquals(cls.name, intent.component!!.className)
        // The started intent is passed on, so the new screen sees the extras its caller put in.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /**
     * setText fires the field's text watchers, which is how the button-state tests see isEnabled
     * change after each edit.
     */
    private fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    /** Signs up and keeps the account as the register screen does. */
    private fun registered(name: String, email: String, password: String) {
        val vm = RegisterViewModel()
        // The call and the field share the name userRegister; the answer is read from the field
        // through server.await.
        vm.userRegister(name, email, password)
        val answer = server.await(vm.userRegister)
        // Failing here, when the signup itself is refused, keeps that failure apart from the step
        // the test is about.
        assertEquals(Code.SUCCESS.mCode, answer.code)
        // Uses the same key that storedUser() reads and that the password-change test expects to
        // find emptied.
        SpUtils.putValue("userInfo", Gson().toJson(answer.data))
    }

    /**
     * With nothing stored the value is "", for which Gson returns null, so a caller reading
     * .username fails instead of seeing a blank account.
     */
    private fun storedUser() = Gson().fromJson(SpUtils.value("userInfo", "") as String, LoginInfoBean::class.java)

    @Test
    fun logInWithEmailAndPassword() {
        registered("dan", "dan@example.com", "secret1")
        // Clearing the account kept by registered() means the later check can only pass if the
        // login screen itself stored the answer.
        SpUtils.removeValue("userInfo")
        val login = login()
        type(login, R.id.login_et_username, "dan@example.com")
        type(login, R.id.login_et_password, "secret1")
        tap(login.findViewById(R.id.login_tv_login))

        // The login screen finishing marks the end of the login; only then are its result code and
        // the stored account checked.
        until { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        // The login used the email, yet "dan" is expected, so the server's answer is what was
        // stored, not the typed text.
        assertEquals("dan", storedUser().username)
    }

    @Test
    fun withAnEmptyFieldTheLoginButtonStaysOff() {
        val login = login()
        val button = login.findViewById<TextView>(R.id.login_tv_login)
        type(login, R.id.login_et_username, "dan@example.com")
        assertFalse(button.isEnabled)
        type(login, R.id.login_et_password, "secret1")
        assertTrue(button.isEnabled)
        type(login, R.id.login_et_username, "")
        assertFalse(button.isEnabled)
    }

    @Test
    fun registerReturnsTheNewAccountToTheLoginForm() {
        val login = login()
        tap(login.findViewById(R.id.login_tv_register))
        val register = next(login, RegisterActivity::class.java)
        type(register, R.id.register_et_username, "eve")
        type(register, R.id.register_et_email, "eve@example.com")
        type(register, R.id.register_et_password, "secret1")
        register.findViewById<CheckBox>(R.id.register_checkbox).isChecked = true
        tap(register.findViewById(R.id.register_tv_register))

        // The register screen's result code and intent are handed to the login screen by hand,
        // keyed by the intent that opened it.
        until { register.isFinishing }
        val answer = shadowOf(register)
        shadowOf(login).receiveResult(register.intent, answer.resultCode, answer.resultIntent)
        // The login form gets the email, not the name "eve", together with the password that was
        // typed.
        assertEquals("eve@example.com", login.findViewById<EditText>(R.id.login_et_username).text.toString())
        assertEquals("secret1", login.findViewById<EditText>(R.id.login_et_password).text.toString())
    }

    @Test
    fun theRegisterButtonNeedsANameAValidEmailAPasswordAndTheTerms() {
        val register = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        val button = register.findViewById<TextView>(R.id.register_tv_register)
        val terms = register.findViewById<CheckBox>(R.id.register_checkbox)
        type(register, R.id.register_et_username, "eve")
        type(register, R.id.register_et_email, "eve@example")
        type(register, R.id.register_et_password, "secret1")
        terms.isChecked = true
        assertFalse(button.isEnabled)
        type(register, R.id.register_et_email, "eve@example.com")
        assertTrue(button.isEnabled)
        terms.isChecked = false
        assertFalse(button.isEnabled)
        terms.isChecked = true
        type(register, R.id.register_et_password, "")
        assertFalse(button.isEnabled)
    }

    @Test
    fun theTermsLinkOpensTheWebPage() {
        val register = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        val text = register.findViewById<TextView>(R.id.register_multi_action_text_view)
        val spans = (text.text as Spanned).getSpans(0, text.text.length, MultiActionClickableSpan::class.java)
        // Several clickable spans share one text; the one starting earliest is clicked, and the
        // next lines check that it opened the terms page.
        spans.minByOrNull { it.startIndex }!!.onClick(text)

        val web = next(register, WebViewActivity::class.java)
        assertEquals(register.getString(R.string.terms_of_service), web.findViewById<TextView>(R.id.include_tool_bar_tv_text_title).text)
        // Robolectric's WebView shadow records the last URL given to the view instead of loading
        // it, so the query part can be checked.
        assertTrue(shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl.contains("page=terms_of_service"))
    }

    @Test
    fun aForgottenPasswordIsMailedAndTheEmailReturnsToLogin() {
        registered("fay", "fay@example.com", "secret1")
        val login = login()
        tap(login.findViewById(R.id.login_tv_forget_password))
        val forget = next(login, ForgetPasswordActivity::class.java)
        type(forget, R.id.forget_password_et_email, "fay@example.com")
        tap(forget.findViewById(R.id.forget_password_tv_submit))

        until { forget.findViewById<View>(R.id.forget_password_ll_succeed).visibility == View.VISIBLE }
        // The backend's outbox file is read line by line; a line starting with the address and
        // "password " shows that a mail went to that account.
        assertTrue(Files.readAllLines(server.backend.outbox()).any { it.startsWith("fay@example.com password ") })
        tap(forget.findViewById(R.id.forget_password_tv_login))
        val answer = shadowOf(forget)
        // Tapping back to login finishes the screen, and its result is passed to the login screen
        // by hand, as in the register test.
        shadowOf(login).receiveResult(forget.intent, answer.resultCode, answer.resultIntent)
        assertEquals("fay@example.com", login.findViewById<EditText>(R.id.login_et_username).text.toString())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun changeTheAvatarAndThePasswordFromTheProfile() {
        registered("gus", "gus@example.com", "secret1")
        val person = Robolectric.buildActivity(PersonInfoActivity::class.java).setup().get()
        galleryPicture("stubs/server/data/pictures/1005003987654321.png")
        // The permissions are granted before the tap, so tapping the avatar row can go straight to
        // the picture selector without a permission prompt.
        shadowOf(person.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        tap(person.findViewById(R.id.person_rl_change_avatar))
        val selector = next(person, MultiImageSelectorActivity::class.java)
        pickThePicture(selector)
        until { selector.isFinishing }
        // The avatar is compared with the picture address now kept in the stored account, so the
        // upload answer must have been saved too.
        showsPicture(person.findViewById(R.id.person_iv_avatar), storedUser().profilepicture)

        tap(person.findViewById(R.id.person_rl_change_password))
        val change = next(person, ChangePasswordActivity::class.java)
        type(change, R.id.change_pwd_et_password, "secret1")
        type(change, R.id.change_pwd_new_et_password, "secret2")
        type(change, R.id.change_pwd_et_goon_password, "secret2")
        tap(change.findViewById(R.id.change_pwd_tv_change))

        until { change.findViewById<View>(R.id.change_pwd_ll_success).visibility == View.VISIBLE }
        // An empty "userInfo" after the change shows that changing the password also drops the
        // kept account.
        assertEquals("", SpUtils.value("userInfo", ""))
        val again = LoginViewModel()
        // A fresh view model logs in by name with the new password, which only succeeds if the
        // server took the change.
        again.startLogin("gus", "secret2")
        assertEquals(Code.SUCCESS.mCode, server.await(again.loginInfo).code)
    }

    @Test
    fun facebookSignInReachesTheBackend() {
        val login = login()
        tap(login.findViewById(R.id.include_sign_in_with_ll_face_book))

        until { login.isFinishing }
        // No credentials are typed here; a stored name starting with "fb_" shows the account came
        // through the Facebook path.
        assertTrue(storedUser().username.startsWith("fb_"))
    }
}
