/*
 * Displays one customer's loan request, read from a parcelable in the launch extras, in labelled
 * text views and icon rows. It also offers a take-order button. customerData is set in
 * onCreateWithExtras and read in onPostActivityCreated, so the first must have run with a "data"
 * extra before the second. Tapping take opens a confirm dialog whose positive action opens
 * InfoAuthFragment through UniqueActivity.
 */
package com.zenmeria

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zenmeria.dialog.WrapperMessageConfirmController
import com.zenmeria.model.CustomerData
import com.draradex.apparms.widget.IconTextRow
import com.draradex.apparms.widget.dialog.SmartDialog

class WrapperCustomerOrderDetail : UniqueActivity.UniFragment() {

    /**
     * Stays uninitialized when extras are null, and any later read then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var customerData: CustomerData

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.wrapper_fragment_customer_order_detail, container, false)


    override fun onCreateWithExtras(savedInstanceState: Bundle?, extras: Bundle?) {
        if (extras != null) {
            // The !! throws if the bundle holds no "data" parcelable.
            customerData = extras.getParcelable("data")!!
        }
    }

    override fun onPostActivityCreated(savedInstanceState: Bundle?) {
        // Amount, limit and usage are placed into format strings, while the remaining fields are
        // assigned as they are.
        requireView().findViewById<TextView>(R.id.amount).text =
            getString(R.string.loan_amount, customerData.money)
        requireView().findViewById<TextView>(R.id.limit).text =
            getString(R.string.loan_limit, customerData.time)
        requireView().findViewById<TextView>(R.id.usage).text =
            getString(R.string.loan_usage, customerData.usage)
        requireView().findViewById<IconTextRow>(R.id.address).setSubText(customerData.address)
        requireView().findViewById<TextView>(R.id.name).text = customerData.name
        // The label means application time and is joined straight onto timeStamp with no space or
        // separator between them.
        requireView().findViewById<TextView>(R.id.time).text = "申请时间" + customerData.timeStamp
        requireView().findViewById<IconTextRow>(R.id.age).setSubText(customerData.age)
        requireView().findViewById<IconTextRow>(R.id.residence).setSubText(customerData.residence)
        requireView().findViewById<IconTextRow>(R.id.job).setSubText(customerData.job)
        requireView().findViewById<IconTextRow>(R.id.phone).setSubText(customerData.tel)
        requireView().findViewById<IconTextRow>(R.id.education).setSubText(customerData.education)
        requireView().findViewById<IconTextRow>(R.id.security).setSubText(customerData.security)
        requireView().findViewById<IconTextRow>(R.id.credit).setSubText(customerData.credit)
        requireView().findViewById<TextView>(R.id.take).setOnClickListener {
            // The hint tells the user that their real information is not verified and must be
            // verified before taking an order; the cancel button reads 取消.
            val controller =
                WrapperMessageConfirmController(context!!).cancelVisible(true).cancelText("取消")
                    .hintMsg("您尚未验证真实信息， 请验证信息后再接单 ！").setPositive("确定", object :
                        WrapperMessageConfirmController.OnConfirmClickListener {
                        override fun onConfirm(dialog: SmartDialog) {
                            UniqueActivity.launcher(
                                this@WrapperCustomerOrderDetail,
                                InfoAuthFragment::class.java
                            ).execute()
                            // Dismissing after the launch keeps the dialog from staying over this
                            // screen when the user comes back.
                            dialog.dismiss()
                        }
                    })
            // activity!! throws when the fragment is detached; the dialog is shown with a width
            // scale of 0.7.
            SmartDialog.solo(activity!!).setCustomViewController(controller).setWidthScale(0.7f)
                .show()
        }

    }


}
