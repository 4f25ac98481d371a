/*
 * Entry MIDlet that resets GameClient's flags, creates the client and stores it, the inherited
 * canvas and itself in GameClient's statics.
 */
package unnamed;

import engine.base.MyMidlet;

public class MainMidlet extends MyMidlet {


    private GameClient client;
    
    public MainMidlet() {
        GameClient.started = false;
        GameClient.loading = true;
        client = new GameClient();
        GameCanvas.setGameClient(client);
        GameClient.gameCanvas = gameCanvas;
        GameClient.midlet = this;
        // Runs the canvas on its own thread only after those statics are set.
        new Thread(gameCanvas).start();
    }

}
