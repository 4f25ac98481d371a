package unnamed;

// One key=value pair of a request's query string, sorted by GameClient.sortParams for the signature.
public final class SortableEntry {
	public String key;
	public String value;
}
