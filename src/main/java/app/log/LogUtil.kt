/*
 * Provides internal info and debug calls taking a tag and message.
 */
package app.log

internal object LogUtil {
    fun info(tag: String, log: String) {}
    fun debug(tag: String, log: String) {}

}
