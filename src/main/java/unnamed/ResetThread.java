package unnamed;

public final class ResetThread extends Thread {

    private DownloadListScreen owner;

    public ResetThread(DownloadListScreen owner) {
        this.owner = owner;
    }

    public final void run() {
        DownloadListScreen.reload();
        DownloadListScreen.rebuild(owner);
        owner.addComponent(DownloadListScreen.sharedList);
        owner.menuList.focused = false;
        owner.detailList.focused = false;
        owner.detailList.focused = false;
        owner.itemList.focused = true;
        owner.itemList.relayout();

        GameClient.hideLoading();
    }
}
