/*
 * Shows the customer screen and handles taps on three controls. The find control either opens the
 * main screen or sends the user to login. The rank and filter controls both open the same wheel
 * picker with three choices. Click listeners are attached once the host activity exists. A new
 * picker is built on every tap and kept in a field.
 */
package com.zenmeria

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.zenmeria.login.LoginActivity
import com.draradex.apparms.Launcher
import com.draradex.apparms.TranslucentActivity
import com.draradex.apparms.widget.TitleBar

class WrapperCustomerFragment : BaseFragment(), View.OnClickListener {

    /**
     * Holds the most recently built picker; each showItemSelector call builds a new one and
     * replaces it.
     */
    private var picker: OptionsPickerView<String>? = null

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.find -> {
                // A non-blank stored phone counts as logged in; an empty or whitespace-only phone
                // sends the user to login instead.
                if (WrapperPreference.get().phone.isNotBlank()) {
                    val intent = Intent(context, MainActivity::class.java)
                    intent.putExtra("MAIN_INDEX", 1)
                    startActivity(intent)
                } else {
                    Launcher.with(this, LoginActivity::class.java).execute()
                }
            }
            // Rank and filter share one option list: by age, by amount and by time.
            R.id.rank, R.id.filter -> showItemSelector(arrayOf("按年龄", "按金额", "按时间"))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.wrapper_fragment_customer, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Only a TranslucentActivity host gets the title bar pushed down by the status bar height;
        // any other host leaves it unpadded.
        if (activity != null && activity is TranslucentActivity) {
            (activity as TranslucentActivity).addStatusBarHeightPaddingTop(requireView().findViewById<TitleBar>(R.id.titleBar))
        }
        requireView().findViewById<TextView>(R.id.find).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.filter).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.rank).setOnClickListener(this)
    }

    /**
     * The picker has a single column because the second and third lists are null, and cycling is
     * off for every wheel; context!! throws if the fragment is detached.
     */
    private fun showItemSelector(item: Array<String>) {
        val list = item.asList()
        picker = OptionsPickerBuilder(context, OnOptionsSelectListener { _, _, _, _ ->
        }).setCyclic(false, false, false).setTextColorCenter(
            ContextCompat.getColor(
                context!!,
                R.color.wrapperTextColorTitle
            )
        ).setTextColorOut(ContextCompat.getColor(context!!, R.color.wrapperTextColorAssist))
            .setDividerColor(ContextCompat.getColor(context!!, R.color.wrapperColorDivider))
            .setLineSpacingMultiplier(2.2f).build<String>()
        picker?.setPicker(list, null, null)
        picker?.show()
    }
}
