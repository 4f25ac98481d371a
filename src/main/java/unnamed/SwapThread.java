/*
 * Background thread that loads the friends list, rebuilds the friend menu and shows it in place of
 * the top-10 menu.
 */
package unnamed;

public final class SwapThread extends Thread {

	private RankScreen owner;

	public SwapThread(RankScreen owner) {
		this.owner = owner;
	}

	public final void run() {
		try {
			RankScreen.loadFriendsList(owner);
			RankScreen.rebuildFriendMenu(owner);

			// UI事件
			owner.children.removeElement(owner.top10Menu);
			owner.children.addElement(owner.friendMenu);
			// The clamp flag moves from the top-10 menu to the friend menu, the reverse of
			// ShowPageThread.
			owner.friendMenu.clampSelection = true;
			owner.top10Menu.clampSelection = false;
			owner.friendMenu.selectIndex(-1);
		} catch (Exception e) {
			// Any failure while loading or rebuilding shows the page-load-failure message; the
			// loading indicator is hidden either way.
			GameClient.showMessage(GameClient.pageLoadFailedMessage);
		}

		GameClient.hideLoading();
	}

}
