/*
 * Adds notNull, which runs the block only on a non-null receiver.
 */
package hiv.test.network.model

inline fun <T> T.notNull(f: (T & Any) -> Unit) {
    this?.let (f)
}
