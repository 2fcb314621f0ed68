/*
 * Content-type function that ignores its item and always returns null.
 */
package com.obrefen.elusutfu.feature.member

object NullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
