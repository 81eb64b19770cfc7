package gallavo.sony;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * The options screen. GameCanvas copies the flags each time it is shown.
 */
class Options extends Form implements CommandListener {
    /**
     * Static, because a new Options form is built each time the screen opens.
     */
    static boolean soundEnabled = true;
    static boolean alertsEnabled = true;

    MIDP7210 midlet;
    ChoiceGroup flags = new ChoiceGroup("Settings", Choice.MULTIPLE);
    Command okCommand = new Command("OK", Command.OK, 1);

    Options(MIDP7210 midlet) {
        super("Options");
        this.midlet = midlet;
        flags.append("Sound", null);
        flags.append("Alerts", null);
        // The form opens showing the stored values.
        flags.setSelectedIndex(0, soundEnabled);
        flags.setSelectedIndex(1, alertsEnabled);
        append(flags);
        addCommand(okCommand);
        setCommandListener(this);
    }

    // stores the flags and goes back to the menu the options were opened from
    public void commandAction(Command c, Displayable d) {
        // OK is the only command added, so any command stores the flags.
        soundEnabled = flags.isSelected(0);
        alertsEnabled = flags.isSelected(1);
        // Returning to menuScreen keeps Continue when the options were opened during a game.
        MIDP7210.screen = midlet.menuScreen;
        midlet.startApp();
    }
}
