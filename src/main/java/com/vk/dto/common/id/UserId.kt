/*
 * Wraps a Long user id with value-based equality, hashing and string form, and parcels it as that
 * single long.
 */
package com.vk.dto.common.id

import android.os.Parcel
import android.os.Parcelable
import parcel.UserIdCreator

class UserId(@JvmField val value: Long) : Parcelable {

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is UserId) return false

		return value == other.value
	}

	override fun hashCode(): Int {
		return value.hashCode()
	}

	override fun toString(): String {
		return value.toString()
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeLong(value)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<UserId> = UserIdCreator(26)
	}
}
