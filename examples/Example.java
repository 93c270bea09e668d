/*
 * Calls SqlFunctions helpers once each on fixed inputs and prints one labelled line per result.
 * The timestamp inputs are built with Timestamps.of, which takes nanos before seconds, so
 * 800_000_000, 10 means 10 s 800000000 ns.
 */
import app.sql.functions.OptionalValue;
import app.sql.functions.SqlFunctions;
import app.sql.functions.Value;
import com.google.protobuf.ByteString;
import com.google.protobuf.Timestamp;
import java.util.Arrays;
import time.Timestamps;

/** Calls each job of SqlFunctions once, as a Java caller does, and prints the results. */
public class Example {
    /**
     * Prints the raw seconds and nanos fields without normalising or formatting them as a date.
     */
    static String show(Timestamp timestamp) {
        return timestamp.getSeconds() + " s " + timestamp.getNanos() + " ns";
    }

    public static void main(String[] args) throws Exception {
        System.out.println("ids: scalar3 " + SqlFunctions.scalar3.getId() + ", value0 " + SqlFunctions.value0.getId()
                + ", aggregate1 " + SqlFunctions.aggregate1.getId() + ", code20 " + SqlFunctions.code20.getId());
        // The tests expect "a.*b.c\\." for this pattern: % becomes .*, _ becomes . and the literal
        // dot is escaped.
        System.out.println("LIKE a%b_c. -> " + SqlFunctions.likePatternToRegex("a%b_c."));
        System.out.println("reverse abc -> " + SqlFunctions.reverseString("abc"));
        ByteString bytes = ByteString.copyFrom(new byte[] {1, 2, 3, 4, 5});
        System.out.println("reverse bytes -> " + Arrays.toString(SqlFunctions.reversedBytes(bytes)));
        System.out.println("unit hour -> " + SqlFunctions.parseTimeUnit("hour"));
        // Nanos come first. 1000000000 is one past the largest nanos the tests accept, so this
        // prints false.
        System.out.println("valid 0 s 1000000000 ns -> " + SqlFunctions.isValidTimestamp(1_000_000_000, 0));
        // The nanos sum 800000000 + 500000000 = 1300000000 carries one second, giving 13 s
        // 300000000 ns.
        System.out.println("10 s 800000000 ns + 2 s 500000000 ns -> "
                + show(SqlFunctions.addDuration(Timestamps.of(800_000_000, 10), 2, 500_000_000)));
        // 100000000 − 300000000 is negative, so one second is borrowed, giving 7 s 800000000 ns.
        System.out.println("10 s 100000000 ns - 2 s 300000000 ns -> "
                + show(SqlFunctions.subtractDuration(Timestamps.of(100_000_000, 10), 2, 300_000_000)));
        // Kind 3 holds a long, so this prints 42. Any other kind would print null.
        System.out.println("long of kind 3 value 42 -> " + SqlFunctions.longValueOrNull(new OptionalValue(new Value(3, 42))));
    }
}
