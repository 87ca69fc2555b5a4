/*
 * A progress container that inflates one of two loading layouts into itself, chosen from the
 * service type in ServiceTypeHolder. UNION gets the union layout; any other value gets the default
 * layout.
 */
package com.renrito.widget

import com.renrito.webview.R

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import app.service.log.ServiceTypeHolder
import app.service.ServiceType

class UnionWebProgress : RelativeLayout {

    constructor(context: Context?) : super(context) {
        // The type is read only at construction, so a later change of service type does not swap
        // the layout of an existing view.
        val loadingLayout = when (ServiceTypeHolder.serviceType) {
            ServiceType.UNION -> R.layout.progress_layout_union
            else -> R.layout.progress_layout
        }
        // Passing this as the root adds the inflated views as its children.
        LayoutInflater.from(context).inflate(loadingLayout, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        val loadingLayout = when (ServiceTypeHolder.serviceType) {
            ServiceType.UNION -> R.layout.progress_layout_union
            else -> R.layout.progress_layout
        }
        LayoutInflater.from(context).inflate(loadingLayout, this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        val loadingLayout = when (ServiceTypeHolder.serviceType) {
            ServiceType.UNION -> R.layout.progress_layout_union
            else -> R.layout.progress_layout
        }
        LayoutInflater.from(context).inflate(loadingLayout, this)
    }
}
