package time

import app.sql.functions.SqlFunctions
import com.google.protobuf.Timestamp

/** Builds checked timestamps. */
object Timestamps {

    /**
     * Builds a timestamp from nanos and seconds, nanos first. A negative nanos remainder borrows
     * one second; a result outside the valid range throws [IllegalArgumentException].
     */
    @JvmStatic
    fun of(nanos: Int, seconds: Long): Timestamp {
        val borrow = if (nanos < 0) 1 else 0
        val validNanos = nanos + borrow * 1_000_000_000
        val validSeconds = seconds - borrow
        require(SqlFunctions.isValidTimestamp(validNanos, validSeconds)) {
            "Timestamp out of range: $validSeconds s $validNanos ns"
        }
        return Timestamp.newBuilder().setSeconds(validSeconds).setNanos(validNanos).build()
    }
}
