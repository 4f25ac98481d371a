package unnamed;

public final class ContactInfo {

	public String name = "";
	public String remark = "";
	public int status;
	public boolean online;
	public String avatarUrl = "";

}
