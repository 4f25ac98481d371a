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
    PlayerListPage.beginUpdate(this.manager);
    this.manager.items.removeElement(this.manager.selectedEntry);
    PlayerListPage.endUpdate(this.manager);
    this.manager.updateEntry(this.manager.selectedEntry);
    this.manager.selectedEntry.removed = true;
    this.manager.selectedEntry.refresh();
    GameClient.hideLoading();
  }
}
