/*
 * When entered with result 1, asks MessagePage to delete the owner's selection; other results do
 * nothing.
 */
package unnamed;

public final class ContinueTask extends TextPanel {

	private MessagePage owner;

	public ContinueTask(MessagePage owner) {
		this.owner = owner;
	}

	public final void onEnter() {
		if (result == 1) {
			MessagePage.deleteSelected(owner);

		}
	}

}
