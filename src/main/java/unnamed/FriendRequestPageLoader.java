/*
 * Builds a FriendRequestPage off the calling thread and makes it the current screen. On any
 * exception it shows the page-load failure message, and it hides the loading indicator either way.
 */
package unnamed;

public final class FriendRequestPageLoader extends Thread {

    public FriendRequestPageLoader(GameClient target) {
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
