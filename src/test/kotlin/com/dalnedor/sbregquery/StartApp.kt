/*
 * Walks the app from its manifest launcher activity through a first run under Robolectric with
 * native graphics. Each screen's visible texts are printed and its decor view is drawn to a PNG
 * under target/screens. On the splash screen it agrees, dismisses the dialog with its negative
 * button, then grants whatever permissions were last requested and reports them granted. It then
 * follows each started activity through the intro pager to the main and login screens, so every
 * step needs the previous screen's start.
 */
package com.dalnedor.sbregquery

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The README's start command: the app as Robolectric hosts it, from the manifest's launcher activity through a
 * new user's first run. Prints each screen's activity and visible texts and writes a PNG of it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {
    private fun show(a: Activity) {
        val root = a.window.decorView
        println("== ${a.javaClass.simpleName}: ${texts(root).joinToString(" | ")}")
        val dir = File("target/screens").apply { mkdirs() }
        // Sizes are raised to at least 1 because createBitmap rejects zero, which an unlaid view
        // would give.
        val bmp = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        // Files are named by activity class, so showing the same class twice overwrites the first
        // image.
        File(dir, "${a.javaClass.simpleName}.png").outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun start() {
        println("stand-in server: ${server.baseUrl}")
        val app = RuntimeEnvironment.getApplication()
        // The intent comes from the manifest, so the run follows whichever activity is declared as
        // launcher.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val splash = launch(Class.forName(launcher.component!!.className) as Class<Activity>, launcher)
        show(splash)
        splash.findViewById<View>(R.id.agree).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        println("-- dialog: ${texts(dialog.window!!.decorView).joinToString(" | ")}")
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val asked = shadowOf(splash).lastRequestedPermission
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        // An IntArray of zeros reports each permission as PERMISSION_GRANTED, whose value is 0.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size))
        // Splash finishes only after the permission result; next then takes the activity it
        // started.
        until { splash.isFinishing }
        val intro = next(splash)
        show(intro)
        val pager = intro.findViewById<ViewPager>(R.id.viewpager)
        // Jumping to the last page and idling lets the pager create it; the enter button is
        // searched among attached pages and the visible one is tapped.
        pager.currentItem = pager.adapter!!.count - 1
        shadowOf(android.os.Looper.getMainLooper()).idle()
        (0 until pager.childCount).map { pager.getChildAt(it).findViewById<View>(R.id.btn_enter) }
            .first { it != null && it.visibility == View.VISIBLE }.performClick()
        val main = next(intro)
        show(main)
        val login = next(main)
        show(login)
    }
}
