/*
 * Holds one challenge record; the text fields start empty, while `challengeId` and `status` start
 * null.
 */
package unnamed;

public final class ChallengeEntry {
	public String challengeId;
	public String content;
	public String status;
	public String challengerUid;
	public String extraInfo;

	public ChallengeEntry() {
		this.content = "";
		this.challengerUid = "";
		this.extraInfo = "";
	}
}
