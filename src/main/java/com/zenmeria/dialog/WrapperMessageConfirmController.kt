/*
 * Builds a confirm dialog body for SmartDialog with a title, a hint message, confirm and cancel
 * buttons, and a container for a view the caller supplies. Callers chain the setters. Each setter
 * stores its value in a field and also pushes it to the view if the view already exists.
 * onInitView looks up the views and then, in a posted runnable, replays every stored value, so
 * settings made before the dialog is built still appear. Clicks are forwarded, together with the
 * owning dialog, to the two listener interfaces.
 */
package com.zenmeria.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.zenmeria.R
import com.draradex.apparms.widget.dialog.SmartDialog

/**
 * 包装通用的弹窗
 */
class WrapperMessageConfirmController(var context: Context) : SmartDialog.BaseCustomViewController() {
    /**
     * View references stay null until onInitView runs, and every setter null-checks them so it can
     * be called before the dialog is built.
     */
    private var confirm: TextView? = null
    private var cancel: TextView? = null
    private var title: TextView? = null
    private var hintMsg: TextView? = null
    private var onConfirmClickListener: OnConfirmClickListener? = null
    private var onCancelClickListener: OnCancelClickListener? = null
    private var confirmEnable: Boolean = true
    /**
     * Defaults to false, so the cancel button stays hidden unless cancelVisible(true) is called.
     */
    private var cancelVisible = false
    private var titleText: String = ""
    private var cancelText: String = ""
    private var confirmText: String = ""
    private var hint = ""
    var contentContainer: FrameLayout? = null

    override fun onCreateView(): View {
        return LayoutInflater.from(context).inflate(R.layout.wrapper_message_comifrm_dialog, null)
    }

    override fun onInitView(view: View, dialog: SmartDialog) {
        cancel = view.findViewById(R.id.cancel)
        hintMsg = view.findViewById(R.id.hintMsg)
        title = view.findViewById(R.id.title)
        confirm = view.findViewById(R.id.confirm)
        // With no cancel listener the click just dismisses the dialog; with a listener set,
        // dismissing is left to that listener.
        cancel?.setOnClickListener {
            onCancelClickListener?.onCancel(dialog)
            if (onCancelClickListener == null) {
                dialog.dismiss()
            }
        }
        // The confirm click never dismisses on its own, so the confirm listener must dismiss the
        // dialog if it should close.
        view.findViewById<TextView>(R.id.confirm).setOnClickListener {
            onConfirmClickListener?.onConfirm(dialog)
        }
        contentContainer = view.findViewById(R.id.contentContainer)
        // Replays the stored state after the views are bound. cancelText runs after cancelVisible,
        // so its rule sets the final visibility: with cancelVisible true and cancelText "", the
        // button ends up GONE.
        view.post {
            cancelVisible(cancelVisible)
            cancelText(cancelText)
            hintMsg(hint)
            confirmEnable(confirmEnable)
            titleText(titleText)
            confirmText(confirmText)
        }
    }

    /**
     * Stores the text and the listener. The text is applied at once if the view exists, otherwise
     * during the replay in onInitView.
     */
    fun setPositive(confirmText: String, onConfirmClickListener: OnConfirmClickListener): WrapperMessageConfirmController {
        this.confirmText = confirmText
        confirmText(confirmText)
        this.onConfirmClickListener = onConfirmClickListener
        return this
    }

    /**
     * Stores the text only, which the replay in onInitView then shows; no confirm listener is set
     * here.
     */
    fun setPositive(confirmText: String): WrapperMessageConfirmController {
        this.confirmText = confirmText
        return this
    }

    fun setNegative(cancelText: String, onCancelClickListener: OnCancelClickListener): WrapperMessageConfirmController {
        this.cancelText = cancelText
        cancelText(cancelText)
        this.onCancelClickListener = onCancelClickListener
        return this
    }

    fun setNegative(cancelText: String): WrapperMessageConfirmController {
        this.cancelText = cancelText
        return this
    }

    /**
     * Has an effect only after onInitView has set contentContainer; before that the view is not
     * added. Any earlier child is removed, so the container holds one view at full width and
     * wrapped height.
     */
    fun setContentView(view: View): WrapperMessageConfirmController {
        contentContainer?.also {
            it.removeAllViews()
            view.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.addView(view)
        }
        return this
    }

    fun cancelVisible(visible: Boolean): WrapperMessageConfirmController {
        this.cancelVisible = visible
        cancel?.visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }

    fun titleText(titleText: String): WrapperMessageConfirmController {
        this.titleText = titleText
        this.title?.also {
            it.text = titleText
            // A blank title hides the title view instead of leaving an empty row.
            it.visibility = if (titleText.isBlank()) View.GONE else View.VISIBLE
        }
        return this
    }

    fun confirmText(confirmText: String): WrapperMessageConfirmController {
        this.confirmText = confirmText
        confirm?.text = confirmText
        return this
    }

    fun cancelText(cancelText: String): WrapperMessageConfirmController {
        this.cancelText = cancelText
        cancel?.also {
            // The button shows only when the text is non-blank and cancelVisible is true; failing
            // either condition keeps it GONE.
            if (cancelText.isBlank() || !cancelVisible) {
                it.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
            }
            it.text = cancelText
        }
        return this
    }

    fun hintMsg(msg: String): WrapperMessageConfirmController {
        hint = msg
        this.hintMsg?.also {
            it.text = msg
            it.visibility = if (msg.isBlank()) View.GONE else View.VISIBLE
        }
        return this
    }

    fun confirmEnable(enable: Boolean): WrapperMessageConfirmController {
        this.confirmEnable = enable
        // A disabled confirm button takes no clicks, so the confirm listener is not called.
        confirm?.isEnabled = enable
        return this
    }

    /**
     * Declared as a fun interface so a Kotlin lambda can be passed; OnCancelClickListener is a
     * plain interface and needs an object expression.
     */
    fun interface OnConfirmClickListener {
        fun onConfirm(dialog: SmartDialog)
    }

    interface OnCancelClickListener {
        fun onCancel(dialog: SmartDialog)
    }
}
