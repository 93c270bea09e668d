/*
 * Exposes a fixed set of function instances as static fields, plus stateless helpers that can be
 * called in any order. The text helpers turn a LIKE pattern into regex source and reverse strings
 * by code point or byte arrays in place. The timestamp helpers map unit names to ChronoUnit, check
 * ranges, and shift timestamps with overflow-checked long arithmetic. The duration variants carry
 * whole seconds out of the nano sum and defer to the seconds-only variants when the nano part is
 * zero.
 */
package app.sql.functions

import codes.FunctionCode
import com.google.protobuf.ByteString
import com.google.protobuf.Timestamp
import java.time.temporal.ChronoUnit
import time.Timestamps

/**
 * SQL function instances and helpers: LIKE pattern conversion, string and byte reversal,
 * timestamp units and timestamp arithmetic.
 */
object SqlFunctions {

    /**
     * Built once when the object initializes; JvmField exposes each as a plain static field to
     * Java callers.
     */
    @JvmField val scalar3 = ScalarFunction(3)
    @JvmField val scalar4 = ScalarFunction(4)
    @JvmField val scalar5 = ScalarFunction(5)
    @JvmField val scalar6 = ScalarFunction(6)
    @JvmField val scalar7 = ScalarFunction(7)
    @JvmField val scalar8 = ScalarFunction(8)
    @JvmField val scalar1 = ScalarFunction(1)
    @JvmField val scalar9 = ScalarFunction(9)
    @JvmField val scalar10 = ScalarFunction(10)
    @JvmField val scalar2 = ScalarFunction(2)
    @JvmField val scalar11 = ScalarFunction(11)
    @JvmField val scalar20 = ScalarFunction(20)
    @JvmField val scalar21 = ScalarFunction(21)
    @JvmField val scalar22 = ScalarFunction(22)
    @JvmField val scalar23 = ScalarFunction(23)
    @JvmField val scalar24 = ScalarFunction(24)
    @JvmField val scalar25 = ScalarFunction(25)
    @JvmField val scalar26 = ScalarFunction(26)
    @JvmField val scalar27 = ScalarFunction(27)
    @JvmField val scalar28 = ScalarFunction(28)
    @JvmField val scalar29 = ScalarFunction(29)
    @JvmField val value0 = ValueFunction(0)
    @JvmField val code15 = FunctionCode(15)
    @JvmField val code16 = FunctionCode(16)
    @JvmField val code17 = FunctionCode(17)
    @JvmField val value4 = ValueFunction(4)
    @JvmField val value3 = ValueFunction(3)
    @JvmField val value5 = ValueFunction(5)
    @JvmField val value6 = ValueFunction(6)
    @JvmField val value1 = ValueFunction(1)
    @JvmField val value2 = ValueFunction(2)
    @JvmField val code18 = FunctionCode(18)
    @JvmField val code19 = FunctionCode(19)
    @JvmField val value7 = ValueFunction(7)
    @JvmField val code20 = FunctionCode(20)
    @JvmField val value23 = ValueFunction(23)
    @JvmField val value13 = ValueFunction(13)
    @JvmField val value14 = ValueFunction(14)
    @JvmField val value15 = ValueFunction(15)
    @JvmField val value17 = ValueFunction(17)
    @JvmField val value18 = ValueFunction(18)
    @JvmField val value19 = ValueFunction(19)
    @JvmField val value20 = ValueFunction(20)
    @JvmField val value21 = ValueFunction(21)
    @JvmField val value16 = ValueFunction(16)
    @JvmField val value22 = ValueFunction(22)
    @JvmField val value8 = ValueFunction(8)
    @JvmField val value9 = ValueFunction(9)
    @JvmField val value10 = ValueFunction(10)
    @JvmField val value11 = ValueFunction(11)
    @JvmField val value12 = ValueFunction(12)
    @JvmField val value24 = ValueFunction(24)
    @JvmField val value25 = ValueFunction(25)
    @JvmField val value29 = ValueFunction(29)
    @JvmField val aggregate0 = AggregateFunction(0)
    @JvmField val aggregate1 = AggregateFunction(1)
    @JvmField val value26 = ValueFunction(26)
    @JvmField val value27 = ValueFunction(27)
    @JvmField val value28 = ValueFunction(28)

    @JvmStatic
    fun reversedBytes(value: ByteString): ByteArray {
        // Swaps from both ends toward the middle inside the array toByteArray() returns, then returns that
        // same array; for size 5, pairs 0-4 and 1-3 swap and index 2 stays, and an empty array
        // comes back unchanged.
        val bytes = value.toByteArray()
        val size = bytes.size
        for (i in 0 until size / 2) {
            val temp = bytes[i]
            bytes[i] = bytes[size - i - 1]
            bytes[size - i - 1] = temp
        }
        return bytes
    }

    /**
     * Returns the long held by this value when it is present and of kind 3, else null.
     */
    @JvmStatic
    fun OptionalValue.longValueOrNull(): Long? {
        if (!isPresent()) return null
        // A missing value() counts as kind 0, so it yields null just as an absent value or another
        // kind does.
        if ((value()?.kindNumber() ?: 0) != 3) return null
        return value()?.longValue()
    }

    /**
     * Converts a SQL LIKE pattern to a Java regex pattern.
     * - `%` matches any sequence of characters → `.*`
     * - `_` matches any single character → `.`
     * - `\` escapes the next character
     * - Other regex special characters are escaped
     */
    @JvmStatic
    @Throws(Exception::class)
    fun likePatternToRegex(pattern: String): String {
        val regex = StringBuilder()
        var i = 0
        var escaped = false

        // Single pass: for a%b_c. the output is a.*b.c\. and for a\%b it is a%b, where the regex %
        // matches only itself.
        while (i < pattern.length) {
            val c = pattern[i]
            // When escaped, % and _ fall to the else branch and stay literal, while metacharacters
            // still get a backslash.
            if (escaped) {
                // After backslash, escape regex special chars and use literal
                when (c) {
                    '\\' -> regex.append("\\\\") // Literal backslash
                    '.', '?', '*', '+', '^', '$', '(', ')', '[', ']', '{', '}', '|' -> regex.append('\\').append(c)
                    else -> regex.append(c)
                }
                escaped = false
            } else {
                when (c) {
                    '\\' -> escaped = true
                    '%' -> regex.append(".*")
                    '_' -> regex.append('.')
                    '.', '?', '*', '+', '^', '$', '(', ')', '[', ']', '{', '}', '|' -> regex.append('\\').append(c)
                    else -> regex.append(c)
                }
            }
            i++
        }

        // A trailing backslash leaves escaped set after the loop, so abc\ is rejected.
        if (escaped) {
            throw Exception("LIKE pattern ends in backslash")
        }

        // No ^ or $ anchors are added, so whole-string LIKE semantics need a full-match call.
        return regex.toString()
    }

    @JvmStatic
    fun reverseString(text: String): String {
        val sb = StringBuilder()
        var i = text.length

        // Walks backward by code point so a surrogate pair is copied as one unit in its original
        // order; an empty string skips the loop and returns empty.
        while (i > 0) {
            val codePoint = text.codePointBefore(i)
            i -= Character.charCount(codePoint)
            sb.appendCodePoint(codePoint)
        }

        return sb.toString()
    }

    /**
     * Parse a timestamp unit string to a [ChronoUnit].
     */
    @JvmStatic
    fun parseTimeUnit(unit: String): ChronoUnit {
        // Matching is exact and case-sensitive, so Hour or hours throw.
        return when (unit) {
            "microsecond" -> ChronoUnit.MICROS
            "millisecond" -> ChronoUnit.MILLIS
            "second" -> ChronoUnit.SECONDS
            "minute" -> ChronoUnit.MINUTES
            "hour" -> ChronoUnit.HOURS
            "day" -> ChronoUnit.DAYS
            else -> throw IllegalArgumentException("Unexpected timestamp unit: $unit")
        }
    }

    /**
     * Check if seconds and nanos represent a valid Timestamp.
     */
    @JvmStatic
    fun isValidTimestamp(nanos: Int, seconds: Long): Boolean {
        // Both seconds bounds are inclusive and nanos must lie in 0 to 999_999_999; note that
        // nanos comes first, as in the Timestamps.of calls below.
        return !(seconds < -62_135_596_800L || seconds > 253_402_300_799L)
                && nanos >= 0 && nanos < 1_000_000_000L
    }

    /**
     * Subtracts a number of seconds from a timestamp.
     */
    @JvmStatic
    fun subtractSeconds(timestamp: Timestamp, seconds: Long): Timestamp {
        // A zero shift returns the same instance; otherwise only the seconds change and the nanos
        // are kept.
        if (seconds == 0L) {
            return timestamp
        }
        // subtractExact throws ArithmeticException on long overflow instead of wrapping.
        val newSeconds = Math.subtractExact(timestamp.seconds, seconds)
        val nanos = timestamp.nanos
        return Timestamps.of(nanos, newSeconds)
    }

    /**
     * Subtracts a duration given as seconds and nanos from a timestamp.
     */
    @JvmStatic
    fun subtractDuration(timestamp: Timestamp, seconds: Long, nanos: Long): Timestamp {
        // With no nano part this reduces to subtractSeconds, including its zero shortcut.
        if (nanos == 0L) {
            return subtractSeconds(timestamp, seconds)
        }
        var adjustedNanos = timestamp.nanos - nanos
        // Whole seconds in the adjusted nanos reduce the seconds subtracted: timestamp.nanos at
        // 900_000_000 and nanos at -300_000_000 give 1_200_000_000, carrying 1, so seconds minus 1
        // is subtracted and 200_000_000 remains.
        val newSeconds = Math.subtractExact(timestamp.seconds, Math.subtractExact(seconds, adjustedNanos / 1_000_000_000L))
        adjustedNanos %= 1_000_000_000L
        return Timestamps.of(adjustedNanos.toInt(), newSeconds)
    }

    /**
     * Adds a number of seconds to a timestamp.
     */
    @JvmStatic
    fun addSeconds(timestamp: Timestamp, seconds: Long): Timestamp {
        if (seconds == 0L) {
            return timestamp
        }
        val newSeconds = Math.addExact(timestamp.seconds, seconds)
        val nanos = timestamp.nanos
        return Timestamps.of(nanos, newSeconds)
    }

    /**
     * Adds a duration given as seconds and nanos to a timestamp.
     */
    @JvmStatic
    fun addDuration(timestamp: Timestamp, seconds: Long, nanos: Long): Timestamp {
        // With no nano part this reduces to addSeconds.
        if (nanos == 0L) {
            return addSeconds(timestamp, seconds)
        }
        var adjustedNanos = timestamp.nanos + nanos
        // With timestamp.seconds at 10, timestamp.nanos at 800_000_000, seconds at 2 and nanos at
        // 500_000_000, the sum is 1_300_000_000 nanos, newSeconds is 10 + 2 + 1 = 13 and
        // 300_000_000 remains.
        val newSeconds = Math.addExact(Math.addExact(timestamp.seconds, seconds), adjustedNanos / 1_000_000_000L)
        adjustedNanos %= 1_000_000_000L
        // After %, the remainder is below one billion in magnitude, so toInt cannot overflow.
        return Timestamps.of(adjustedNanos.toInt(), newSeconds)
    }
}
