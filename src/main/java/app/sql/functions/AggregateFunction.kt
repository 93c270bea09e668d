package app.sql.functions

/** An aggregate SQL function, told apart from the others by its [id]. */
class AggregateFunction(val id: Int)
