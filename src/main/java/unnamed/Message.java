package unnamed;

public final class Message {
    public String name;
    public String iconPath;
    public String description = "";
    public String status = "";
    public String timeText = "";
    public int progress;
}
