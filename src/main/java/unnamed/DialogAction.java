package unnamed;

// 消息详情页面的确认对话框
public final class DialogAction extends TextPanel {
	private AboutScreen owner;

	public DialogAction(final AboutScreen owner) {
		this.owner = owner;
	}

	public final void onEnter() {
		// 点击确认
		if (result == 1) {
			AboutScreen.onConfirmed(owner);
		}
	}
}
