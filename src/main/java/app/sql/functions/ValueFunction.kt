package app.sql.functions

/** A value SQL function, told apart from the others by its [id]. */
class ValueFunction(val id: Int)
