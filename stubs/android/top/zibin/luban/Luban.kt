// Stand-in for top.zibin.luban.Luban (not served by any registry here): shrinks large images to JPEGs in the cache dir.
package top.zibin.luban

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileNotFoundException

/**
 * `with(context).load(paths).ignoreBy(kb).get()`: files of at most `kb` KB come back as they are;
 * larger ones are decoded at a reduced size (longer side under [MAX_SIDE] px) and saved as JPEG.
 * A file that cannot be read fails the call.
 */
class Luban private constructor(private val context: Context) {
    private var paths: List<String> = emptyList()
    private var ignoreKb = 100

    fun load(paths: List<String>) = apply { this.paths = paths }

    fun ignoreBy(kb: Int) = apply { ignoreKb = kb }

    fun get(): List<File> = paths.map { compress(File(it)) }

    private fun compress(src: File): File {
        if (!src.canRead()) throw FileNotFoundException(src.path)
        if (src.length() <= ignoreKb * 1024L) return src
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(src.path, bounds)
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2
        val bitmap = BitmapFactory.decodeFile(src.path, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: return src
        val out = File.createTempFile("luban", ".jpg", context.cacheDir)
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 75, it) }
        bitmap.recycle()
        return out
    }

    companion object {
        private const val MAX_SIDE = 1280

        @JvmStatic
        fun with(context: Context) = Luban(context)
    }
}
