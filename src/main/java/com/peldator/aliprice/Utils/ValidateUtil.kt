/*
 * Strings that are not blank and match Android's email pattern count as valid.
 */
package com.peldator.aliprice.utils

import android.util.Patterns

object ValidateUtil {
    fun isValidEmail(email: String?): Boolean {
        return !email.isNullOrBlank() && Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }
}
