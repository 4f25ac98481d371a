/*
 * Holds one message's fields; the text fields default to empty strings.
 */
package unnamed;

public final class Message {
    public String senderName;
    public String senderId;
    public String content = "";
    public String id = "";
    public String sendTime = "";
    public int status;
}
