/*
 * One comment record; `detail` and `dateline` default to empty strings.
 */
package unnamed;

public final class CommentInfo {
	public String id;
	public String userId;
	public String userName;
	public String detail = "";
	public String dateline = "";
}
