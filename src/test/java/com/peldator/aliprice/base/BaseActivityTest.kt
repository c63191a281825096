/*
 * Checks that BaseActivity's progress dialog counts shows against dismissals. Two shows need two
 * dismissals before the dialog hides. An extra dismissal does not push the count below zero,
 * because a single show after it brings the dialog back. PlainActivity fills the abstract hooks
 * with nothing and borrows an existing layout so the activity can be built.
 */
package com.peldator.aliprice.base

import com.peldator.aliprice.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {

    class PlainActivity : BaseActivity() {
        override fun initData() {}
        override fun initView() {}
        override fun layoutView() = R.layout.dialog_public_notice
        override fun onViewModelData() {}
        override fun onClickListener() {}
    }

    @Test
    fun loadingDialogHidesOnlyWhenEveryShowHasBeenDismissed() {
        val activity = Robolectric.buildActivity(PlainActivity::class.java).setup().get()

        activity.showProgressDialog()
        activity.showProgressDialog()
        // Taken after both shows, because the checks below follow one dialog object; showing again
        // reuses that same dialog rather than making a new one.
        val dialog = ShadowDialog.getLatestDialog()
        activity.disMissProgressDialog()
        assertTrue(dialog.isShowing)

        activity.disMissProgressDialog()
        assertFalse(dialog.isShowing)

        activity.disMissProgressDialog()
        activity.showProgressDialog()
        assertTrue(dialog.isShowing)
    }
}
