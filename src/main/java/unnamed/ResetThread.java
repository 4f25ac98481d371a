package unnamed;

public final class ResetThread extends Thread {

    private FriendListScreen owner;

    public ResetThread(FriendListScreen owner) {
        this.owner = owner;
    }

    public final void run() {
        FriendListScreen.reloadFriendsStatic();
        FriendListScreen.detachStatic(owner);
        owner.buildFriendRows(FriendListScreen.friends);
        owner.addFriendButton.selected = false;
        owner.requestListButton.selected = false;
        owner.searchField.selected = false;
        owner.friendListView.clampSelection = true;
        owner.friendListView.selectFirst();

        GameClient.hideLoading();
    }
}
