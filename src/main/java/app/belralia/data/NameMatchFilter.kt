/*
 * Predicate that keeps a RelativeLinks only when its name equals expectedName exactly.
 */
package app.belralia.data

class NameMatchFilter(private val expectedName: String) : (RelativeLinks) -> Boolean {
    override fun invoke(relativeLinks: RelativeLinks): Boolean {
        return relativeLinks.name == expectedName
    }
}
