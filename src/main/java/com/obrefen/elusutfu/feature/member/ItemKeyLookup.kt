/*
 * Index lookup applying key to items[index]; out-of-range indices throw.
 */
package com.obrefen.elusutfu.feature.member

class ItemKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
