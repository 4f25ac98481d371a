package unnamed;

public final class ChallengeRecord {
	public String title;
	public String status;
	public String date;
	public String detail = "";
	public String result = "";
}
