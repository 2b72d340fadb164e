package com.draradex.apparms.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.ImageView

/**
 * An ImageView that writes its contentDescription across the middle of its image in
 * android:textColor, so a button whose art is a plain shape still says what it does.
 */
class WordImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.textColor))
        paint.color = a.getColor(0, Color.WHITE)
        a.recycle()
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = 14 * resources.displayMetrics.scaledDensity
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val word = contentDescription ?: return
        canvas.drawText(word, 0, word.length, width / 2f, (height - paint.ascent() - paint.descent()) / 2, paint)
    }
}
