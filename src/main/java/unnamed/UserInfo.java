/*
 * Plain data holder for a user's identity, location, signature and game statistics. toString joins
 * most of these fields into one labelled line.
 */
package unnamed;

/**
 * 用户信息
 */
public final class UserInfo {
	// 用户ID
	public String userId = null;
	// 代号
	public String accountId = null;
	// 用户名
	public String userName = "";
	// 省份
	public String province = "";
	// 城市
	public String city = "";
	// 头像地址
	public String pictureUrl;
	// 个性签名
	public String signature = "\u5f00\u5fc3";
	// 游戏名
	public String gameName = "";
	// 成就
	public int achievement;
	// 积分
	public int score;
	// 排名
	public int rank;
	// gameFeint
	public String gameFeint = "";

	/**
	 * userId and accountId are not included, and the online entry is always the literal false.
	 */
	public final String toString() {
		return new StringBuffer().append("User name ").append(
				userName).append(" province ").append(province)
				.append("  city ").append(city).append(
						" profilePictureUrl  ").append(pictureUrl).append(
						" sig ").append(signature).append(" gameName ")
				.append(gameName).append(" achieve ").append(achievement)
				.append(" score ").append(score).append(" rank ").append(
						rank).append(" online ").append(false).append(
						"  gameFeint ").append(gameFeint).toString();
	}
}
