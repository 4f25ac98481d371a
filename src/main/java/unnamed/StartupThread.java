package unnamed;

public final class StartupThread extends Thread {

    private MessagePage owner;

    public StartupThread(MessagePage owner) {
        this.owner = owner;
    }

	public final void run() {
		MessagePage.messages = null;
		MessagePage.refresh();
		MessagePage.removeListView(owner);
		MessagePage.rebuildFrom(owner);
		owner.addComponent(owner.msgList);
		owner.toolbar.menu.focused = false;
		owner.msgList.focused = true;
		owner.msgList.relayout();

        GameClient.hideLoading();
	}
}
