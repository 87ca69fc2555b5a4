/*
 * An empty RelativeLayout subclass that only passes its context to its parent.
 */
package com.renrito.android.widget

import android.content.Context
import android.widget.RelativeLayout

class WmpWidget(context: Context) : RelativeLayout(context) {

}
