/*
 * Background job that clears the cached RankScreen friends and reloads them. It then swaps a
 * rebuilt friend menu into the owner, focuses it instead of the tabs, and hides loading.
 */
package unnamed;

public final class RemoveFriendThread extends Thread {
	
	private RankScreen owner;

	public RemoveFriendThread(RankScreen dlg) {
		this.owner = dlg;
	}

	public final void run() {
		RankScreen.friends = null;
		RankScreen.loadFriendsList(owner);
		owner.children.removeElement(owner.friendMenu);
		RankScreen.rebuildFriendMenu(owner);
		owner.addComponent(owner.friendMenu);
		owner.friendMenu.clampSelection = true;
		owner.tabs.clampSelection = false;
		owner.friendMenu.selectFirst();
		GameClient.hideLoading();
	}

}
