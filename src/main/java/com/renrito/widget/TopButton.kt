/*
 * A square button with a selector background, whose right and bottom margins are given in dp.
 * dpToPx turns dp into whole pixels. onAttachedToWindow sets the margins once, on the first attach
 * where the parent supplies margin-capable layout params.
 */
package com.renrito.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import com.renrito.webview.R

class TopButton : AppCompatButton {

    private val widthDp = 300F
    private val heightDp = 56F
    /**
     * This is initialized before either constructor body runs, so the code-only constructor can
     * use it. At density 1.5, 56dp gives 84 pixels, and toInt truncates any fraction.
     */
    private val sizePx = dpToPx(context, heightDp)

    private val rightMarginDp = 2F
    private val bottomMarginDp = 6F

    init {
        // The width in pixels is computed but never used.
        dpToPx(context, widthDp)
    }

    private var marginParams: ViewGroup.MarginLayoutParams? = null

    constructor(context: Context) : super(context) {
        background = context.resources.getDrawable(R.drawable.btn_top_selector, null)
        layoutParams = ViewGroup.LayoutParams(sizePx, sizePx)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        background = context.resources.getDrawable(R.drawable.btn_top_selector, null)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // marginParams stays null until the margins are applied, so re-attaching never applies
        // them twice. If the params are not MarginLayoutParams, the button tries again on the next
        // attach.
        if(marginParams == null) {
            (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                marginParams = this
                rightMargin = dpToPx(context, rightMarginDp)
                bottomMarginDp.let {
                    bottomMargin = dpToPx(context, it)
                }
            }
        }
    }

    private fun dpToPx(context: Context, dp: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()
    }
}
