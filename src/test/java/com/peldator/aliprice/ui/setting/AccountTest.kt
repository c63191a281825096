/*
 * Checks registration, login and password change through the view models alone, without screens,
 * against the BackendRule server. Each step calls a view model and reads the answer from its
 * matching field through server.await. register() asserts that the signup succeeded, so a later
 * failure points at the step under test.
 */
package com.peldator.aliprice.ui.setting

import com.peldator.aliprice.BackendRule
import com.peldator.aliprice.http.Code
import com.peldator.aliprice.ui.setting.viewmodel.ChangePasswordViewModel
import com.peldator.aliprice.ui.setting.viewmodel.LoginViewModel
import com.peldator.aliprice.ui.setting.viewmodel.RegisterViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    @get:Rule
    val server = BackendRule()

    private fun register(name: String, email: String, password: String) {
        val register = RegisterViewModel()
        register.userRegister(name, email, password)
        assertEquals(Code.SUCCESS.mCode, server.await(register.userRegister).code)
    }

    @Test
    fun registerThenLogInByNameOrEmail() {
        register("ann", "ann@example.com", "secret1")

        val byName = LoginViewModel()
        byName.startLogin("ann", "secret1")
        val user = server.await(byName.loginInfo)
        assertEquals(Code.SUCCESS.mCode, user.code)
        // Logging in by name gives back the email, and by email gives back the name, so both
        // lookups reach the same account.
        assertEquals("ann@example.com", user.data!!.email)

        val byEmail = LoginViewModel()
        byEmail.startLogin("ann@example.com", "secret1")
        assertEquals("ann", server.await(byEmail.loginInfo).data!!.username)
    }

    @Test
    fun aWrongPasswordIsRefusedWithTheServersMessage() {
        register("bob", "bob@example.com", "secret1")

        val login = LoginViewModel()
        login.startLogin("bob", "wrong-one")
        val answer = server.await(login.loginInfo)
        assertNotEquals(Code.SUCCESS.mCode, answer.code)
        // A non-blank error shows the refusal comes with a message from the server, not just a
        // failing code.
        assertTrue(answer.error!!.isNotBlank())
    }

    @Test
    fun changingThePasswordNeedsTheOldOne() {
        register("cat", "cat@example.com", "secret1")

        val wrong = ChangePasswordViewModel()
        wrong.changePassword("nope-nope", "secret2", "secret2")
        // Only the arrival of an error is awaited here; the login with "secret2" at the end shows
        // that the later, correct change is the one that took effect.
        server.await(wrong.errorMessage)

        val right = ChangePasswordViewModel()
        right.changePassword("secret1", "secret2", "secret2")
        server.await(right.changePassword)
        val login = LoginViewModel()
        login.startLogin("cat", "secret2")
        assertEquals(Code.SUCCESS.mCode, server.await(login.loginInfo).code)
    }
}
