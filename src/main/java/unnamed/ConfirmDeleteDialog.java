package unnamed;

public final class ConfirmDeleteDialog extends MessageDialog {

	private FriendListScreen owner;

	public ConfirmDeleteDialog(FriendListScreen screen) {
		this.owner = screen;
	}

	public final void onEnter() {
		switch (result) {
			case 1 : {
				if (GameClient
						.deleteFriend(FriendListScreen.selectedFriend.userId)) {
					FriendListScreen.friends.removeElementAt(
							this.owner.friendListView.selectedIndex);
					this.owner.friendListView.removeSelectedItem();
					if (FriendListScreen.friends.size() == 0) {
						FriendListScreen.reloadFriendsStatic();
						this.owner.buildFriendRows(FriendListScreen.friends);
					}
				}
				break;
			}
		}
	}

}
