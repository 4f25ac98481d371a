package unnamed;

// Stable in-place insertion sort of an array with an ItemComparator (CLDC has no java.util sorting).
public final class ParamSorter {
	public static void sort(Object[] items, ItemComparator comparator) {
		for (int i = 1; i < items.length; i++) {
			Object item = items[i];
			int j = i - 1;
			while (j >= 0 && comparator.compare(items[j], item) > 0) {
				items[j + 1] = items[j];
				j--;
			}
			items[j + 1] = item;
		}
	}
}
