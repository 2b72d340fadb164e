/*
 * Builds its children in code from the rowIcon and rowText attributes. The row holds an icon, then
 * a text that takes the leftover width, then a sub text that callers fill through setSubText.
 */
package com.draradex.apparms.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.draradex.apparms.R

/**
 * A row of an icon, a text and a sub text on the right.
 */
class IconTextRow(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val subTextView = TextView(context)

    init {
        gravity = Gravity.CENTER_VERTICAL
        // 16dp in pixels, for example 48 px at density 3, used as the row padding and as the gap
        // after the icon.
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        val a = context.obtainStyledAttributes(attrs, R.styleable.IconTextRow)
        val icon = ImageView(context)
        icon.setImageDrawable(a.getDrawable(R.styleable.IconTextRow_rowIcon))
        addView(icon)
        val text = TextView(context)
        text.text = a.getString(R.styleable.IconTextRow_rowText)
        text.setPadding(padding, 0, 0, 0)
        // Width 0 with weight 1 makes the text take the spare width, which pushes the sub text to
        // the right edge.
        addView(text, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(subTextView)
        a.recycle()
    }

    fun setSubText(text: String) {
        subTextView.text = text
    }
}
