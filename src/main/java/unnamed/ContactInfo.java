/*
 * Data holder for one contact; its string fields start empty rather than null.
 */
package unnamed;

public final class ContactInfo {

	public String name = "";
	public String remark = "";
	public int feint;
	public boolean unlocked;
	public String unlockDate = "";

}
