/*
 * Switches the display to the client's content screen on its own thread, then hides the loading
 * indicator.
 */
package unnamed;

public final class ShowMoreGamesThread extends Thread {

    private GameClient app;

    public ShowMoreGamesThread(GameClient client)
    {
        this.app = client;
    }

    public final void run()
    {
        GameClient.setCurrentScreen(this.app.contentScreen);
        GameClient.hideLoading();
    }
}
