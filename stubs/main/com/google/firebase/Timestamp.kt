// Stand-in for Firebase's Timestamp (not served by any registry here): a point in time.
package com.google.firebase

import java.util.Date

class Timestamp(val date: Date) : Comparable<Timestamp> {
    fun toDate(): Date = date
    override fun compareTo(other: Timestamp) = date.compareTo(other.date)

    companion object {
        @JvmStatic fun now() = Timestamp(Date())
    }
}
