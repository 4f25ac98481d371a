/*
 * Background thread that reloads rank data, swaps a rebuilt top-10 menu into the owner, and gives
 * it selection.
 */
package unnamed;

public final class ShowPageThread extends Thread {

    private RankScreen owner;

    public ShowPageThread(RankScreen owner) {
        this.owner = owner;
    }

	public final void run() {
        RankScreen.top10 = null;
        RankScreen.loadRankDataStatic();
        // Removal uses the menu reference held before the rebuild.
        owner.children.removeElement(owner.top10Menu);
        RankScreen.rebuildTop10Menu(owner);
        owner.addComponent(owner.top10Menu);
        owner.top10Menu.listener = owner;
        // Only the visible menu clamps selection; friendMenu may still be null if the friends list
        // never loaded.
        if (owner.friendMenu != null) owner.friendMenu.clampSelection = false;
        owner.top10Menu.clampSelection = true;
        owner.top10Menu.selectFirst();
        GameClient.hideLoading();
    }
}
