/*
 * Runs on its own thread to reload the owner's challenges and swap its list component for a
 * rebuilt one. It then selects the first entry and hides the loading indicator.
 */
package unnamed;

public final class ChallengeReloadThread extends Thread {

    private ChallengeScreen owner;

    public ChallengeReloadThread(ChallengeScreen owner) {
        this.owner = owner;
    }

    public final void run() {
        ChallengeScreen.reloadChallenges(owner);
        owner.children.removeElement(owner.challengeList);
        ChallengeScreen.rebuildChallengeList(owner);
        owner.addComponent(owner.challengeList);
        owner.challengeList.clampSelection = true;
        owner.challengeList.selectFirst();

        // Loading is hidden only after the new list is attached and selected.
        GameClient.hideLoading();
    }
}
