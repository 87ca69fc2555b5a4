package com.renrito.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import app.service.log.ServiceTypeHolder
import app.service.ServiceType
import com.renrito.android.LayoutIds

class UnionWebProgress : RelativeLayout {

    constructor(context: Context?) : super(context) {
        val loadingLayout = when (ServiceTypeHolder.serviceType) {
            ServiceType.UNION -> LayoutIds.progress_layout_union
            else -> LayoutIds.progress_layout
        }
        LayoutInflater.from(context).inflate(loadingLayout, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        val loadingLayout = when (ServiceTypeHolder.serviceType) {
            ServiceType.UNION -> LayoutIds.progress_layout_union
            else -> LayoutIds.progress_layout
        }
        LayoutInflater.from(context).inflate(loadingLayout, this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        val loadingLayout = when (ServiceTypeHolder.serviceType) {
            ServiceType.UNION -> LayoutIds.progress_layout_union
            else -> LayoutIds.progress_layout
        }
        LayoutInflater.from(context).inflate(loadingLayout, this)
    }
}
