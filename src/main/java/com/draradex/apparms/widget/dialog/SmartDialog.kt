/*
 * Builds and shows a plain Dialog around a view made by a BaseCustomViewController. solo creates
 * the builder, and the setters pick the controller and the width fraction. show creates the view,
 * lets the controller wire it with this builder, then displays it; dismiss closes the dialog that
 * was last shown.
 */
package com.draradex.apparms.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.Window

/**
 * A dialog whose content comes from a [BaseCustomViewController].
 */
class SmartDialog private constructor(private val context: Context) {
    private var controller: BaseCustomViewController? = null
    private var widthScale = 0f
    private var dialog: Dialog? = null

    fun setCustomViewController(controller: BaseCustomViewController): SmartDialog = apply {
        this.controller = controller
    }

    /**
     * The dialog's width as a fraction of the screen width.
     */
    fun setWidthScale(scale: Float): SmartDialog = apply { widthScale = scale }

    /**
     * Creates the view and initialises it synchronously, so the controller is ready when this returns.
     */
    fun show() {
        val d = Dialog(context)
        d.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A controller must be set before show, or the !! throws.
        val view = controller!!.onCreateView()
        // Passing this builder lets the controller call dismiss from its own listeners.
        controller!!.onInitView(view, this)
        d.setContentView(view)
        val window = d.window!!
        window.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        // Zero, the default, keeps the dialog's own width; for example, a scale of 0.8 on a 1080
        // px screen gives 864 px.
        if (widthScale > 0) {
            val width = (context.resources.displayMetrics.widthPixels * widthScale).toInt()
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        dialog = d
        d.show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    abstract class BaseCustomViewController {
        abstract fun onCreateView(): View

        abstract fun onInitView(view: View, dialog: SmartDialog)
    }

    companion object {
        @JvmStatic
        fun solo(context: Context) = SmartDialog(context)
    }
}
