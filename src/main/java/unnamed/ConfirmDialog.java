/*
 * Confirmation dialog that deletes the owner's item when result is 1.
 */
package unnamed;

public final class ConfirmDialog extends TextPanel {
	private CommentScreen owner;

	public ConfirmDialog(CommentScreen owner) {
		this.owner = owner;
	}

	public final void onEnter() {
		if (this.result == 1) {
			CommentScreen.deleteItem(this.owner);
		}
	}
}
