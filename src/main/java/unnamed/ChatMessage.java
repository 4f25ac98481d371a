package unnamed;

public final class ChatMessage {
	public String userName;
	public String userAvatar;
	public String sendTime;
	public String content;
	public String extraInfo;

	public ChatMessage() {
		this.userAvatar = "";
		this.content = "";
		this.extraInfo = "";
	}
}
