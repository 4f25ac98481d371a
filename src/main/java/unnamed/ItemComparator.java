/*
 * Compares two arbitrary objects, returning an int that orders them.
 */
package unnamed;

public interface ItemComparator {
	int compare(Object first, Object second);
}
