/*
 * Holds a single text value, which starts non-null.
 */
package unnamed;

public final class FeedEntry {
	public String text = "";
}
