// Stand-in for me.nereo.multi_image_selector.MultiImageSelectorActivity (not served by any registry here): picks an image file.
package me.nereo.multi_image_selector

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.widget.ArrayAdapter
import android.widget.ListView

/**
 * Lists the paths of the device's images (newest first); tapping one returns it as a one-item
 * list under [EXTRA_RESULT] with RESULT_OK. The app always asks for a single image.
 */
class MultiImageSelectorActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val paths = ArrayList<String>()
        @Suppress("DEPRECATION")
        contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media.DATA),
            null, null,
            MediaStore.Images.Media.DATE_ADDED + " DESC"
        )?.use { c -> while (c.moveToNext()) c.getString(0)?.let { paths.add(it) } }
        val list = ListView(this)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, paths)
        list.setOnItemClickListener { _, _, position, _ ->
            setResult(RESULT_OK, Intent().putStringArrayListExtra(EXTRA_RESULT, arrayListOf(paths[position])))
            finish()
        }
        setContentView(list)
    }

    companion object {
        const val EXTRA_SHOW_CAMERA = "show_camera"
        const val EXTRA_SELECT_COUNT = "max_select_count"
        const val EXTRA_SELECT_MODE = "select_count_mode"
        const val EXTRA_RESULT = "select_result"
    }
}
