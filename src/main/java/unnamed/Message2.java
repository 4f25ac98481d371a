package unnamed;

public final class Message2 {
	public String text = "";
}
