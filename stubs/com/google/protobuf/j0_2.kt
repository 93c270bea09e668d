/*
 * Stand-in for the shrunk protobuf class j0_2: a timestamp that wraps a real protobuf Timestamp.
 */
package com.google.protobuf

class j0_2(private val timestamp: Timestamp) {
    /** The seconds of the timestamp. */
    fun w(): Long = timestamp.seconds

    /** The nanos of the timestamp. */
    fun v(): Int = timestamp.nanos
}
