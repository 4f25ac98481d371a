/*
 * Card that pairs the current user's head image with a text panel showing the user name plus a
 * fixed suffix label. The shared icons load at class initialisation. The constructor chooses the
 * profile and head image, then builds the panel.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ProfileCard extends BasePanel {

	private static Image defaultHead = GameUtils.loadImage("/res/head.png");
	public static Image headSmallIcon = GameUtils.loadImage("/res/head_s.png");
	public static Image achieveIcon = GameUtils.loadImage("/res/achieve_icon.png");
	public static Image unreadMsgIcon;
	public static Image lockIcon = GameUtils.fitToScreen(GameUtils.loadImage("/res/lock.png"));
	static {
		unreadMsgIcon = GameUtils.loadImage("/res/unreadMsg.png");
	}
	private Image headImage;
	public UserInfo profile;

	public ProfileCard(int width, int height) {
		super(width, height);
		// With no current user, a new UserInfo gets fixed name, place and signature text.
		if (GameClient.currentUser == null) {
			this.profile = new UserInfo();
			this.profile.userName = "叮当";
			this.profile.province = "江苏";
			this.profile.city = "南京";
			this.profile.signature = "开心";
		} else {
			this.profile = GameClient.currentUser;
		}
		this.headImage = GameUtils.loadImage(GameClient.iconPath);
		// Falls back to the bundled head image when iconPath yields no image.
		if (this.headImage == null) {
			this.headImage = defaultHead;
		}
		this.setIcon(this.headImage);
		this.buildProfileRows();
	}

	public final TextPanel2 buildProfileRows() {
		TextPanel2 basePanel = new TextPanel2();
		basePanel.font = Theme.smallFont;
		this.setLabel(basePanel);
		basePanel.paddingTop = 10;
		TextLabel tag0 = basePanel.addTextItemColor(this.profile.userName, 4158986);
		TextLabel tag1 = new TextLabel(4158986, "(修改)");
		// Places the suffix directly after the name on the same row, sized to its own text, and
		// adds it to both items and visibleItems by hand.
		tag1.x = tag0.x + tag0.width;
		tag1.y = tag0.y;
		tag1.height = tag0.height;
		tag1.width = basePanel.font.stringWidth("(修改)");
		basePanel.items.addElement(tag1);
		basePanel.visibleItems.addElement(tag1);
		basePanel.clampSelection = false;
		basePanel.resetViewport();
		this.setLabel(basePanel);
		return basePanel;
	}

	public final void paintContent(Graphics g) {
		this.fillBackground(g, 15527148);
		super.paintContent(g);
	}
}
