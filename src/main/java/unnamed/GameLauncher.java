package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/** The game's first screen: sets up the community once and opens the game canvas on the main menu. */
public class GameLauncher extends AppScreens {

	public GameLauncher(MIDlet midlet, Displayable next) {
		GameFacade.setGameInfo("Game6", 6, "game6", "game6", "/res/gameIcon.png");
		// The AppScreens constructor runs first and has already set screenWidth and screenHeight.
		GameFacade.setCanvasSize(GameRenderer.screenWidth, GameRenderer.screenHeight);
		current = new MainScreen((byte)0);
	}
}
