/*
 * Starts one headless MicroEmulator host for the whole class and drives the MIDlet by calling its
 * key and command handlers directly, then polls the shared static state until the game thread has
 * reacted. Each test leaves the display where it ended, so newGame and continueAt first bring the
 * MIDlet to a known screen. Name-ascending order runs the high-score test first and Exit, which
 * ends the MIDlet, last.
 */
package gallavo.sony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's headless host and plays each job of the game. The jobs run
 * in the order of their numbers; Exit ends the MIDlet, so it comes last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
    /**
     * Static because the host is started once in startHost and every test shares the same MIDlet
     * and display.
     */
    static MIDP7210 midlet;
    static Display display;

    @BeforeClass
    public static void startHost() {
        Headless.main(new String[] {"--device", "gallavo/sony/device.xml", "--usesystemclassloader",
                "gallavo.sony.MIDP7210"});
        midlet = (MIDP7210) MIDletBridge.getCurrentMIDlet();
        display = Display.getDisplay(midlet);
        // startApp has run once a screen is current.
        waitFor("the first screen", () -> display.getCurrent() != null);
    }

    /**
     * Polls every 20 ms and fails with the description once 10 seconds have passed, so a screen
     * that never appears fails the test instead of hanging it.
     */
    static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Takes the menu in place at call time and waits until it is shown; an item not in it changes
     * no selection, and the command then runs with whatever is selected, as an implicit List would
     * send SELECT_COMMAND.
     */
    static void choose(String item) {
        List menu = midlet.menu;
        waitFor("the menu", () -> display.getCurrent() == menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getString(i).equals(item)) {
                menu.setSelectedIndex(i, true);
            }
        }
        midlet.commandAction(List.SELECT_COMMAND, menu);
    }

    /** Ends the running game loop, if any, and starts a new game from the main menu. */
    static GameCanvas newGame() throws Exception {
        if (midlet.canvas != null) {
            // The thread is taken before stopThread, and the join is bounded at 6 seconds, so the
            // old loop has stopped moving the shared Frog statics before the next game starts.
            Thread loop = midlet.canvas.gameThread;
            midlet.canvas.stopThread();
            if (loop != null) {
                loop.join(6000);
            }
        }
        // Forces the main menu whatever is currently shown, so choose finds New game.
        MIDP7210.screen = 1;
        midlet.startApp();
        choose("New game");
        GameCanvas canvas = midlet.canvas;
        // Waiting for gameThread as well means the loop has started before the test moves the
        // frog.
        waitFor("the game", () -> display.getCurrent() == canvas && canvas.gameThread != null);
        return canvas;
    }

    /** Goes to the menu with 0, then continues at the given level. */
    static GameCanvas continueAt(int level) {
        midlet.canvas.keyPressed(Canvas.KEY_NUM0);
        // Key 0 is expected to bring up the five-item menu; the level is set while the game is off
        // screen, so Continue resumes at that level.
        waitFor("the menu with Continue", () -> display.getCurrent() == midlet.menu && midlet.menu.size() == 5);
        GameCanvas.level = level;
        choose("Continue");
        GameCanvas canvas = midlet.canvas;
        waitFor("the game", () -> display.getCurrent() == canvas && canvas.gameThread != null);
        return canvas;
    }

    /** Puts the frog at (x, y); the game loop picks it up on its next pass. */
    static void placeFrog(int x, int y) {
        // Writes the statics directly, since Frog keeps its position in static fields.
        Frog.x = x;
        Frog.y = y;
    }

    static void waitForLives(int lives) {
        // A lost life shows as lives dropping with the frog back on the start row, y 116, and at
        // the start column 59 that job02 asserts.
        waitFor("a life lost", () -> GameCanvas.livesLeft == lives && Frog.y == 116);
        assertEquals(59, Frog.x);
    }

    static Object field(Object owner, String name) throws Exception {
        // The field is always looked up on GameCanvas, whatever the owner, and setAccessible
        // allows private fields.
        java.lang.reflect.Field f = GameCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static String tableText() {
        // Assumes the table Form is current and that every item in it is a StringItem.
        Form table = (Form) display.getCurrent();
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < table.size(); i++) {
            text.append(((StringItem) table.get(i)).getText());
        }
        return text.toString();
    }

    @Test
    public void highScoresKeepTheBestThreeInOrder() {
        HighScores hs = new HighScores();
        hs.load();
        // Traced from an empty store: a goes to place 0; b beats it and pushes it to place 1; c
        // fits between them at place 1; d ranks below all three and is dropped, leaving b, c, a.
        hs.insert("a", 300001);
        hs.insert("b", 300003);
        hs.insert("c", 300002);
        hs.insert("d", 300000);
        hs.close();

        // Replaced so the checked scores can only have come from the second load.
        HighScores.scores = new int[HighScores.maxCount];
        HighScores again = new HighScores();
        again.load();
        again.close();
        // One record is added each time a new place is filled, so three inserts that fit give
        // three records.
        assertEquals(3, again.count);
        assertEquals(300003, HighScores.scores[0]);
        assertEquals(300002, HighScores.scores[1]);
        assertEquals(300001, HighScores.scores[2]);
        assertEquals("b", HighScores.names[0]);
        assertEquals("a", HighScores.names[2]);
    }

    @Test
    public void job01StartShowsTheMainMenu() {
        // Only the high-score test sorts before this one, and it leaves the first menu on screen:
        // four items without Continue.
        List menu = (List) display.getCurrent();
        assertEquals(4, menu.size());
        assertEquals("New game", menu.getString(0));
        assertEquals("Options", menu.getString(1));
        assertEquals("High scores", menu.getString(2));
        assertEquals("Exit", menu.getString(3));
    }

    @Test
    public void job02NewGameStartsLevelOne() throws Exception {
        GameCanvas canvas = newGame();
        assertEquals(128, GameCanvas.screenWidth);
        assertEquals(128, GameCanvas.screenHeight);
        assertEquals(1, GameCanvas.level);
        assertEquals(3, GameCanvas.livesLeft);
        assertEquals(0, GameCanvas.score);
        assertEquals(59, Frog.x);
        assertEquals(116, Frog.y);
        // Read by reflection; a change in x shows that the loop is moving the lanes.
        Hitbox car = (Hitbox) field(canvas, "vehicleA");
        int x = car.x;
        waitFor("the cars to move", () -> car.x != x);
    }

    @Test
    public void job03KeysMoveTheFrog() throws Exception {
        GameCanvas canvas = newGame();
        // Down on the start row leaves y at 116; one step right is 10 pixels, 59 to 69; LEFT and
        // key 4 take it back to 49.
        canvas.keyPressed(Canvas.KEY_NUM8);
        assertEquals(116, Frog.y);
        canvas.keyPressed(Canvas.KEY_NUM6);
        assertEquals(69, Frog.x);
        canvas.keyPressed(canvas.getKeyCode(Canvas.LEFT));
        canvas.keyPressed(Canvas.KEY_NUM4);
        assertEquals(49, Frog.x);
        // From 49 four steps reach 9, and the last two are refused because 9 - 10 would be below
        // 0.
        for (int i = 0; i < 6; i++) {
            canvas.keyPressed(Canvas.KEY_NUM4);
        }
        assertEquals(9, Frog.x);
        // From 9 ten steps reach 109, and the last two are refused because 109 + 10 + 10 is past
        // the 128 edge.
        for (int i = 0; i < 12; i++) {
            canvas.keyPressed(Canvas.KEY_NUM6);
        }
        assertEquals(109, Frog.x);
        // Up moves 20 pixels, one row: 116 to 96.
        canvas.keyPressed(canvas.getKeyCode(Canvas.UP));
        assertEquals(96, Frog.y);
    }

    @Test
    public void job04VehiclesCostALife() throws Exception {
        GameCanvas canvas = newGame();
        // A single step up from the start is asserted to cost a life, first at level 1 and again
        // at level 2.
        canvas.keyPressed(Canvas.KEY_NUM2);
        waitForLives(2);

        canvas = continueAt(2);
        canvas.keyPressed(Canvas.KEY_NUM2);
        waitForLives(1);
    }

    @Test
    public void job05PlatformsCarryTheFrogAndWaterDrowns() throws Exception {
        newGame();
        continueAt(3);
        // the row at y 75 has one log, 52 wide, that starts at x 5 and moves left
        placeFrog(20, 80);
        // The log moves left, so being carried takes x below its starting value of 20 with no life
        // lost.
        waitFor("the log to carry the frog", () -> Frog.x < 18);
        assertEquals(3, GameCanvas.livesLeft);

        // The same water row, but off the log, costs a life.
        placeFrog(100, 80);
        waitForLives(2);
    }

    @Test
    public void job06GoalSlots() throws Exception {
        GameCanvas canvas = newGame();
        // Each column lands in an empty goal slot, 1 to 3, and sends the frog back to the start
        // without a life lost.
        int[] columns = {14, 42, 70};
        for (int i = 0; i < columns.length; i++) {
            placeFrog(columns[i], 16);
            waitFor("the frog back at the start", () -> Frog.y == 116);
        }
        assertTrue(GameCanvas.slot1Filled && GameCanvas.slot2Filled && GameCanvas.slot3Filled);
        assertFalse(GameCanvas.slot4Filled);
        assertEquals(3, GameCanvas.livesLeft);

        // a filled slot, then the gap between slots 1 and 2
        placeFrog(14, 16);
        waitForLives(2);
        placeFrog(32, 16);
        waitForLives(1);

        // Slots 1 to 3 set directly, so filling slot 4 at x 94 completes the level.
        GameCanvas.slot1Filled = true;
        GameCanvas.slot2Filled = true;
        GameCanvas.slot3Filled = true;
        int bar = canvas.barWidth;
        placeFrog(94, 16);
        waitFor("the level screen", () -> canvas.levelScreenShown);
        assertEquals(2, GameCanvas.level);
        // The score gained is asserted to be positive and at most the time bar width read just
        // before.
        assertTrue(GameCanvas.score > 0 && GameCanvas.score <= bar);
        // The level screen stops the loop, and key 1 starts it again.
        assertNull(canvas.gameThread);

        canvas.keyPressed(Canvas.KEY_NUM1);
        assertFalse(canvas.levelScreenShown);
        assertNotNull(canvas.gameThread);
    }

    @Test
    public void job07TimeRunsOut() throws Exception {
        GameCanvas canvas = newGame();
        // Read after half a second; the two seconds that follow give five 400 ms steps, and only
        // three are required, which leaves room for timing.
        Thread.sleep(500);
        int bar = canvas.barWidth;
        Thread.sleep(2000);
        assertTrue("the bar loses a step every 400 ms", canvas.barWidth <= bar - 3);

        // An empty bar is asserted to paint pose 4 before the life is taken.
        canvas.barWidth = 0;
        waitFor("the death pose painted", () -> canvas.player.pose == 4 && canvas.timeUpFrames < 14);
        waitFor("time up", () -> GameCanvas.livesLeft == 2);
        assertTrue(canvas.timeUp);
    }

    @Test
    public void job08PauseStopsTheGame() throws Exception {
        GameCanvas canvas = newGame();
        // Key 5 pauses: the thread is gone and key 4 is ignored, so x stays 59; FIRE resumes and
        // key 4 then moves the frog to 49.
        canvas.keyPressed(Canvas.KEY_NUM5);
        assertNull(canvas.gameThread);
        canvas.keyPressed(Canvas.KEY_NUM4);
        assertEquals(59, Frog.x);

        canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));
        assertNotNull(canvas.gameThread);
        canvas.keyPressed(Canvas.KEY_NUM4);
        assertEquals(49, Frog.x);
    }

    @Test
    public void job09MenuAndContinue() throws Exception {
        newGame();
        // Set before leaving the game, and asserted unchanged after Continue.
        GameCanvas.score = 40;
        GameCanvas.livesLeft = 2;
        continueAt(2);
        assertEquals("Continue", midlet.menu.getString(0));
        assertEquals(2, GameCanvas.level);
        assertEquals(2, GameCanvas.livesLeft);
        assertEquals(40, GameCanvas.score);
    }

    @Test
    public void job10GameOverGoesToTheMenuOrTheTable() throws Exception {
        newGame();
        // With no lives left, the slot gap at x 32 ends the game; a score of 0 leads to the plain
        // menu with no name entry.
        GameCanvas.livesLeft = 0;
        placeFrog(32, 16);
        waitFor("the menu", () -> display.getCurrent() == midlet.menu);
        assertEquals(4, midlet.menu.size());

        newGame();
        GameCanvas.livesLeft = 0;
        // A score of one million reaches the name entry, tops the table, and Back returns to the
        // menu without Continue.
        GameCanvas.score = 1000000;
        placeFrog(32, 16);
        waitFor("the name entry", () -> display.getCurrent() instanceof TextBox);
        midlet.nameBox.setString("ANNA");
        midlet.commandAction(midlet.okCommand, midlet.nameBox);
        waitFor("the table", () -> display.getCurrent() == midlet.table);
        assertTrue(tableText(), tableText().startsWith("1. ANNA 1000000"));

        midlet.commandAction(midlet.backCommand, midlet.table);
        waitFor("the menu", () -> display.getCurrent() == midlet.menu);
        assertEquals(4, midlet.menu.size());
    }

    @Test
    public void job11OptionsAreReadWhenTheGameIsShown() throws Exception {
        newGame();
        // Raw key code -6 is expected to leave the game for the menu, since choose waits for it.
        midlet.canvas.keyPressed(-6);
        choose("Options");
        waitFor("the options", () -> display.getCurrent() instanceof Options);
        Options options = (Options) display.getCurrent();
        options.flags.setSelectedIndex(0, false);
        options.flags.setSelectedIndex(1, false);
        // OK stores both flags and returns to the menu with Continue, as menuScreen is 5 here.
        options.commandAction(options.okCommand, options);
        waitFor("the menu with Continue", () -> display.getCurrent() == midlet.menu && midlet.menu.size() == 5);
        assertFalse(Options.alertsEnabled);

        choose("Continue");
        waitFor("the game", () -> display.getCurrent() == midlet.canvas);
        assertFalse(GameCanvas.alertsEnabled);
        assertFalse(GameCanvas.soundEnabled);
        // Restored because the static flags outlive this test.
        Options.soundEnabled = true;
        Options.alertsEnabled = true;
    }

    @Test
    public void job12AfterLevelTwelveTheScoreCheckChoosesTheScreen() throws Exception {
        newGame();
        continueAt(12);
        GameCanvas.score = 2000000;
        GameCanvas.slot1Filled = true;
        GameCanvas.slot2Filled = true;
        GameCanvas.slot3Filled = true;
        // Completing level 12 with a high score leads to the name entry, which must still be on
        // screen a second later, with the level at 13.
        placeFrog(94, 16);
        waitFor("the name entry", () -> display.getCurrent() instanceof TextBox);
        Thread.sleep(1000);
        assertSame(midlet.nameBox, display.getCurrent());
        assertEquals(13, GameCanvas.level);
    }

    @Test
    public void job13ExitEndsTheMidlet() throws Exception {
        newGame();
        // Exit calls destroyApp and notifyDestroyed, after which the bridge no longer reports this
        // MIDlet.
        midlet.canvas.keyPressed(Canvas.KEY_NUM0);
        choose("Exit");
        waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != midlet);
    }
}
