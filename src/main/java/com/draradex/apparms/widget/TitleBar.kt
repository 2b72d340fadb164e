/*
 * Builds a title bar in code from the barTitle and rightText attributes. It holds a back text with
 * an icon that finishes the hosting activity, a centred single-line title that takes the leftover
 * width, and a right text. onMeasure forces a fixed height, and callers can change the title, the
 * right text's visibility and its click handler afterwards.
 */
package com.draradex.apparms.widget

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.draradex.apparms.R

/**
 * A 48dp bar (plus its vertical padding) with a back button, a title and an optional right text.
 */
class TitleBar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val density = resources.displayMetrics.density
    private val titleView = TextView(context)
    private val rightView = TextView(context)

    init {
        gravity = Gravity.CENTER_VERTICAL
        val a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar)

        val padding = (16 * density).toInt()
        val back = TextView(context)
        back.text = "返回"
        back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.apparms_ic_back, 0, 0, 0)
        back.compoundDrawablePadding = padding / 4
        back.gravity = Gravity.CENTER_VERTICAL
        back.setPadding(padding, 0, padding, 0)
        back.setOnClickListener {
            var c = getContext()
            // The view's context may wrap the activity, for example in a ContextThemeWrapper, so
            // wrappers are unwrapped until an Activity appears; if none is found, the click does
            // nothing.
            while (c !is Activity && c is ContextWrapper) c = c.baseContext
            (c as? Activity)?.finish()
        }
        addView(back, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)

        titleView.text = a.getString(R.styleable.TitleBar_barTitle)
        titleView.textSize = 18f
        titleView.gravity = Gravity.CENTER
        titleView.setSingleLine()
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))

        val right = a.getString(R.styleable.TitleBar_rightText)
        rightView.text = right
        rightView.gravity = Gravity.CENTER_VERTICAL
        rightView.setPadding(padding, 0, padding, 0)
        // An absent or empty rightText leaves the right view GONE, so it takes no space.
        rightView.visibility = if (right.isNullOrEmpty()) GONE else VISIBLE
        addView(rightView, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
        a.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // At density 2 with 10 px padding on top and bottom, the height is 96 + 20 = 116 px; the
        // parent's height spec is ignored.
        val height = (48 * density).toInt() + paddingTop + paddingBottom
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setOnRightViewClickListener(listener: View.OnClickListener) {
        rightView.setOnClickListener(listener)
    }

    fun setRightVisible(visible: Boolean) {
        rightView.visibility = if (visible) VISIBLE else GONE
    }
}
