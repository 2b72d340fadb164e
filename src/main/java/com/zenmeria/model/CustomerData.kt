/*
 * Holds one customer's thirteen text fields and lets Android pass them around as a Parcel. The
 * secondary constructor and writeToParcel must handle the fields in the same order, because a
 * parcel is read back by position.
 */
package com.zenmeria.model

import android.os.Parcel
import android.os.Parcelable

//客户
data class CustomerData(
        val address: String, val age: String, val credit: String, val education: String,
        val job: String, val money: String, val residence: String, val security: String,
        val tel: String, val time: String, val usage: String, val name: String,
        val timeStamp: String
) : Parcelable {

    /**
     * Reads the fields in the order writeToParcel wrote them; each !! throws if a null string
     * comes back, which the non-null fields never write.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(address)
        parcel.writeString(age)
        parcel.writeString(credit)
        parcel.writeString(education)
        parcel.writeString(job)
        parcel.writeString(money)
        parcel.writeString(residence)
        parcel.writeString(security)
        parcel.writeString(tel)
        parcel.writeString(time)
        parcel.writeString(usage)
        parcel.writeString(name)
        parcel.writeString(timeStamp)
    }

    /**
     * Zero means the flattened form holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Kotlin emits the static CREATOR field Android looks up when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<CustomerData> {
        override fun createFromParcel(parcel: Parcel): CustomerData {
            return CustomerData(parcel)
        }

        /**
         * Slots start null for the caller to fill.
         */
        override fun newArray(size: Int): Array<CustomerData?> {
            return arrayOfNulls(size)
        }
    }
}
