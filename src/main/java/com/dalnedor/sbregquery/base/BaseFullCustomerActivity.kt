/*
 * After the parent's setup, applies a status-bar style chosen by setStatusDark. When the layout
 * has a view with id customer, it shows or hides that view and makes a tap on it open
 * HtmlActivity. Subclasses steer both by overriding showCustome and getActivityCustomeIitle.
 */
package com.dalnedor.sbregquery.base

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.activity.HtmlActivity
import com.bratatra.a86sblibrary.base.BaseFullStatusActivity

abstract class BaseFullCustomerActivity : BaseFullStatusActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeStatusDark(setStatusDark())
        // Layouts without this view skip the whole block, so the repeated non-null lookups below
        // only run once the view is known to exist.
        if (findViewById<View?>(R.id.customer) != null) {
            if (showCustome()) {
                findViewById<View>(R.id.customer).visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.customer).visibility = View.GONE
            }
            findViewById<View>(R.id.customer).setOnClickListener {
                val intent = Intent(this, HtmlActivity::class.java)
                intent.putExtra("viewtitle", getActivityCustomeIitle())
                startActivity(intent)
            }

        }
    }

    open fun getActivityCustomeIitle(): String {
        return "top"
    }

    open fun showCustome(): Boolean {
        return true
    }
}
