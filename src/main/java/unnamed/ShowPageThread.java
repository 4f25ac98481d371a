package unnamed;

public final class ShowPageThread extends Thread {

    private ListScreen owner;

    public ShowPageThread(ListScreen owner) {
        this.owner = owner;
    }

	public final void run() {
        ListScreen.pendingPage = null;
        ListScreen.loadPage();
        owner.components.removeElement(owner.pageList);
        ListScreen.rebuildList(owner);
        owner.addComponent(owner.pageList);
        owner.pageList.listener = owner;
        if (owner.optionList != null) owner.optionList.focused = false;
        owner.pageList.focused = true;
        owner.pageList.relayout();
        GameClient.hideLoading();
    }
}
