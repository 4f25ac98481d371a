package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

// 消息页面
public final class MessagePage extends BasePage {

	// 当前页
	private static int pageIndex = 1;
	// 每页显示数量
	private static int pageSize = 10;
	// 总数量
	private static int totalCount;
	// 总页数
	private static int totalPages;
	// 消息列表
	public MenuList msgList;
	// 消息列表
	public static Vector messages;
	// 点击的消息对象
	public static Message selectedMsg = null;
	// 头部编辑条
	public BasePanel toolbar;
	// 未读状态
	private static int UNREAD_STATUS = 1;
	// RMS中保存的消息记录
	private static Hashtable msgTable;
	// 顶部坐标
	private int listTop;

	public MessagePage() {
		loadMessages();
		font = Theme.smallFont;
		listTop = clipY;

		// 构建编辑条
		toolbar = new SelectedFrame(listTop, clipWidth);
		addComponent(toolbar);

		// 编辑条图标
		Image img = GameUtils.loadImage(GameClient.iconPath);
		toolbar.setIcon(img);

		// 创建编辑行
		buildEditRow();

		// 更新y坐标
		listTop += toolbar.height;

		// 标题
		String msgLabel = new String("\u4fe1\u606f");
		final int itemHeight = 25;
		// 创建菜单项
		addMenuItem(msgLabel, itemHeight, listTop, 6);
		// 更新y坐标
		listTop += itemHeight;
		// 创建消息列表
		rebuildList();
		// 添加消息列表
		addComponent(msgList);
		msgList.clampSelection = true;
		msgList.selectFirst();
	}

	// 创建编辑行
	public final void buildEditRow() {
		// 初始化文本面板
		final TextPanel2 photoView = new TextPanel2();
		photoView.font2 = Theme.smallFont;
		photoView.paddingTop = 15;

		// 用户昵称
		final TextLabel label2 = photoView.addTextItemColor(GameClient.currentUser.userName, 4158986);

		// 修改信息
		final TextLabel label3 = new TextLabel(4158986, new String(
				"(\u4fee\u6539)"));
		label3.x = label2.x + label2.width;
		label3.y = label2.y;
		label3.height = label2.height;
		label3.width = photoView.font2.stringWidth("(\u4fee\u6539)");
		photoView.items.addElement(label3);
		photoView.visibleItems.addElement(label3);
		photoView.clampSelection = false;
		photoView.resetViewport();
		toolbar.setLabel(photoView);
	}

	private void rebuildList() {
		msgList = new MenuList();
		msgList.setWidth(panelWidth);
		msgList.scrollToSelected = true;
		msgList.clampSelection = false;
		msgList.setBounds(0, listTop, clipWidth, clipHeight - (listTop - clipY));
		// 显示消息
		final int count = messages.size();
		for (int i = 0; i < count; i++) {
			final ActionRow row = new ActionRow();
			row.width = msgList.viewWidth;

			// 初始化文本面板
			final TextPanel2 info = new TextPanel2();
			info.paddingRight = (byte) (panelWidth / 40);
			// 初始化位置
			info.paddingBottom = 2;
			info.paddingTop = 2;
			info.font2 = Theme.smallFont;
			info.useClip = false;
			row.attachText(info);

			final Message msg = (Message) messages.elementAt(i);
			if (msg.status == UNREAD_STATUS) {
				// 用户昵称
				info.addTextItemColor(msg.senderName, 4158986);

				// 时间
				String subDate = GameUtils.firstWord(msg.sendTime);
				String timeLabel = "\u65f6\u95f4:" + subDate;
				info.addTextItemColor(timeLabel, 0);

				// 未读图标
				final Image image = ProfileCard.unreadMsgIcon;
				info.appendItemSameRow(new ImageSprite(0, image));
				// 内容
				String title = GameUtils.truncateText(msg.content, clipWidth * 3 / 4,
						info.font2);
				info.addTextItemColor(title, 0);

				// 查看按钮
				info.visibleItems.addElement(info.addTextItemColor("\u67e5\u770b", 4158986));

				// 回复按钮
				TextLabel replyLabel = new TextLabel(4158986, "\u56de\u590d", info.font2);
				info.appendItemSameRow(replyLabel);
				replyLabel.x = replyLabel.x + 10;
				info.visibleItems.addElement(info.items.lastElement());

				// 删除按钮
				TextLabel deleteLabel = new TextLabel(4158986, "\u5220\u9664", info.font2);
				info.appendItemSameRow(deleteLabel);
				deleteLabel.x = deleteLabel.x + 10;
				info.visibleItems.addElement(info.items.lastElement());

			} else {
				// 用户昵称
				info.addTextItemColor(msg.senderName, 4158986);

				// 时间
				String dateString = new StringBuffer().append(
						"\u65f6\u95f4:")
						.append(GameUtils.firstWord(msg.sendTime)).toString();

				info.addTextItemColor(dateString, 0);

				// 内容
				String subjectString = msg.content;
				info.addTextItemColor(GameUtils.truncateText(
						subjectString, clipWidth * 3 / 4, info.font2),
						0);

				// 查看按钮
				info.visibleItems.addElement(info.addTextItemColor("\u67e5\u770b", 4158986));

				// 删除按钮
				TextLabel delLabel = new TextLabel(4158986, "\u5220\u9664", info.font2);
				info.appendItemSameRow(delLabel);
				delLabel.x = delLabel.x + 10;
				info.visibleItems.addElement(info.items.lastElement());
			}

			info.clampSelection = false;
			info.selectIndex(0);
			row.attachText(info);

			// 添加菜单项
			msgList.addItem(row);
			row.attachText(info);
		}

		// 添加页码
		if (count == 0) {
			msgList.addItem(GameUtils.createDialog(msgList.viewWidth,
					(byte) (panelWidth / 40)));
		} else {
			GameUtils.addPageBar(msgList, panelWidth, totalCount, totalPages);
		}
	}

	private static void loadMessages() {
		if (messages != null)
			return;

		messages = GameClient.getMessageList(pageIndex, pageSize);
		// 加载消息总数
		totalCount = GameClient.pageCount;
		// 页码
		pageIndex = GameClient.currentPage;
		totalPages = pageIndex;

		// 消息列表
		final Vector idList = MessagePage.messages;
		GameCanvas.debugState = new StringBuffer().append("handleMsgs...").append(
				1).toString();
		System.out.println("......handleMsgs..........1");
		// 加载rms
		msgTable = GameUtils.loadAllFromRms();
		System.out.println(new StringBuffer().append(
				"......handleMsgs..........2:").append(msgTable.size())
				.toString());
		// 消息列表
		final int msgCount = idList.size();
		// 遍历消息列表：未读消息写入RMS，RMS中已有的消息标记为未读
		for (int i = 0; i < msgCount; i++) {
			final Message msg = (Message) idList.elementAt(i);
			// 未读状态
			if (msg.status == UNREAD_STATUS) {
				System.out.println(new StringBuffer().append(
						"write...1:").append(msg.id).toString());
				// 写入rms
				GameUtils.saveToRms(msg.id);
				System.out.println("write...2");
			} else if(msgTable.containsKey(msg.id)){
				// 未读状态
				System.out.println(new StringBuffer().append(
						"xiugai chng unread:").append(msgTable.size())
						.toString());
				msg.status = UNREAD_STATUS;
			}
		}
		msgTable = GameUtils.loadAllFromRms();
		GameCanvas.debugState = new StringBuffer().append("handleMsgs...").append(
				2).toString();
	}

	public final void update() {
		super.update();
		if (GameCanvas.keyCode == 98) {
			// 消息页面切换到游戏界面
			GameClient.instance.nextState = 0;
		} else if (GameCanvas.keyCode == 99) {
			// 返回
			GameClient.restoreDisplay();
		}

		// 获取编辑条
		BasePanel bar = toolbar;
		if (bar.label.clampSelection) {
			// 编辑条聚焦时触发按键事件
			switch (GameCanvas.keyCode) {
			case 6:
				// 退出编辑
				bar.label.clampSelection = false;
				// 设置列表始终选中
				msgList.clampSelection = true;
				// 设置焦点项位置
				msgList.selectIndex(0);
				return;
			case 8:
				InputDialog textBox = GameClient.getInputBox();
				textBox.setState((byte) 1);
				break;
			default:
				break;
			}
			return;
		} else if (msgList.selectedIndex == 0 && GameCanvas.keyCode == 1) {

			// 如果消息列表聚焦项等于0并且向上按键被按下
			msgList.clampSelection = false;
			((ActionRow) msgList.getSelectedItem()).textBlock.clampSelection = false;
			((ActionRow) msgList.getSelectedItem()).textBlock.selectIndex(-1);
			// 设置编辑条聚焦
			bar.label.clampSelection = true;
			// 取消选中项
			msgList.selectIndex(-1);
			// 设置第一项为聚焦状态
			bar.label.selectedIndex = 0;
		} else if (msgList.selectedIndex == msgList.items.size() - 1
				&& GameCanvas.keyCode == 6) {
			// 菜单列表聚焦项等于最后一项时不处理该按键
			return;
		} else {
			msgList.update();
		}
	}

	public final void onAction(Object source, int index) {
		super.onAction(source, index);
		// 清空选中的消息
		selectedMsg = null;

		if (source == msgList) {

			// 获取列表当前项
			TextLabel widget = msgList.getSelectedItem();

			// 检测是否点击是下一页或上一页
			if (msgList.selectedIndex == msgList.items.size() - 1) {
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
					pageIndex--;
					// 重新加载页面
					reloadPage();
					// 下一页
				} else {
					System.out.println("...nextPage");
					// 重新加载页面
					pageIndex++;
					reloadPage();
				}
			} else if (widget instanceof ActionRow) {
				// 当前项
				ActionRow row = (ActionRow) msgList.getSelectedItem();
				selectedMsg = (Message) messages.elementAt(msgList.selectedIndex);
				// 未读
				if (selectedMsg.status == UNREAD_STATUS) {
					// 查看
					if (row.textBlock.selectedIndex == 0) {
						// 移除rms
						deleteByKey(selectedMsg.id);
						// 更新为已读消息
						selectedMsg.status = 0;
						// 更新消息
						AboutScreen.message = selectedMsg;
						// 来自消息列表
						AboutScreen.caller = 6;
						GameClient.instance.nextState = 16;
					}
					// 回复消息
					else if (row.textBlock.selectedIndex == 1) {
						// 移除rms
						deleteByKey(selectedMsg.id);
						// 更新为已读消息
						selectedMsg.status = 0;
						// 回复消息
						ChatComposePage.chatId = 6;
						GameClient.instance.nextState = 17;
					}
					// 删除消息
					else {
						confirmDelete();
					}
				}
				// 已读
				else {
					// 查看
					if (row.textBlock.selectedIndex == 0) {
						// 当前消息
						AboutScreen.message = selectedMsg;
						// 来自消息列表
						AboutScreen.caller = 6;
						GameClient.instance.nextState = 16;
					}
					// 删除
					else if (row.textBlock.selectedIndex == 1) {
						confirmDelete();
					}
				}
			}
		}
	}

	// 重新加载当前页
	private void reloadPage() {
		// 显示加载对话框
		GameClient.showLoading();
		// 启动加载线程
		MessageReloadThread thread = new MessageReloadThread(this);
		thread.start();
	}

	// 从RMS中删除消息记录
	private static void deleteByKey(String key) {
		if (!msgTable.containsKey(key)) {
			return; // never written to RMS (saveToRms failed)
		}
		int index = ((Integer) msgTable.get(key))
				.intValue();
		// 删除
		GameUtils.deleteFromRms(index);
		msgTable = GameUtils.loadAllFromRms();
	}

	// 删除确认框
	private void confirmDelete() {
		// 创建对话框
		final ContinueTask dialog = new ContinueTask(this);
		final String CONFIRM_DELETE = new String("\u786e\u8ba4\u5220\u9664?");
		dialog.setMessage(CONFIRM_DELETE);
		GameClient.screens[1] = dialog;
	}
	
	// 从消息列表中移除消息
	public static void removeMessage(Message msg) {
		if (messages == null) {
			return;
		}
		int count = messages.size();
		for (int i = 0; i < count; i++) {
			String messageId = ((Message) messages.elementAt(i)).id;
			if (msg.id.equals(messageId)) {
				messages.removeElementAt(i);
				return;
			}
		}
	}
	
	// 执行刷新操作
	public static void refresh() {
		loadMessages();
	}
	
	// 移除消息列表
	public static void removeListView(MessagePage screen) {
		screen.children.removeElement(screen.msgList);
	}
	
	// 重建消息视图
	public static void rebuildFrom(MessagePage screen) {
		screen.rebuildList();
	}
	
	// 删除
	public static void deleteSelected(MessagePage screen) {
		// 未读
		if (selectedMsg.status == UNREAD_STATUS) {
			// 执行删除操作
			if (GameClient.deleteMessage(selectedMsg.id)) {
				// 移除rms
				deleteByKey(selectedMsg.id);
				// 移除消息
				messages.removeElement(selectedMsg);
				// 移除列表项
				screen.msgList.removeSelectedItem();
			}
		}
		// 已读
		else {
			// 执行删除操作
			if (GameClient.deleteMessage(selectedMsg.id)) {
				// 移除消息
				messages.removeElement(selectedMsg);
				// 移除列表项
				screen.msgList.removeSelectedItem();
			}
		}
		// 如果没有消息了，重新加载当前页面
		if (messages.size() == 0) {
			screen.reloadPage();
		}
	}
}
