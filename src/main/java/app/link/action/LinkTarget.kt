/*
 * Maps each link target to the string compared with LinkData.value.
 */
package app.link.action

enum class LinkTarget(val value: String) {
    Main("1000");

}
