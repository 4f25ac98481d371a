package unnamed;

// Reloads the current page of the comments tab (paging, or after a delete) and rebuilds its list
public final class CommentReloadThread extends Thread {
	private CommentScreen owner;

	public CommentReloadThread(CommentScreen owner) {
		this.owner = owner;
	}

	public final void run() {
		CommentScreen.loadFirstData(this.owner);
		this.owner.children.removeElement(this.owner.firstList);
		CommentScreen.buildFirstPage(this.owner);
		this.owner.addComponent(this.owner.firstList);
		this.owner.firstList.clampSelection = true;
		this.owner.firstList.selectFirst();
		GameClient.hideLoading();
	}
}
