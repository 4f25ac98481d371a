package unnamed;

public final class SaveThread extends Thread {

    private GameClient app;

    public SaveThread(GameClient client)
    {
        this.app = client;
    }

    public final void run()
    {
        GameClient.setCurrentScreen(this.app.contentScreen);
        GameClient.hideLoading();
    }
}
