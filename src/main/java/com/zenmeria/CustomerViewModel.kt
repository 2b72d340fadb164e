/*
 * Turns one CustomerData into display strings, each with a fixed label prefix; desc joins job and
 * residence with three spaces.
 */
package com.zenmeria

import com.zenmeria.model.CustomerData

class CustomerViewModel(customerData: CustomerData) {
    val name = customerData.name
    val locate = customerData.address
    val amount = "金额：${customerData.money}"
    val timeLimit = "期限：${customerData.time}"
    val desc = "简况：${customerData.job}   ${customerData.residence}"
}
