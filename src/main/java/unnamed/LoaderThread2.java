/*
 * A background thread that installs a new player list page as the current screen, reports a caught
 * failure, then hides the loading indicator.
 */
package unnamed;

public final class LoaderThread2 extends Thread {
   private GameClient owner;

   public LoaderThread2(GameClient client) {
      this.owner = client;
   }

   public final void run() {
      try {
         GameClient.setCurrentScreen(new PlayerListPage());
      } catch (Exception e) {
         GameClient.showMessage(GameClient.pageLoadFailedMessage);
         e.printStackTrace();
      }

      GameClient.hideLoading();
   }
}
