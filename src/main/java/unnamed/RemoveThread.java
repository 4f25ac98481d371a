/*
 * Worker thread that reloads a player list page, rebuilds its menu off the page's children and
 * re-adds it, then selects the first entry and hides the loading indicator.
 */
package unnamed;

public final class RemoveThread extends Thread
{
  private PlayerListPage manager;
  
  public RemoveThread(PlayerListPage manager)
  {
    this.manager = manager;
  }
  
  public final void run()
  {
    PlayerListPage.reload(this.manager);
    this.manager.children.removeElement(this.manager.menu);
    PlayerListPage.rebuild(this.manager);
    this.manager.addComponent(this.manager.menu);
    this.manager.menu.clampSelection = true;
    this.manager.menu.selectFirst();
    GameClient.hideLoading();
  }
}
