package id.norvavan.printerservice.ui

/**
 * Five values of any types, read back by destructuring: `val (a, b, c, d, e) = Tuple5(...)`.
 */
internal data class Tuple5<A, B, C, D, E>(
    val first: A,
    val second: B,
    val third: C,
    val fourth: D,
    val fifth: E,
)
