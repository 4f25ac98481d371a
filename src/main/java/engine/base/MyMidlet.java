/*
 * Base MIDlet that owns the single GameCanvas and the Display, publishes itself through a static
 * instance, and switches the screen between the canvas and other displayables. The constructor
 * builds the canvas, startApp shows it, and commandAction handles commands from the log form: back
 * returns to the full-screen canvas, clear empties the form.
 */
package engine.base;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.GameUtils;

public class MyMidlet extends MIDlet implements CommandListener {
    /**
     * Set by the constructor, so it refers to the most recently constructed MIDlet.
     */
    public static MyMidlet instance;
    public GameCanvas gameCanvas;
    private Form logForm;
    private Command backCommand, clearCommand;
    public Display display;
    
    public MyMidlet() {
        instance = this;        
        display = Display.getDisplay(this);        
        gameCanvas = new GameCanvas(this);
    }
    
    public void startApp() {
    	Display.getDisplay(this).setCurrent(gameCanvas);
    }

    public final void showGameCanvas() {
    	Display.getDisplay(this).setCurrent(gameCanvas);
		// Full-screen mode is switched on after the canvas becomes current; startApp shows the
		// canvas without doing this.
		gameCanvas.setFullScreenMode(true);
	}

	public final void show(Displayable displayable) {
    	Display.getDisplay(this).setCurrent(displayable);
	}

	public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    public void commandAction(Command cmd, Displayable displayable) {
    	GameUtils.logLine(" commandAction     "+displayable);
        if (displayable == logForm) {
    		if (cmd == backCommand) {
    			showGameCanvas();
    		} else if (cmd == clearCommand) {
    			if (logForm == null) {
    				logForm = new Form("LOG", null);
    				logForm.addCommand(clearCommand == null ? (clearCommand = new Command("清除", Command.OK, 0)) : clearCommand);
    				logForm.addCommand(backCommand == null ? (backCommand = new Command("返回", Command.BACK, 0)) : backCommand);
    				logForm.setCommandListener(this);
				}
				logForm.deleteAll();
    		}
    	}
    }
}
