package com.obrefen.elusutfu.feature.member

/**
 * Always returns null, whatever the item.
 */
object NullKeyFunction : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
