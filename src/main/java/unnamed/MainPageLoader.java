/*
 * Background thread that makes sure a user is logged in, then loads module switches and builds the
 * main page into the client's mainScreen; with no user it only hides the loading indicator.
 */
package unnamed;

public final class MainPageLoader extends Thread {

    private GameClient app;

    public MainPageLoader(GameClient client)
    {
        this.app = client;
    }

    public final void run()
    {
        if (GameClient.currentUser == null) {
            GameClient.autoLogin();
        }
        // Checked again because autoLogin may still leave currentUser null.
        if (GameClient.currentUser == null) {
            GameClient.hideLoading();
            return;
        }

        GameClient.loadModuleSwitches();
        System.out.println("before new CM_Base_Main_Page");
        this.app.mainScreen = new MainPage();
        System.out.println("after new CM_Base_Main_Page");
    }
}
