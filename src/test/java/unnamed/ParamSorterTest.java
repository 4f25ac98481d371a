/*
 * Checks ParamSorter.sort with EntryComparator: entries order by key, then by value for equal
 * keys, and empty or one-element arrays sort without change.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ParamSorterTest {
    private static SortableEntry entry(String key, String value) {
        SortableEntry entry = new SortableEntry();
        entry.key = key;
        entry.value = value;
        return entry;
    }

    @Test
    public void sortsByKeyThenValue() {
        // The two b entries test the value tie-break; pageNo before pageSize shows plain character
        // order.
        SortableEntry[] entries = { entry("pageSize", "10"), entry("b", "2"), entry("pageNo", "1"), entry("b", "1"), entry("a", "9") };
        ParamSorter.sort(entries, new EntryComparator());
        StringBuilder sorted = new StringBuilder();
        for (SortableEntry e : entries) {
            sorted.append(e.key).append('=').append(e.value).append('&');
        }
        assertEquals("a=9&b=1&b=2&pageNo=1&pageSize=10&", sorted.toString());
    }

    @Test
    public void emptyAndSingle() {
        // An empty array must not throw.
        ParamSorter.sort(new Object[0], new EntryComparator());
        SortableEntry[] one = { entry("k", "v") };
        ParamSorter.sort(one, new EntryComparator());
        assertEquals("k", one[0].key);
    }
}
