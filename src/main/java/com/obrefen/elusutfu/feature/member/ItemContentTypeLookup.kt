/*
 * Turns an item-to-contentType function into an index lookup over items; an index past the list
 * throws.
 */
package com.obrefen.elusutfu.feature.member

class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
