/*
 * Builds and runs the friend list page. It loads one page of friends into static state, then
 * stacks a title bar, two action buttons, a search label, field and button, and a MenuList of
 * friend rows, tracking the y position in contentTop. update moves focus between these parts by
 * key code. onAction handles activations: opening pages, filtering by name, sending a message,
 * deleting or paging. A search replaces the list with a new one built from the filtered vector,
 * and row lookups index shownFriends by the list's selected index, so the friend rows must stay in
 * the same order as shownFriends.
 */
package unnamed;

import java.util.Vector;

public final class FriendListScreen extends BasePage {

	/**
	 * Page requested by loadFriends; the page bar moves it up or down by one, and after each load
	 * it is reset to the page GameClient reports. Being static, it survives rebuilding the screen.
	 */
	private static int tabIndex = 1;
	/**
	 * Passed as the second argument of every getFriendList call and never changed here.
	 */
	private static int columnCount = 10;
	/**
	 * Page count and current page from the last load, kept for the page bar that buildFriendRows
	 * adds.
	 */
	private static int pageCountStored;
	private static int currentPageStored;
	public MenuList friendListView;
	/**
	 * Only the currently loaded page, so a search filters just these friends.
	 */
	public static Vector friends;
	public Vector shownFriends; // the friends the rows were built from (friends or the filtered list)
	private BasePanel titleBar;
	public TextButton addFriendButton;
	public TextButton requestListButton;
	private TextButton searchButton;
	public TextItem searchField;
	private int contentTop;
	/**
	 * Set just before the delete confirmation opens, so the friend to delete stays reachable after
	 * the dialog replaces this screen.
	 */
	public static UserInfo selectedFriend = null;

	public FriendListScreen() {
		// Runs first so friends and the stored page numbers are ready for buildFriendRows at the
		// end of the constructor.
		loadFriends();
		super.font = Theme.smallFont;
		// contentTop grows down the page: title bar height, 4 px gap, button row, 4 px gap, then
		// 25 px for the search row; the list starts below that.
		this.contentTop = this.clipY;
		this.titleBar = new FilledPanel(this.contentTop, this.clipWidth);
		super.addComponent(this.titleBar);
		this.titleBar.setIcon(GameUtils.loadImage(GameClient.iconPath));
		this.buildSearchRow();
		this.contentTop += this.titleBar.height;
		int btnWidth = this.panelWidth / 3;
		int btnGap = 0;
		// With panelWidth 240, each button is 80 wide and startX is 26, so the add button sits at
		// x 26 and the request button at 26 + 26 + 80 = 132.
		int startX = btnWidth / 3;
		this.contentTop += 4;
		this.addFriendButton = new TextButton("添加好友", Theme.smallFont, this.panelWidth / 3);
		this.addFriendButton.x = startX;
		this.addFriendButton.y = this.contentTop;
		this.addFriendButton.height = 21;
		this.addFriendButton.focused = false;
		super.addComponent(this.addFriendButton);
		this.requestListButton = new TextButton("请求列表", Theme.smallFont, this.panelWidth / 3);
		this.requestListButton.x = startX + this.addFriendButton.x + this.addFriendButton.width;
		this.requestListButton.y = this.contentTop;
		this.requestListButton.height = 21;
		this.requestListButton.focused = false;
		super.addComponent(this.requestListButton);
		// Set to the bottom of the button row instead of added to, because the buttons' 21 px
		// height is the row height.
		this.contentTop = this.addFriendButton.y + this.addFriendButton.height;
		this.contentTop += 4;
		TextLabel nameLabel = this.addMenuItem("我的好友", 25, this.contentTop, 6);
		this.searchButton = TextButton.create("查找", Theme.smallFont);
		this.searchButton.height = 21;
		// Minus binds tighter than shift, so this is (25 - 21) >> 1 = 2, which centres the 21 px
		// button in the 25 px row.
		this.searchButton.y = this.contentTop + (25 - this.searchButton.height >> 1);
		this.searchButton.x = this.panelWidth - 6 - this.searchButton.width;
		super.addComponent(this.searchButton);
		// The field starts 6 px past the end of the label text and fills the gap up to the search
		// button.
		int labelRight = 6 + Theme.smallFont.stringWidth(nameLabel.text) + nameLabel.x + 6;
		int searchWidth = this.searchButton.x - labelRight;
		this.searchField = new TextItem(null, Theme.smallFont, searchWidth);
		this.searchField.x = labelRight;
		this.searchField.textX = 0;
		((TextLabel) this.searchField).width = this.searchField.width;
		this.searchField.height = 21;
		this.searchField.y = this.contentTop + (25 - this.searchButton.height >> 1);
		super.addComponent(this.searchField);
		this.contentTop += 25;
		this.buildFriendRows(friends);
	}

	/**
	 * Puts the current user's name in the title bar, followed on the same line by an edit link
	 * placed by hand at the name's right edge.
	 */
	public final void buildSearchRow() {
		TextPanel2 textBlock = new TextPanel2();
		textBlock.font = Theme.smallFont;
		textBlock.paddingTop = 20;
		TextLabel numberLabel = textBlock.addTextItemColor(GameClient.currentUser.userName, 4158986);
		TextLabel editLabel = new TextLabel(4158986, "(修改)");
		editLabel.x = numberLabel.x + numberLabel.width;
		editLabel.y = numberLabel.y;
		editLabel.height = numberLabel.height;
		editLabel.width = textBlock.font.stringWidth("(修改)");
		// The link is added to both items and visibleItems, so it is drawn and can be selected.
		textBlock.items.addElement(editLabel);
		textBlock.visibleItems.addElement(editLabel);
		// Cleared so the title bar starts unfocused, because update treats this flag as title-bar
		// focus.
		textBlock.clampSelection = false;
		textBlock.resetViewport();
		this.titleBar.setLabel(textBlock);
	}

	private static void loadFriends() {
		friends = GameClient.getFriendList(tabIndex, columnCount);
		pageCountStored = GameClient.pageCount;
		// Both tabIndex and the stored current page take the page GameClient actually returned,
		// not the one requested.
		currentPageStored = tabIndex = GameClient.currentPage;
	}

	public final void update() {
		int keyCode;
		super.update();
		// Keys 98 and 99 are handled before any focus check, so they act whatever has focus.
		if ((keyCode = GameCanvas.keyCode) == 98) {
			GameClient.instance.nextState = 0;
		} else if (keyCode == 99) {
			GameClient.restoreDisplay();
		}
		// Focus is a set of flags checked in this order: title bar, add button, request button,
		// search field, search button, list. Only the first flag that is set handles the key.
		if (this.titleBar.label.clampSelection) {
			if (GameCanvas.keyCode == 6) {
				this.titleBar.label.clampSelection = false;
				this.addFriendButton.focused = true;
			} else if (GameCanvas.keyCode == 8) {
				// Key 8 on the title bar opens the input box in state 1; the search field uses
				// state 2 in onAction.
				GameClient.getInputBox().setState((byte) 1);
			}
		} else if (this.addFriendButton.focused) {
			switch (GameCanvas.keyCode) {
				case 1 : {
					this.titleBar.label.clampSelection = true;
					this.titleBar.label.selectIndex(0);
					// Leaving for the title bar also clears the list's flag, so the else-if chain
					// cannot reach the list later.
					this.friendListView.clampSelection = false;
					this.addFriendButton.focused = false;
					break;
				}
				case 5 : {
					this.addFriendButton.focused = false;
					this.requestListButton.focused = true;
					break;
				}
				case 6 : {
					this.addFriendButton.focused = false;
					this.searchField.focused = true;
					break;
				}
				case 8 : {
					// Lets the button process key 8 itself, which can lead back into onAction with
					// the button as the source.
					this.addFriendButton.update();
				}
			}
		} else if (this.requestListButton.focused) {
			switch (GameCanvas.keyCode) {
				case 1 : {
					this.titleBar.label.clampSelection = true;
					this.titleBar.label.selectIndex(0);
					this.friendListView.clampSelection = false;
					this.requestListButton.focused = false;
					break;
				}
				case 2 : {
					this.addFriendButton.focused = true;
					this.requestListButton.focused = false;
					break;
				}
				case 6 : {
					this.requestListButton.focused = false;
					this.searchField.focused = true;
					break;
				}
				case 8 : {
					this.requestListButton.update();
				}
			}
		} else if (this.searchField.focused) {
			switch (GameCanvas.keyCode) {
				case 1 : {
					this.addFriendButton.focused = true;
					this.searchField.focused = false;
					break;
				}
				case 5 : {
					this.searchField.focused = false;
					this.searchButton.focused = true;
					break;
				}
				case 6 : {
					// Focus enters the list only when it holds items, and row 0 is then selected.
					if (this.friendListView.items.size() > 0) {
						this.searchField.focused = false;
						this.friendListView.clampSelection = true;
						this.friendListView.selectIndex(0);
					}
					break;
				}
				case 8 : {
					this.searchField.update();
				}
			}
		} else if (this.searchButton.focused) {
			switch (GameCanvas.keyCode) {
				case 1 : {
					this.addFriendButton.focused = true;
					this.searchButton.focused = false;
					break;
				}
				case 2 : {
					this.searchField.focused = true;
					this.searchButton.focused = false;
					break;
				}
				case 6 : {
					if (this.friendListView.items.size() > 0) {
						this.searchButton.focused = false;
						this.friendListView.clampSelection = true;
						this.friendListView.selectIndex(0);
					}
					break;
				}
				case 8 : {
					this.searchButton.update();
				}
			}
		} else if (this.friendListView.clampSelection) {
			this.friendListView.update();
			// When the list clears its own flag during update, focus returns to the search field.
			if (!this.friendListView.clampSelection) {
				this.searchField.focused = true;
			}
		}
	}

	public final void onAction(Object source, int key) {
		super.onAction(source, key);
		if (source == this.addFriendButton) {
			GameClient.instance.nextState = 7;
		} else if (source == this.searchButton) {
			// A null text counts as empty, and surrounding spaces are ignored.
			String filter = (this.searchField.text == null ? "" : this.searchField.text.trim());
			Vector filteredFriends;
			// An empty filter reuses the friends vector itself. Otherwise the match is a
			// case-sensitive substring of userName, e.g. "li" matches "alice" but not "Li".
			if (filter == null || "".equals(filter)) {
				filteredFriends = friends;
			} else {
				filteredFriends = new Vector();
				for (int i = 0; i < friends.size(); i++) {
					UserInfo friend;
					if ((friend = (UserInfo) friends.elementAt(i)).userName.indexOf(filter) >= 0) {
						filteredFriends.addElement(friend);
					}
				}
			}
		   // The old list is removed before the new one is added; otherwise both would stay in
		   // children.
		   detachFriendList();
		   buildFriendRows(filteredFriends);
		} else if (source == this.friendListView) {
		   // Friend rows are BasePanels; any other row is handled below as an ActionRow (page bar
		   // or placeholder).
		   if (this.friendListView.getSelectedItem() instanceof BasePanel) {
		      // Link 0 in a row's label is the message link and any other index is the delete
		      // link, matching the order buildFriendRows adds them.
		      if (((BasePanel) this.friendListView.getSelectedItem()).label.selectedIndex == 0)
		      {
		         // 发信息
		         ChatComposePage.targetUser = (UserInfo) this.shownFriends.elementAt(this.friendListView.selectedIndex);
		         GameClient.instance.nextState = 9;
		      } else {
		         // 删除
		         selectedFriend = (UserInfo) this.shownFriends.elementAt(this.friendListView.selectedIndex);
		         ConfirmDeleteDialog dlg = new ConfirmDeleteDialog(this);
		         dlg.setMessage("确认删除?");
		         // The dialog goes into screen slot 1 and keeps a reference to this screen.
		         GameClient.screens[1] = dlg;
		      }
		   } else {
		      ActionRow row = (ActionRow) this.friendListView.getSelectedItem();
		      if (row.textBlock.visibleItems.size() == 0) {
		         return; // "暂无数据" row or a page bar without links
		      }
		      // Only the link text decides the direction: "上一页" moves back one page and any other
		      // link moves forward.
		      if (((TextLabel) row.textBlock.visibleItems.elementAt(row.textBlock.selectedIndex)).text.equals("上一页")) {
		         tabIndex--;
		      } else {
		         tabIndex++;
		      }
		      // show loading dialog
		      this.reloadFriendsScreen();
		   }
		} else if (source == this.searchField) {
			GameClient.getInputBox().setState((byte) 2);
		} else if (source == this.requestListButton) {
			GameClient.instance.nextState = 51;
		}
	}

	private void reloadFriendsScreen() {
		// The loading indicator appears before the thread starts, so the reload runs off the
		// calling thread while it is shown.
		GameClient.showLoading();
		new ResetThread(this).start();
	}

	/**
	 * Each call makes a new MenuList and adds it as a child; the caller has to detach the previous
	 * list first, as the search branch does. shownFriends is set to the same vector, so row i maps
	 * to friend i.
	 */
	public final void buildFriendRows(Vector friendList) {
		this.friendListView = new MenuList();
		this.shownFriends = friendList;
		this.friendListView.setWidth(this.panelWidth);
		this.friendListView.scrollToSelected = true;
		this.friendListView.clampSelection = false;
		super.addComponent(this.friendListView);
		for (int i = 0; i < friendList.size(); i++) {
			UserInfo friend = (UserInfo) friendList.elementAt(i);
			BasePanel row;
			(row = new BasePanel()).highlighted = true;
			row.width = this.friendListView.viewWidth;
			row.setIcon(ProfileCard.headSmallIcon);
			TextPanel2 textBlock;
			(textBlock = new TextPanel2()).paddingRight = (byte) (this.panelWidth / 12);
			textBlock.itemSpacing = 2;
			textBlock.paddingTop = 2;
			textBlock.font = Theme.smallFont;
			textBlock.useClip = false;
			row.setLabel(textBlock);
			textBlock.addTextItemColor(friend.userName, 0);
			// Only the two links go into visibleItems, so the label's selectedIndex is 0 for the
			// message link and 1 for delete.
			textBlock.visibleItems.addElement(textBlock.addTextItemColor("发信息", 4158986));
			TextLabel deleteLabel = new TextLabel(4158986, "删除", textBlock.font);
			textBlock.appendItemSameRow(deleteLabel);
			// Shifts the delete link 10 px right, away from the message link on the same line.
			deleteLabel.x += 10;
			textBlock.visibleItems.addElement(textBlock.items.lastElement());
			textBlock.clampSelection = false;
			textBlock.selectIndex(0);
			row.setLabel(textBlock);
			this.friendListView.addItem(row);
			row.setLabel(textBlock);
		}
		// An empty list gets a single placeholder item, and only a non-empty list gets the page
		// bar, which follows the friend rows.
		if (friendList.size() == 0) {
			this.friendListView.addItem(GameUtils.createDialog(this.friendListView.viewWidth, (byte) (this.panelWidth / 40)));
		} else {
			GameUtils.addPageBar(this.friendListView, this.panelWidth, pageCountStored, currentPageStored);
		}
		// The list fills from contentTop down to clipHeight + 25; e.g. clipHeight 300 and
		// contentTop 100 give a height of 225.
		this.friendListView.setBounds(0, this.contentTop, this.panelWidth, this.clipHeight + 25 - this.contentTop);
		// Each rebuild gives focus back to the add button and takes it from the search button and
		// the list.
		this.addFriendButton.focused = true;
		this.searchButton.focused = false;
		this.friendListView.clampSelection = false;
	}

	private void detachFriendList() {
		// Only unlinks the list from children; the field still refers to it until the next build.
		children.removeElement(friendListView);
	}

	/**
	 * Static entry points that let code holding no instance, or holding only a reference to the
	 * screen, reload the data and detach the list.
	 */
	public static void reloadFriendsStatic() {
		loadFriends();
	}

	public static void detachStatic(FriendListScreen screen) {
		screen.detachFriendList();
	}

}
