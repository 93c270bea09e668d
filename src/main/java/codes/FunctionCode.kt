package codes

/** A function code, told apart from the others by its [id]. */
class FunctionCode(val id: Int)
