/*
 * A static screen number decides what startApp puts on the display, and every command handler sets
 * that number and then calls startApp itself, so startApp is the single place where screens
 * change, not just the platform's start call. The menu List is rebuilt on each visit, with
 * Continue only for screen 5, and menuScreen records which menu was last built so the options and
 * the table return to it. The name entry stores GameCanvas.score through HighScores and then shows
 * the table, which reloads the store.
 */
package gallavo.sony;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. startApp shows the screen that screen names: 1 the menu, 2 the game, 3 the options,
 * 4 the name entry for a new best score, 5 the menu with Continue, 6 the high-score table.
 */
public class MIDP7210 extends MIDlet implements CommandListener {
    /**
     * Written before each call to startApp, which reads it to choose the screen.
     */
    static int screen = 1;

    Display display;
    GameCanvas canvas;
    List menu;
    TextBox nameBox;
    Form table;

    // the menu that the options and the table go back to (1 or 5)
    int menuScreen = 1;

    Command okCommand = new Command("OK", Command.OK, 1);
    Command backCommand = new Command("Back", Command.BACK, 1);

    public void startApp() {
        display = Display.getDisplay(this);

        // A new List is made on each visit, so commandAction's d == menu test matches only the
        // menu now shown.
        if (screen == 1 || screen == 5) {
            menuScreen = screen;
            menu = new List("Menu", List.IMPLICIT);
            if (screen == 5) {
                menu.append("Continue", null);
            }
            menu.append("New game", null);
            menu.append("Options", null);
            menu.append("High scores", null);
            menu.append("Exit", null);
            menu.setCommandListener(this);
            display.setCurrent(menu);
        }
        // The canvas made by New game is shown again as it stands, so Continue resumes that game.
        if (screen == 2) {
            display.setCurrent(canvas);
        }
        if (screen == 3) {
            // A new Options form on each visit copies the current static flags into its
            // checkboxes.
            display.setCurrent(new Options(this));
        }
        if (screen == 4) {
            // the game is over, so the table goes back to the menu without Continue
            menuScreen = 1;
            nameBox = new TextBox("New best score", "", 10, TextField.ANY);
            nameBox.addCommand(okCommand);
            nameBox.setCommandListener(this);
            display.setCurrent(nameBox);
        }
        if (screen == 6) {
            // Loaded afresh so the table includes a result just inserted from the name entry; the
            // store is closed at once because the arrays are static.
            HighScores hs = new HighScores();
            hs.load();
            hs.close();
            table = new Form("High scores");
            for (int i = 0; i < HighScores.maxCount; i++) {
                // Each place makes one line, for example "1. ANNA 1000000"; a place with no record
                // shows an empty name and 0.
                table.append((i + 1) + ". " + HighScores.names[i] + " " + HighScores.scores[i] + "\n");
            }
            table.addCommand(backCommand);
            table.setCommandListener(this);
            display.setCurrent(table);
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        // canvas is null until New game has been chosen once.
        if (canvas != null) {
            canvas.stopThread();
        }
    }

    public void commandAction(Command c, Displayable d) {
        if (d == menu) {
            // 0 Continue, 1 New game, 2 Options, 3 High scores, 4 Exit
            int item = menu.getSelectedIndex();
            // Without Continue every item sits one index lower, so the index is raised to match
            // the numbering above: Exit at index 3 becomes 4.
            if (menu.size() == 4) {
                item++;
            }
            if (item == 0) {
                screen = 2;
            }
            if (item == 1) {
                // Reset before the new canvas is made, so lives, score and level from an earlier
                // game do not carry over.
                GameCanvas.livesLeft = 3;
                GameCanvas.score = 0;
                GameCanvas.level = 1;
                canvas = new GameCanvas(this);
                screen = 2;
            }
            if (item == 2) {
                screen = 3;
            }
            if (item == 3) {
                screen = 6;
            }
            if (item == 4) {
                destroyApp(true);
                notifyDestroyed();
                // Returning skips startApp, since the MIDlet is ending.
                return;
            }
            startApp();
        }
        if (d == nameBox) {
            HighScores hs = new HighScores();
            hs.load();
            // insert drops a score that ranks below all three places; the table is shown either
            // way.
            hs.insert(nameBox.getString(), GameCanvas.score);
            hs.close();
            screen = 6;
            startApp();
        }
        if (d == table) {
            // After a name entry this is always 1, because screen 4 set menuScreen to 1.
            screen = menuScreen;
            startApp();
        }
    }
}
