/*
 * A FrameLayout that inflates layout_movie_view into itself on construction. setName writes its
 * text into movieNameView, and the JvmOverloads constructor allows creation from code or XML.
 */
package com.dalnedor.sbregquery.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.dalnedor.sbregquery.R
import kotlinx.android.synthetic.main.layout_movie_view.view.*

class FlowHistoryAdapter @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_movie_view, this)
    }

    fun setName(name: String) {
        movieNameView.text = name
    }

}
