/*
 * Background thread that loads an achievement menu's friend ranking and rebuilds its friend list.
 * It then shows that list in place of myList and hides the loading indicator.
 */
package unnamed;

public final class FriendAchievementsThread extends Thread {
	private AchievementMenu owner;

	public FriendAchievementsThread(AchievementMenu owner) {
		this.owner = owner;
	}

	public final void run() {
		AchievementMenu.loadFriendRanking(this.owner);
		AchievementMenu.refreshFriendList(this.owner);
		// The list being shown gets clampSelection set, and the list being removed has it cleared.
		this.owner.children.removeElement(this.owner.myList);
		this.owner.children.addElement(this.owner.friendList);
		this.owner.friendList.clampSelection = true;
		this.owner.myList.clampSelection = false;
		this.owner.friendList.listener = this.owner;
		this.owner.friendList.selectFirst();
		GameClient.hideLoading();
	}
}
