package com.zenmeria.model

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey

//讨论
@Entity
data class DiscussData(
        @PrimaryKey(autoGenerate = true) val id: Int?, val phone: String, val avatar: String,
        val nick: String, val time: String, val content: String
) : Parcelable {

    /**
     * Reads fields in the same order writeToParcel writes them; a null id is written as -1.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt().takeIf { it >= 0 },
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A Parcel cannot hold a null Int, so null is written as -1 and the reader turns it back
        // into null; any negative id would also come back as null.
        parcel.writeInt(id ?: -1)
        parcel.writeString(phone)
        parcel.writeString(avatar)
        parcel.writeString(nick)
        parcel.writeString(time)
        parcel.writeString(content)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DiscussData> {
        override fun createFromParcel(parcel: Parcel): DiscussData {
            return DiscussData(parcel)
        }

        override fun newArray(size: Int): Array<DiscussData?> {
            return arrayOfNulls(size)
        }
    }
}
