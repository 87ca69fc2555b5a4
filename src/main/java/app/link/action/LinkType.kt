/*
 * Pairs each link type with an integer key and a domain-check flag.
 */
package app.link.action

enum class LinkType(val key: Int, private val isDomain: Boolean = false) {
    None(0x00), MenuType(0x07), UnionWeb(0x17, true);

    val isDomainCheck: Boolean
        get() = isDomain

}
