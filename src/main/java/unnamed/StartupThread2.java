package unnamed;

public final class StartupThread2 extends Thread {

    public StartupThread2(GameClient target) {
        game = target;
    }

    public final void run() {
        try {
            GameClient.setCurrentScreen(new FriendRequestPage());
        } catch (Exception ex) {
            GameClient.showMessage(GameClient.pageLoadFailedMessage);
            ex.printStackTrace();
        }
        GameClient.hideLoading();
    }

    private GameClient game;
}
