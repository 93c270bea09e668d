package app.sql.functions

/** A SQL value of a given kind; kind 3 holds a long. */
class Value(private val kind: Int, private val long: Long) {
    fun kindNumber(): Int = kind

    fun longValue(): Long = long
}
