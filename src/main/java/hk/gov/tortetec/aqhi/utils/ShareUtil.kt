/*
 * Shares a screenshot. shareImage renders the window's decor view into a bitmap, writes it as a
 * PNG to cache/share/screen.png, and starts a chooser with an ACTION_SEND intent that carries a
 * FileProvider content URI.
 */
package hk.gov.tortetec.aqhi.utils

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.v4.content.FileProvider

import java.io.File
import java.io.FileOutputStream

object ShareUtil {

    /**
     * Draws the current screen into a PNG in the cache and offers it to the system's share sheet.
     */
    fun shareImage(activity: Activity) {
        val view = activity.window.decorView
        // The decor view must already be laid out; a zero width or height makes createBitmap
        // throw.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val dir = File(activity.cacheDir, "share")
        dir.mkdirs()
        // The same file name is reused, so each share overwrites the previous image.
        val file = File(dir, "screen.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "image/png"
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file))
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, null))
    }
}
