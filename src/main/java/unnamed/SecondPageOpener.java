/*
 * Background thread that loads and builds the second page, then swaps it in for the first list
 * among the owner's children and gives it the selection highlight.
 */
package unnamed;

public final class SecondPageOpener extends Thread {
	private CommentScreen owner;

	public SecondPageOpener(CommentScreen owner) {
		this.owner = owner;
	}

	public final void run() {
		CommentScreen.loadSecondData(this.owner);
		CommentScreen.buildSecondPage(this.owner);
		// Removing secondList first means the addElement below appends it once, at the end.
		this.owner.children.removeElement(this.owner.secondList);
		this.owner.children.removeElement(this.owner.firstList);
		this.owner.children.addElement(this.owner.secondList);
		this.owner.firstList.clampSelection = false;
		this.owner.secondList.clampSelection = true;
		GameClient.hideLoading();
	}
}
