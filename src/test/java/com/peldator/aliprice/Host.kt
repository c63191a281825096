package com.peldator.aliprice

import android.app.Activity
import android.app.Dialog
import android.content.ContentValues
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peldator.aliprice.http.Api
import com.peldator.aliprice.utils.ViewClickDelay
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.URL
import java.time.Duration

/**
 * The host's part in the screen tests: it runs the main looper (its clock moves 50 ms a step) while the app's worker
 * threads answer, starts the activities the app starts, and taps as a user does, more than the app's half-second tap
 * guard apart (the guard reads the real clock).
 */
object Host {
    fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("not within 10 s")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /** Starts the next activity the app started, which must be of this type. */
    fun <T : Activity> next(type: Class<T>): T {
        val app = RuntimeEnvironment.getApplication()
        until { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(type.name, intent.component?.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    fun tap(view: View) {
        ViewClickDelay.lastClickTime = 0
        assertTrue(view.performClick())
    }

    /** Puts a copy of this picture into the gallery as a camera photo; returns its path there. */
    fun galleryPicture(file: String): String {
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        val row = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, File(file).name)
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/Camera")
        })!!
        val picture = resolver.query(row, arrayOf(MediaStore.Images.Media.DATA), null, null, null)!!.use { it.moveToFirst(); it.getString(0) }
        File(file).copyTo(File(picture))
        return picture
    }

    /** Taps the one gallery picture in the app's picture selector (the grid's first cell is the camera). */
    fun pickThePicture(selector: Activity) {
        val grid = selector.findViewById<RecyclerView>(R.id.multi_image_recycler_view)
        until { grid.adapter!!.itemCount == 2 && grid.findViewHolderForAdapterPosition(1) != null }
        tap(grid.findViewHolderForAdapterPosition(1)!!.itemView)
    }

    /** Waits until the view shows the one-colour picture served at this address (needs the native graphics). */
    fun showsPicture(view: ImageView, address: String) {
        val colour = URL(Api.url(address)).openStream().use { BitmapFactory.decodeStream(it) }.getPixel(0, 0)
        until { (view.drawable as? BitmapDrawable)?.bitmap?.getPixel(0, 0) == colour }
    }

    /** The dialog on show that holds this view. */
    fun dialogWith(id: Int): Dialog {
        var dialog: Dialog? = null
        until {
            dialog = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }
            dialog != null
        }
        return dialog!!
    }

    /** Whether a text on show in the activity holds this one. */
    fun shows(activity: Activity, text: String): Boolean = shows(activity.window.decorView, text)

    private fun shows(view: View, text: String): Boolean = view.isShown &&
        ((view is TextView && view.text.contains(text)) ||
            (view is ViewGroup && (0 until view.childCount).any { shows(view.getChildAt(it), text) }))
}
