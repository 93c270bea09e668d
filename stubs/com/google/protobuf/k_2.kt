/*
 * Stand-in for the shrunk protobuf class k_2: bytes that wrap a real protobuf ByteString.
 */
package com.google.protobuf

class k_2(private val bytes: ByteString) {
    /** A copy of the bytes. */
    fun t(): ByteArray = bytes.toByteArray()
}
