/*
 * Orders SortableEntry objects by their key field, then by their value field.
 */
package unnamed;

public final class EntryComparator implements ItemComparator {
	public final int compare(final Object first, final Object second) {
		final SortableEntry left = (SortableEntry) first;
		final SortableEntry right = (SortableEntry) second;
		final int result = left.key.compareTo(right.key);
		// Only entries whose keys compare equal fall through to the value comparison.
		if (result == 0) {
			return left.value.compareTo(right.value);
		}
		return result;
	}
}
