package app.sql.functions

/** A [Value] that may be absent. */
class OptionalValue(private val value: Value?) {
    fun isPresent(): Boolean = value != null

    fun value(): Value? = value
}
