/*
 * Reloads the message page in the background. It clears the shared messages, refreshes, and
 * replaces the owner's list view with a rebuilt one. It then resets selection on the toolbar and
 * the list and hides the loading indicator.
 */
package unnamed;

public final class MessageReloadThread extends Thread {

    private MessagePage owner;

    public MessageReloadThread(MessagePage owner) {
        this.owner = owner;
    }

	public final void run() {
		MessagePage.messages = null;
		MessagePage.refresh();
		MessagePage.removeListView(owner);
		MessagePage.rebuildFrom(owner);
		owner.addComponent(owner.msgList);
		owner.toolbar.label.clampSelection = false;
		owner.msgList.clampSelection = true;
		owner.msgList.selectFirst();

        GameClient.hideLoading();
	}
}
