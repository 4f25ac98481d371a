package unnamed;

import java.util.Vector;

// 搜索结果页面
public final class SearchResultPage extends BasePage {
	
	// 当前页
	private static int pageNo = 1;
	// 每页显示数量
	private static int pageSize = 10;
	// 总数量
	private static int totalCount;
	// 总页数
	private static int totalPages;
	// 结果列表
	public MenuList resultView;
	// 查询关键字
	private static String keyword;
	// 搜索类型
	private static String searchType;
	
	// 结果集合
	private static Vector results;
	// 行高
	private int rowHeight = 25;
	
	public static void setSearchArgs(String keyword, String searchType) {
		SearchResultPage.keyword = keyword;
		SearchResultPage.searchType = searchType;
		SearchResultPage.pageNo = 1;
	}
	
	public SearchResultPage() {
		int top = clipY;
		String label = new String("\u641c\u7d22\u7ed3\u679c");
		addMenuItem(label, rowHeight, top, 10);
		// 初始化加载数据
		loadResults();
		// 初始化视图
		buildResults();
		addComponent(resultView);
		resultView.clampSelection = true;
		resultView.selectIndex(0);
	}

	private void buildResults() {
		resultView = new MenuList();
		resultView.setWidth(panelWidth);
		resultView.scrollToSelected = true;
		resultView.setBounds(clipX, clipY + rowHeight, clipWidth, clipHeight
				- rowHeight);
		for (int i = 0; i < results.size(); i++) {
			// 初始化一行数据
			final UserInfo user = (UserInfo) results.elementAt(i);
			final BasePanel row = new BasePanel();
			row.highlighted = true;
			row.width = resultView.viewWidth;
			// 设置行图标
			row.setIcon(ProfileCard.headSmallIcon);

			// 初始化文本面板
			final TextPanel2 info = new TextPanel2();
			info.paddingRight = (byte) (panelWidth / 12);
			info.paddingBottom = 2;
			info.paddingTop = 2;
			info.font2 = Theme.smallFont;
			info.useClip = false;
			row.setLabel(info);
			info.addTextItemColor(user.userName, 0);

			// 添加好友按钮
			TextLabel label = info.addTextItemColor(new String(
					"\u6dfb\u52a0\u597d\u53cb"), 4158986);
			info.visibleItems.addElement(label);

			// 查看资料按钮
			label = new TextLabel(4158986, new String(
					"\u67e5\u770b"), info.font2);
			info.appendItemSameRow(label);
			label.x += 10;
			info.visibleItems.addElement(info.items.lastElement());

			info.clampSelection = false;
			info.selectIndex(0);
			row.setLabel(info);

			resultView.addItem(row);
			row.setLabel(info);
		}
		// 最后一项总是上一页下一页
		if (results.size() == 0) {
			resultView.addItem(GameUtils.createDialog(
					resultView.viewWidth, (byte) (panelWidth / 40)));
		} else {
			GameUtils.addPageBar(resultView, panelWidth, totalCount,
					totalPages);
		}
	}
	
	// 重新加载结果列表
	private void reloadResults() {
		// 显示加载提示框
		GameClient.showLoading();
		// 启动加载线程
		SearchReloadThread thread = new SearchReloadThread(this);
		thread.start();
	}
	
	// 根据类型加载数据
	private static void loadResults() {
		results = GameClient.findPlayers(keyword,
				searchType, pageNo, pageSize);
		// 加载总数量
		totalCount = GameClient.pageCount;
		// 当前页
		pageNo = GameClient.currentPage;
		totalPages = pageNo;
	}
	
	public final void update() {
		super.update();

		if (GameCanvas.keyCode == 98) {
			// 返回到游戏界面
			GameClient.instance.nextState = 7;
		} else if (GameCanvas.keyCode == 99) {
			GameClient.restoreDisplay();
		}
		// 在第一项按上键时焦点跳到末尾
		if (resultView.clampSelection && GameCanvas.keyCode == 1
				&& resultView.selectedIndex == 0) {
			// 焦点跳转到末尾
			resultView.selectedIndex = (short) (resultView.items.size() - 1);
		}
		// 强制聚焦
		resultView.clampSelection = true;
		// 列表的更新方法
		resultView.update();
	}

	public final void onAction(Object source, int index) {
		super.onAction(source, index);
		if (source == resultView) {

			// 获取列表当前项
			TextLabel widget = resultView.getSelectedItem();
			// 检测是否点击是下一页或上一页
			if (resultView.selectedIndex == resultView.items.size() - 1) {
				// 获取当前项
				ActionRow row = (ActionRow) widget;
				if (row.textBlock.visibleItems.size() == 0) {
					return; // "暂无数据" row or a page bar without links
				}
				// 获取当前项中选中的按钮
				TextLabel viewLabel = (TextLabel) row.textBlock.visibleItems.elementAt(row.textBlock.selectedIndex);
				// 上一页
				if (viewLabel.text.equals("\u4e0a\u4e00\u9875")) {
					System.out.println("...prePage");
					pageNo--;
					// 重新加载页面
					reloadResults();
					// 下一页
				} else {
					System.out.println("...nextPage");
					// 重新加载页面
					pageNo++;
					reloadResults();
				}
			} else {
				// 添加到好友
				if (((BasePanel) resultView.getSelectedItem()).label.selectedIndex == 0) {
					// 发送添加到好友
					String userId = ((UserInfo) results.elementAt(resultView.selectedIndex)).userId;
					GameClient.acceptFriend(userId);
				}
				// 查看信息
				else {
					PlayerListPage.title2 = ((UserInfo) results.elementAt(resultView.selectedIndex)).userId;
					PlayerListPage.subtitle = ((UserInfo) results.elementAt(resultView.selectedIndex)).userName;
					GameClient.instance.nextState = 54;
				}
			}
		}
	}
	
	// 执行刷新操作
	public static void refreshResults() {
		loadResults();
	}
	
	// 执行重新构建操作
	public static void rebuildResults(SearchResultPage screen) {
		screen.buildResults();
	}
}
