package unnamed;

import engine.base.MyMidlet;

public class MainMidlet extends MyMidlet {


    private GameClient client;
    
    public MainMidlet() {
        GameClient.started = false;
        GameClient.hosted = true;
        client = new GameClient();
        GameCanvas.setClient(client);
        GameClient.midlet = this;
        new Thread(gameCanvas).start();
    }

}
