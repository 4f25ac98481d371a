/*
 * A result of 1 sets the client's next state to 3; otherwise this pauses 600 ms.
 */
package unnamed;

public final class WaitState extends TextPanel
{
  public final void onEnter()
  {
    if (this.result == 1)
    {
      GameClient.instance.nextState = 3;
    }
    else
    {
      try
      {
        Thread.sleep(600L);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
    }
  }
}
