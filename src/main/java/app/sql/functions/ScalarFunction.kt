package app.sql.functions

/** A scalar SQL function, told apart from the others by its [id]. */
class ScalarFunction(val id: Int)
