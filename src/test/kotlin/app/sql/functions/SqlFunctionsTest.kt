/*
 * Unit tests that pin SqlFunctions behaviour: function ids, LIKE-to-regex conversion, string and
 * byte reversal, time-unit parsing, the valid timestamp range, and timestamp arithmetic with nanos
 * carry and borrow. Start timestamps come from Timestamps.of, which takes nanos before seconds.
 * assertTimestamp checks the results.
 */
package app.sql.functions

import app.sql.functions.SqlFunctions.longValueOrNull
import com.google.protobuf.ByteString
import com.google.protobuf.Timestamp
import java.time.temporal.ChronoUnit
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertSame
import kotlin.test.assertTrue
import time.Timestamps

class SqlFunctionsTest {

    /**
     * Compares seconds and nanos as one pair, so a failure reports both fields together.
     */
    private fun assertTimestamp(seconds: Long, nanos: Int, timestamp: Timestamp) {
        assertEquals(seconds to nanos, timestamp.seconds to timestamp.nanos)
    }

    @Test
    fun functionInstancesCarryTheirIds() {
        assertEquals(3, SqlFunctions.scalar3.id)
        assertEquals(0, SqlFunctions.value0.id)
        assertEquals(1, SqlFunctions.aggregate1.id)
        assertEquals(20, SqlFunctions.code20.id)
    }

    @Test
    fun likePatternBecomesRegex() {
        assertEquals("a.*b.c\\.", SqlFunctions.likePatternToRegex("a%b_c."))
        // An escaped percent stays a literal % instead of turning into .*.
        assertEquals("a%b", SqlFunctions.likePatternToRegex("a\\%b"))
        // A trailing backslash with nothing left to escape must throw.
        assertFailsWith<Exception> { SqlFunctions.likePatternToRegex("abc\\") }
    }

    @Test
    fun stringReversesByCodePoint() {
        // The emoji's surrogate pair keeps its order, which shows that reversal works on code
        // points rather than on chars.
        assertEquals("b\uD83D\uDE00a", SqlFunctions.reverseString("a\uD83D\uDE00b"))
        assertEquals("", SqlFunctions.reverseString(""))
    }

    @Test
    fun bytesReverse() {
        val value = ByteString.copyFrom(byteArrayOf(1, 2, 3, 4, 5))
        assertContentEquals(byteArrayOf(5, 4, 3, 2, 1), SqlFunctions.reversedBytes(value))
    }

    @Test
    fun timeUnitNamesAreExact() {
        assertEquals(ChronoUnit.HOURS, SqlFunctions.parseTimeUnit("hour"))
        // Unit names match case-sensitively, so "Hour" is rejected.
        assertFailsWith<IllegalArgumentException> { SqlFunctions.parseTimeUnit("Hour") }
    }

    @Test
    fun timestampRangeIsInclusive() {
        // Both range ends are accepted, and one second beyond each end is rejected. Arguments are
        // nanos, then seconds.
        assertTrue(SqlFunctions.isValidTimestamp(0, -62_135_596_800L))
        assertTrue(SqlFunctions.isValidTimestamp(999_999_999, 253_402_300_799L))
        assertFalse(SqlFunctions.isValidTimestamp(0, -62_135_596_801L))
        assertFalse(SqlFunctions.isValidTimestamp(0, 253_402_300_800L))
        assertFalse(SqlFunctions.isValidTimestamp(1_000_000_000, 0))
        // Nanos must lie within 0..999999999 at both ends.
        assertFalse(SqlFunctions.isValidTimestamp(-1, 0))
    }

    @Test
    fun addingCarriesNanosAndChecksRange() {
        val start = Timestamps.of(800_000_000, 10)
        assertTimestamp(13, 300_000_000, SqlFunctions.addDuration(start, 2, 500_000_000))
        assertTimestamp(12, 800_000_000, SqlFunctions.addDuration(start, 2, 0))
        // Adding zero seconds returns the same instance, not an equal copy.
        assertSame(start, SqlFunctions.addSeconds(start, 0))
        assertFailsWith<IllegalArgumentException> {
            SqlFunctions.addSeconds(Timestamps.of(0, 253_402_300_799L), 1)
        }
    }

    @Test
    fun subtractingBorrowsASecondAndChecksOverflow() {
        val start = Timestamps.of(100_000_000, 10)
        assertTimestamp(7, 800_000_000, SqlFunctions.subtractDuration(start, 2, 300_000_000))
        assertSame(start, SqlFunctions.subtractDuration(start, 0, 0))
        // Long.MIN_VALUE seconds must fail with ArithmeticException, not with the range check's
        // IllegalArgumentException.
        assertFailsWith<ArithmeticException> { SqlFunctions.subtractSeconds(start, Long.MIN_VALUE) }
    }

    @Test
    fun longOfOptionalValueNeedsKindThree() {
        assertEquals(42L, OptionalValue(Value(3, 42)).longValueOrNull())
        assertNull(OptionalValue(Value(2, 42)).longValueOrNull())
        // A missing value gives null, just as a kind other than 3 does.
        assertNull(OptionalValue(null).longValueOrNull())
    }
}
