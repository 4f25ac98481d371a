/*
 * Collects text input through LCDUI screens. setState records an editing state and then prepares
 * one of two screens: a shared Form holding one TextField for states 1 to 6, 10 and 12, or a
 * TextBox for states 9, 11, 13 and 14. The screen is shown through Display or MyMidlet, depending
 * on GameClient.started. On OK, commandAction returns to the game canvas and passes the saved
 * state to listener; cancel only returns. The form, text box, field and alert are created on first
 * use and reused afterwards.
 */
package unnamed;

import engine.base.MyMidlet;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class InputDialog implements CommandListener, ItemCommandListener {  

	/**
	 * Receives onAction(this, state) after OK, so it can tell from the state which value was
	 * entered.
	 */
	public OnItemListener listener;               // 确认输入后通知的监听
	
	private byte state;                           // 正在编辑的状态

	private Command backCommand = new Command("返回", Command.BACK, 0);
	private Command okCommand = new Command("确定", Command.OK, 0);
	private Command cancelCommand = new Command("取消", Command.CANCEL, 0);
	
	private Form form;
	private TextBox textBox;
	private TextField textField;
	private Alert alert;
	
	/**
	 * When not null, it pre-fills the text box in the text-box states; nothing here resets it.
	 */
	public static String pendingText = null;

	private Form getForm() {
		if (form == null) {
			form = new Form(null);
			form.setCommandListener(this);
		}
		return form;	
	}

	public final TextBox getTextBox() {
		if (textBox == null) {
			// Starts with a maximum of 100 characters and constraints 0 (TextField.ANY); setState
			// later lowers the maximum to 50.
			textBox = new TextBox(null, null, 100, 0);
			textBox.setCommandListener(this);
		}
		return textBox;
	}

	public final TextField getTextField() {
		if (textField == null) {
			textField = new TextField(null, null, 16, 0);
		}
		return textField;
	}

	private Alert getAlert() {
		if (alert == null) {
			alert = new Alert(null);
		}
		return alert;
	}

	/**
	 * The first switch configures the input and the second picks the screen. A state named in
	 * neither list shows the form with whatever it held before.
	 */
	public final void setState(byte newState) {
		state = newState;
		switch (newState) {
		case 3:
		case 10:
		case 12:
			addTwoLabelRowOrInput(null, TextField.NUMERIC);
			break;
			
		case 1:
		case 2:
		case 4:
		case 5:
		case 6:
			addTwoLabelRowOrInput(null, TextField.ANY);
			break;
		case 9:
		case 11:
		case 13:
		case 14:
			final String title = "信息编辑";
			textBox = getTextBox();
			textBox.setString("");
			textBox.removeCommand(okCommand);
			textBox.removeCommand(backCommand);
			textBox.setString("");
			textBox.setTitle(title);
			textBox.setMaxSize(50);
			if (pendingText != null) {
				textBox.setString(pendingText);
			}
			textBox.addCommand(okCommand);
			textBox.addCommand(cancelCommand);
			break;
		}

		// Before the game client has started, screens go through MyMidlet; afterwards they go
		// directly to the Display of GameClient.midlet.
		switch (state) {
		case 9:
		case 11:
		case 13:
		case 14:
			if (GameClient.started) {
	            Display.getDisplay(GameClient.midlet).setCurrent(getTextBox());
			} else {
				MyMidlet.instance.show(getTextBox());
			}
			break;
		default:
			if (GameClient.started) {
	            Display.getDisplay(GameClient.midlet).setCurrent(getForm());
			} else {
				MyMidlet.instance.show(getForm());
			}
		}
	}

	/**
	 * Rebuilds the form so it holds only the shared field, emptied, limited to 16 characters and
	 * set to the given constraints; label is not read.
	 */
	private void addTwoLabelRowOrInput(String label, int constraints) {
		getForm().deleteAll();
		form.removeCommand(okCommand);
		form.removeCommand(backCommand);
		getTextField().setMaxSize(16);
		getTextField().setString("");
		// If the constraints are rejected, the exception is ignored and the field is still
		// appended.
		try {
			getTextField().setConstraints(constraints);
		} catch (Exception e) {
		}
		form.addCommand(okCommand);
		form.addCommand(cancelCommand);
		form.append(textField);
	}

	public final void commandAction(Command cmd, Displayable displayable) {
		if (cmd == okCommand) {
			String text;
			// The text is read from whichever screen issued the OK command.
			if (displayable == form) {
				text = textField.getString();
			} else {
				text = textBox.getString();
			}
			if (text == null) {
				return;
			}
			boolean isRunActionRow = true;
			if (text.length() < 0) {
				Form form = this.form;
				String title = "错误";
				String string = "长度输入过短，正确输入为5-12位之间!";
				isRunActionRow = false;
				getAlert().setTitle(title);
				getAlert().setString(string);
				getAlert().setTimeout(2000);
				getAlert().setType(AlertType.INFO);
				
				Display target = GameClient.started ? Display.getDisplay(GameClient.midlet) : MyMidlet.instance.display;
				target.setCurrent(alert, form);
			}
			if (isRunActionRow) {
				// The canvas is restored to full screen before the listener learns the state.
				if (GameClient.started) {
					Display.getDisplay(GameClient.midlet).setCurrent(GameClient.gameCanvas);
					GameClient.gameCanvas.setFullScreenMode(true);
				} else {
					MyMidlet.instance.showGameCanvas();
				}
				if (listener != null) {
					listener.onAction(this, state);
				}
			}
		} else if (cmd == cancelCommand) {
			if (GameClient.started) {
				Display.getDisplay(GameClient.midlet).setCurrent(GameClient.gameCanvas);
				GameClient.gameCanvas.setFullScreenMode(true);
			} else {
				MyMidlet.instance.showGameCanvas();
			}
		}
	}

	/**
	 * Appends the item's label to the end of the text box content.
	 */
	public final void commandAction(Command cmd, Item item) {
		String label = item.getLabel();
		getTextBox().insert(label, getTextBox().size());
	}
}
