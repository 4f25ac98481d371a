/*
 * Rebuilds a DownloadListScreen list on its own thread: detach, refresh, reattach, then hide the
 * loading indicator.
 */
package unnamed;

public final class MoreGamesReloadThread extends Thread {

	private DownloadListScreen owner;
	
	public MoreGamesReloadThread(DownloadListScreen instance) {
		this.owner = instance;
	}
	
	public final void run() {
		owner.children.removeElement(owner.list);
		DownloadListScreen.refresh(owner);
		owner.addComponent(owner.list);
		GameClient.hideLoading();
	}

}
