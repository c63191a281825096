/*
 * Puts text with two links on Robolectric's clipboard, reads it back with
 * PhoneDeviceUtils.readClipboard, and checks that ParseUtils.extractHttp returns the first link,
 * which ends at the following space, and gives null for text with no link.
 */
package com.peldator.aliprice.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ClipboardLinkTest {

    @Test
    fun theFirstLinkIsTakenFromTheCopiedText() {
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("", "Lamp 12.50 USD | https://a.aliexpress.com/_mK3 and http://x.example/2"))

        val text = PhoneDeviceUtils.readClipboard()!!
        assertEquals("https://a.aliexpress.com/_mK3", ParseUtils.extractHttp(text))
        assertNull(ParseUtils.extractHttp("no link here"))
    }
}
