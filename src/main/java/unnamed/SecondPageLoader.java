/*
 * Background thread that reloads the second list, moves the selection highlight to it from the
 * first list, then hides the loading indicator.
 */
package unnamed;

public final class SecondPageLoader extends Thread {
	private CommentScreen owner;

	public SecondPageLoader(CommentScreen owner) {
		this.owner = owner;
	}

	public final void run() {
		CommentScreen.loadSecondData(this.owner);
		// The old entry is removed first, then re-added after rebuilding.
		this.owner.children.removeElement(this.owner.secondList);
		CommentScreen.buildSecondPage(this.owner);
		this.owner.addComponent(this.owner.secondList);
		this.owner.secondList.clampSelection = true;
		this.owner.firstList.clampSelection = false;
		this.owner.secondList.selectFirst();
		GameClient.hideLoading();
	}
}
