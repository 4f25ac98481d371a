/*
 * Shows the main menu when `state` is 0 and the help text when it is 6, with `mode` as the
 * highlighted menu row. Keys come through `onKey`, which either moves `mode`, switches between the
 * two pages, or replaces `AppScreens.current` with the chosen screen. `update` only advances the
 * shared background animation.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import game6.GameMidlet;

/** The game's main menu (state 0) and help page (state 6); help opened from a game returns to that game. */
public final class MainScreen extends GameRenderer {

	/**
	 * The order of these labels must match the cases 0 to 5 of the switch in `onKey`.
	 */
	private static final String[] ITEMS = {"开始游戏", "挑战模式", "帮助", "游戏社区", "更多游戏", "退出"};
	private static final String HELP = "方向键移动手形光标，确定键选中方块。两个相同的方块能用一条直线、或拐一个弯、或拐两个弯的线连起来时，就会消除，得到积分和时间。消除所有方块即过关。"
			+ "道具：1键时间器，3键重置器，7键提示镜，9键炸弹。左软键打开菜单，右软键打开道具商店。"
			+ "挑战模式中与电脑比赛，方块消完时得分比电脑高即获胜。";

	private GameRenderer back;
	private String[] helpLines;

	public MainScreen(byte page) {
		this(null, page);
	}

	/**
	 * A non-null `back` makes leaving help return to that screen rather than to the menu.
	 */
	public MainScreen(GameRenderer back, byte page) {
		this.back = back;
		this.setState(page);
		// Each new menu drops the cached images of the screen it replaces before running the
		// collector.
		GameRenderer.clearImageCache();
		System.gc();
	}

	public final void paint(Graphics g) {
		this.drawScrollingBackground(g);
		if (state == 6) {
			// Help is wrapped once, on its first paint, to the screen width less 12 px on each
			// side.
			if (helpLines == null) {
				helpLines = GameRenderer.wrapText(HELP, GameRenderer.smallFont, GameRenderer.screenWidth - 24, -1);
			}
			g.setFont(GameRenderer.largeFont);
			g.setColor(0x804010);
			g.drawString("帮助", GameRenderer.screenWidth >> 1, 12, Graphics.TOP | Graphics.HCENTER);
			g.setFont(GameRenderer.smallFont);
			g.setColor(0x402000);
			int y = 24 + GameRenderer.largeFont.getHeight();
			for (int i = 0; i < helpLines.length; i++) {
				g.drawString(helpLines[i], 12, y, 0);
				y += GameRenderer.smallFont.getHeight() + 2;
			}
			g.drawString("返回", GameRenderer.screenWidth - 4, GameRenderer.screenHeight - 4, Graphics.BOTTOM | Graphics.RIGHT);
			return;
		}
		g.setFont(GameRenderer.largeFont);
		int lineHeight = GameRenderer.largeFont.getHeight() + 12;
		// Centers the list vertically: with 6 items, a 30 px line height and a 320 px screen, the
		// first row is at (320-180)/2 = 70.
		int y = (GameRenderer.screenHeight - ITEMS.length * lineHeight) / 2;
		for (int i = 0; i < ITEMS.length; i++) {
			if (i == mode) {
				g.setColor(0xE07030);
				g.fillRect(50, y - 4, GameRenderer.screenWidth - 100, lineHeight - 4);
				g.setColor(0xFFFFFF);
			} else {
				g.setColor(0x804010);
			}
			g.drawString(ITEMS[i], GameRenderer.screenWidth >> 1, y, Graphics.TOP | Graphics.HCENTER);
			y += lineHeight;
		}
		g.setFont(GameRenderer.smallFont);
		g.setColor(0x402000);
		g.drawString("确定", 4, GameRenderer.screenHeight - 4, Graphics.BOTTOM | Graphics.LEFT);
	}

	public final void update() {
		this.advanceAnimation();
	}

	public final void onKey(int keyCode) {
		int key = GameRenderer.mapKeyCode(keyCode);
		if (state == 6) {
			// Right soft, left soft or fire all leave help.
			if (key == -7 || key == -6 || key == -5) {
				if (back != null) {
					AppScreens.current = back;
				} else {
					this.setState((byte)0);
				}
			}
			return;
		}
		switch (key) {
		case -1:
			// Moves up and wraps, so up from row 0 selects row 5.
			mode = mode > 0 ? mode - 1 : ITEMS.length - 1;
			break;
		case -2:
			mode = mode < ITEMS.length - 1 ? mode + 1 : 0;
			break;
		// The left soft key chooses the highlighted item, just as fire does.
		case -6:
		case -5:
			switch (mode) {
			case 0:
				AppScreens.current = new PrefaceScreen();
				break;
			case 1:
				AppScreens.current = new ScreenSlots(false, 0);
				break;
			case 2:
				this.setState((byte)6);
				break;
			case 3:
				GameFacade.openCommunity(GameMidlet.instance);
				break;
			case 4:
				GameFacade.openMoreGames(GameMidlet.instance);
				break;
			case 5:
				GameMidlet.exitApp();
				break;
			}
			break;
		}
	}

	public final void onPause() {
		GameRenderer.stopPlayer();
	}

	public final void onResume() {
	}
}
