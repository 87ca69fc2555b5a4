package com.renrito.webview.fragment

import androidx.fragment.app.FragmentManager

interface FragmentHost {
    val fragmentManager: FragmentManager
    val containerId: Int?
}
