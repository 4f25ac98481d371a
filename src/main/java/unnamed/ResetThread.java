package unnamed;

public final class ResetThread extends Thread {

    private FriendListScreen owner;

    public ResetThread(FriendListScreen owner) {
        this.owner = owner;
    }

    /**
     * Reload and rebuild the rows, drop focus from the three other controls, and select the first
     * friend. hideLoading comes last, so the indicator stays up until the list is ready.
     */
    public final void run() {
        FriendListScreen.reloadFriendsStatic();
        FriendListScreen.detachStatic(owner);
        owner.buildFriendRows(FriendListScreen.friends);
        owner.addFriendButton.focused = false;
        owner.requestListButton.focused = false;
        owner.searchField.focused = false;
        owner.friendListView.clampSelection = true;
        owner.friendListView.selectFirst();

        GameClient.hideLoading();
    }
}
