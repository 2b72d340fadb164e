package com.zenmeria.model

import android.os.Parcel
import android.os.Parcelable

//客户
data class CustomerData(
        val Address: String, val Age: String, val Credit: String, val Education: String,
        val Job: String, val Money: String, val Residence: String, val Security: String,
        val Tel: String, val Time: String, val Usage: String, val name: String,
        val timeStamp: String
) : Parcelable {

    /**
     * Reads fields in the same order writeToParcel writes them. Reordering either side silently
     * shifts values into the wrong properties.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(Address)
        parcel.writeString(Age)
        parcel.writeString(Credit)
        parcel.writeString(Education)
        parcel.writeString(Job)
        parcel.writeString(Money)
        parcel.writeString(Residence)
        parcel.writeString(Security)
        parcel.writeString(Tel)
        parcel.writeString(Time)
        parcel.writeString(Usage)
        parcel.writeString(name)
        parcel.writeString(timeStamp)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android finds the static CREATOR field when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<CustomerData> {
        override fun createFromParcel(parcel: Parcel): CustomerData {
            return CustomerData(parcel)
        }

        /**
         * Slots start null until the framework fills them.
         */
        override fun newArray(size: Int): Array<CustomerData?> {
            return arrayOfNulls(size)
        }
    }
}
