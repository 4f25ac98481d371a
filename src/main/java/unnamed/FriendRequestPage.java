package unnamed;

import java.util.Vector;

// 好友请求页面
public final class FriendRequestPage extends BasePage {
	
	// 当前页
	private static int pageNo = 1;
	// 每页显示数量
	private static int pageSize = 10;
	// 总数
	private static int totalCount;
	// 总页数
	private static int totalPages;

	// 选中的用户信息
	public static UserInfo selectedUser = null;

	// 请求视图
	private MenuList requestView;

	// 数据列表
	private static Vector requests;
	// 行高
	private int rowHeight = 25;
	
	public FriendRequestPage() {
		// 初始化页面标题
		int titleY = clipY;
		final String titleText = new String(
				"\u597d\u53cb\u8bf7\u6c42");
		addMenuItem(titleText, rowHeight, titleY, 10);
		// 初始化页面内容
		buildRequests();
	}

	public final void buildRequests() {
		// 获取请求列表
		requests = GameClient.getFriendApplyList(pageNo, pageSize);
		// 获取总数
		totalCount = GameClient.pageCount;
		// 当前页
		pageNo = GameClient.currentPage;
		totalPages = pageNo;

		// 初始化好友请求列表
		requestView = (MenuList) new MenuList();
		// 设置面板宽度
		requestView.setWidth(panelWidth);
		requestView.scrollToSelected = true;
		// 更新坐标和宽高
		requestView.setBounds(clipX, clipY
				+ rowHeight, clipWidth,
				clipHeight - rowHeight - Theme.smallFont.getHeight());

		for (int i = 0; i < requests.size(); i++) {
			final BasePanel panel = new BasePanel();
			panel.highlighted = true;
			panel.width = requestView.viewWidth;
			panel.setIcon(ProfileCard.headSmallIcon);
			// 请求对象
			final UserInfo req = (UserInfo) requests.elementAt(i);

			final TextPanel2 info = new TextPanel2();
			// 初始化面板
			final int photoWidth = panelWidth / 12;
			info.paddingRight = (byte) photoWidth;
			// 初始化位置
			info.paddingBottom = 2;
			info.paddingTop = 2;
			info.font2 = Theme.smallFont;
			info.useClip = false;
			panel.setLabel(info);

			// 用户昵称
			final String name = req.userName;
			final String label = new String(name
					+ " \u60f3\u6dfb\u52a0\u4f60\u4e3a\u597d\u53cb");
			((TextLabel) info.addTextItemColor(label, 0)).font = Theme.smallFont;

			// 同意按钮
			TextLabel label3 = info.addTextItemColor(new String(
					"\u540c\u610f"), 4158986);
			info.visibleItems.addElement(label3);

			// 拒绝按钮
			label3 = new TextLabel(4158986, new String(
					"\u62d2\u7edd"), info.font2);
			info.appendItemSameRow(label3);
			label3.x += 10;
			info.visibleItems.addElement(info.items.lastElement());

			info.clampSelection = false;
			info.selectIndex(0);
			panel.setLabel(info);

			// 添加菜单项
			requestView.addItem(panel);
			panel.setLabel(info);
		}
		if (requests.size() == 0) {
			// 显示没有记录
			requestView.addItem(GameUtils.createDialog(
					requestView.viewWidth, (byte) (panelWidth / 40)));
		} else {
			GameUtils.addPageBar(requestView, panelWidth, totalCount,
					totalPages);
		}

		// 添加到界面组件
		addComponent(requestView);
		requestView.selectFirst();
		requestView.clampSelection = true;
	}
	
	// 重新加载好友请求列表
	private void reloadRequests() {
		// 移除组件
		children.removeElement(requestView);
		// 显示加载动画
		GameClient.showLoading();
		// 开启加载线程
		BuildRequestsThread thread = new BuildRequestsThread(this);
		thread.start();
	}
	
	public final void update() {
		super.update();
		if (GameCanvas.keyCode == 98) {
			GameClient.instance.nextState = 5;
		} else if (GameCanvas.keyCode == 99) {
			// 返回
			GameClient.restoreDisplay();
		}
		// 聚焦在请求列表
		if (requestView.clampSelection & requestView.selectedIndex == 0
				&& GameCanvas.keyCode == 1) {
			// 设置焦点第一个元素
			requestView.selectedIndex = 0;
			requestView.clampSelection = true;
		} else {
			requestView.clampSelection = true;
			//执行更新列表项状态方法
			requestView.update();
		}
	}

	public final void onAction(Object source, int index) {
		// 父类的按下菜单方法
		super.onAction(source, index);
		// 判断点击元素来自请求列表
		if (source == requestView) {
			// 获取选中项
			final TextLabel label = requestView.getSelectedItem();
			// 判断是否点击的是上一页或下一页
			if (requestView.selectedIndex == requestView.items.size() - 1) {
				// 上一页或下一页当前项
				final ActionRow row = (ActionRow) label;
				if (row.textBlock.visibleItems.size() == 0) {
					return; // "暂无数据" row or a page bar without links
				}
				// 获取当前项中选中的按钮
				final TextLabel viewLabel = (TextLabel) row.textBlock.visibleItems.elementAt(row.textBlock.selectedIndex);
				// 上一页
				if (viewLabel.text.equals("\u4e0a\u4e00\u9875")) {
					System.out.println("...prePage");
					pageNo--;
					// 重新加载页面
					reloadRequests();
					// 下一页
				} else {
					System.out.println("...nextPage");
					// 重新加载页面
					pageNo++;
					reloadRequests();
				}
			} else {
				// 获取选中项
				final BasePanel bar = (BasePanel) requestView.getSelectedItem();
				// 选中的用户信息
				selectedUser = (UserInfo) requests.elementAt(requestView.selectedIndex);
				// 同意请求
				if (bar.label.selectedIndex == 0) {
					GameClient.acceptFriend(selectedUser.userId);
					reloadRequests();
				}
				// 拒绝请求前确认
				else {
					ActionTask dialog = new ActionTask(this);
					dialog.setMessage("\u786e\u8ba4\u5ffd\u7565?");
					GameClient.screens[1] = dialog;
				}
			}
		}
	}
	
	// 忽略请求
	public static void processRequest(final FriendRequestPage instance,
			final UserInfo req) {
		GameClient.ignoreFriendRequest(req.userId);
		instance.reloadRequests();
	}

}
