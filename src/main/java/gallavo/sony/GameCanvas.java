/*
 * Runs a lane-crossing game on a MIDP Canvas, in which key presses step a frog across road, rail,
 * log and turtle lanes toward four goal slots at the top of the screen. A game thread started from
 * showNotify moves the lane objects, tests collisions and goal entries, then calls repaint and
 * serviceRepaints, so paint runs about once per tick. Paint draws the scene and also advances the
 * time bar and the wipe between levels. loadLevel rebuilds the lane objects for a level number,
 * while loseLife, togglePause and showHighScores change flags that both the game thread and the
 * event thread read. The loop in run continues only while gameThread still holds the running
 * thread, so stopThread ends it and startThread begins a new one.
 */
package gallavo.sony;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Runnable so this object is also the game thread's body. The fields below are
 * therefore shared between that thread and the event thread that calls paint and keyPressed.
 */
class GameCanvas extends Canvas implements Runnable {
    /**
     * Used to look up the Display for alert sounds, and to change screens by setting
     * MIDP7210.screen and calling startApp.
     */
    MIDP7210 midlet;
    /**
     * Holds the thread whose run loop is current. run compares itself with this field on each
     * pass, so setting it to null ends the loop once the pass in progress is done.
     */
    Thread gameThread;

    // lane rows (y positions, 20 and 21 pixels apart like the frog's steps) passed to setMotion
    int rowA = 95, rowB = 75, rowC = 55, rowD = 35;
    /**
     * Rows E to H are used only by the turtle levels 4, 8 and 12; the road, rail and log levels
     * use rows A to D.
     */
    int rowE = 90, rowF = 69, rowG = 48, rowH = 27;

    // sprite kinds passed to the Sprite constructor
    int kindLog = 0, kindLeaf = 1, kindTurtle = 2;

    // settings flags (copied from Options when the canvas is shown)
    public static boolean soundEnabled = true;
    /**
     * Gates both the INFO sound played when a slot fills and the ERROR sound in loseLife.
     */
    public static boolean alertsEnabled = true;
    /**
     * Set once in the constructor. The wipe, the overlays, the frog's start column and the limit
     * on stepping down are all computed from these two values.
     */
    public static int screenHeight;
    public static int screenWidth;

    /**
     * Static, like score and level, so the values are shared by every GameCanvas. Nothing in this
     * class sets any of the three back to its first value.
     */
    static int livesLeft = 3;
    /**
     * Raised only when all four slots are filled, by the yellow bar width left at that moment.
     */
    static int score = 0;
    /**
     * Selects both the lane group and the exact lane setup in loadLevel. The value 13 means every
     * level is done and sends loadLevel to the high score screen.
     */
    static int level = 1;

    // per-life slot filled flags (the four goal slots)
    static boolean slot1Filled = false;
    /**
     * All four flags are cleared by loadLevel and by loseLife, so losing a life also empties slots
     * already reached in that level.
     */
    static boolean slot2Filled = false;
    static boolean slot3Filled = false;
    static boolean slot4Filled = false;

    /**
     * Resolved once, at construction, from the game-action mapping. Both the arrow keys and the
     * number keys 2, 4, 6 and 8 move the frog.
     */
    private int keyUp = getKeyCode(Canvas.UP);
    private int keyDown = getKeyCode(Canvas.DOWN);
    private int keyLeft = getKeyCode(Canvas.LEFT);
    private int keyRight = getKeyCode(Canvas.RIGHT);

    // byte data, not used in this class
    byte[] blobA = new byte[]{0x02, 0x4A, 0x3A, 0x40, 0x04, 0x00, 0x07, 0x1C, (byte) 0xC2, (byte) 0xD0};
    byte[] blobB = new byte[]{0x02, 0x4A, 0x3A, 0x40, 0x04, 0x00, 0x0B, 0x1C, (byte) 0xC4, 0x1A, 0x61, (byte) 0xC6, 0x00};
    byte[] blobC = new byte[]{0x02, 0x4A, 0x3A, 0x40, 0x04, 0x00, 0x0F, 0x1C, (byte) 0xC5, (byte) 0x91, (byte) 0x82, (byte) 0x8A, (byte) 0xC0, (byte) 0xD4};

    // while set, paint shows "Time is up !!!" for timeUpFrames frames
    boolean timeUp = false;
    // set by paint when the time is up; the game loop then takes the life, so paint never waits
    boolean timeUpLifeLost = false;

    /**
     * Built while the canvas is constructed, centred and 10 pixels above the bottom. loadLevel
     * moves it before play, and the rest of the class reads its position through the static Frog.x
     * and Frog.y.
     */
    public Frog player = new Frog(getWidth() / 2 - 5, getHeight() - 10);

    // vehicles (cars and trucks, or trains) and platforms
    private Hitbox vehicleA, vehicleB, vehicleC;
    /**
     * loadLevel recreates these for road and rail levels only and leaves them null everywhere
     * else. run and paint therefore touch them only inside the matching level checks.
     */
    private Hitbox vehicleD, vehicleE;
    private Hitbox vehicleF, vehicleG, vehicleH;
    private Hitbox vehicleI, vehicleJ, vehicleK;
    private Hitbox vehicleL, vehicleM, vehicleN;

    private Sprite plankSlotA, plankSlotB, plankSlotC; // background index 2/3 entities
    /**
     * Platform lanes for levels 3, 7, 11 and 4, 8, 12. Like the vehicles, they are null outside
     * those levels.
     */
    private Sprite plankSlotD, plankSlotE, plankSlotF, plankSlotG;
    private Sprite plankSlotH, plankSlotI, plankSlotJ, plankSlotK, plankSlotL, plankSlotM;

    // rendering / state flags
    private boolean transitioning = false; // true while wipe/transition
    /**
     * Set by togglePause. While it is true the game thread is stopped and paint covers the scene
     * with the pause panel.
     */
    private boolean paused = false;
    private boolean inputBlocked = false;  // input ignored when transitioning or in-game messages
    /**
     * Switches paint to the game over text. loseLife sets it when the lives run out, and
     * showHighScores clears it after its wait.
     */
    private boolean gameOver = false;

    // small images
    Image okIcon, frogImage;
    /**
     * Entries 0 to 2 are loaded in the constructor; entry 3 is loaded by loadLevel for the turtle
     * levels.
     */
    Image[] backgroundImages = new Image[4];
    int backgroundIndex = 0; // index into backgroundImages and acts as background style
    Image[] carImages = new Image[3];
    Image[] trainImages = new Image[3];
    /**
     * In paint, index 0 is drawn for plankSlotD to G and indices 1 to 3 for the other platforms.
     */
    Image[] logImages = new Image[4];
    Image[] turtleImages = new Image[2];
    /**
     * Drawn over each goal slot that has been filled.
     */
    Image closeBoxImage;

    // wipe / transitions & timers
    int wipeX = 0;
    int tickCount = 0;
    /**
     * Each game tick takes 20 off moveTimer, and tickCount gains 2 whenever moveTimer lands on a
     * multiple of 100. That happens every fifth tick: 1000, 980, 960, 940, 920, 900 gives the
     * first bump.
     */
    int moveTimer = 1000;
    /**
     * Lowered by one each time paint takes a step off the bar. loadLevel sets it to 30 and
     * loseLife sets it to 35.
     */
    int timeLeft = 35;

    // set when the level screen has been shown; the next key press resumes the game
    boolean levelScreenShown = false;

    // fonts and timing
    Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    Font bigFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
    /**
     * frameStart is stamped at the top of each paint and lastFrameStart keeps the previous stamp;
     * their difference feeds elapsedMillis.
     */
    long frameStart, lastFrameStart;

    /**
     * paint sets this to 14 at the same moment it sets timeUp, then lowers it by one for each
     * frame painted.
     */
    public int timeUpFrames = 35;

    // time bar: red part is the full width, yellow part the remaining time
    int barMaxWidth = 64;
    /**
     * barWidth is the yellow length that shrinks and that is added to the score. barMaxWidth holds
     * the full length for the current group: 54 for road and rail, 94 for logs, 64 for turtles.
     */
    int barWidth = 64;

    // temporary counters
    int unusedCounter = 0;

    /**
     * Milliseconds gathered across paints since the last bar step. It is reset to zero rather than
     * reduced by 400, so any overshoot past 400 ms is dropped.
     */
    long elapsedMillis = 0;

    /**
     * Loads every image inside one try block. The first resource that fails aborts the rest,
     * leaving those fields and array entries null, and the error is only printed. The fourth
     * background is not loaded here but in loadLevel.
     */
    public GameCanvas(MIDP7210 midlet) {
        this.midlet = midlet;
        screenHeight = getHeight();
        screenWidth = getWidth();

        try {
            frogImage = Image.createImage("/gallavo/sony/images/zaba.png");

            backgroundImages[0] = Image.createImage("/gallavo/sony/images/tlo1.png");
            backgroundImages[1] = Image.createImage("/gallavo/sony/images/tlo2.png");
            backgroundImages[2] = Image.createImage("/gallavo/sony/images/tlo3.png");

            closeBoxImage = Image.createImage("/gallavo/sony/img/closebox.png");
            okIcon = Image.createImage("/gallavo/sony/img/ok.png");

            carImages[0] = Image.createImage("/gallavo/sony/images/samochod 1.png");
            carImages[1] = Image.createImage("/gallavo/sony/images/truck.png");
            carImages[2] = Image.createImage("/gallavo/sony/images/samochod 3.png");

            trainImages[0] = Image.createImage("/gallavo/sony/images/pociag1.png");
            trainImages[1] = Image.createImage("/gallavo/sony/images/pociag2.png");
            trainImages[2] = Image.createImage("/gallavo/sony/images/pociag3.png");

            logImages[0] = Image.createImage("/gallavo/sony/images/kloda.png");
            logImages[1] = Image.createImage("/gallavo/sony/images/lisc1.png");
            logImages[2] = Image.createImage("/gallavo/sony/images/lisc2.png");
            logImages[3] = Image.createImage("/gallavo/sony/images/lisc3.png");

            turtleImages[0] = Image.createImage("/gallavo/sony/images/krzeselko1.png");
            turtleImages[1] = Image.createImage("/gallavo/sony/images/krzeselko2.png");
        } catch (Exception e) {
            System.out.println("" + e + " " + e.getMessage());
        }
    }

    /**
     * Called by the platform each time the canvas becomes visible. It rebuilds the current level
     * from scratch, so returning to this screen restarts the level with empty slots and fresh lane
     * positions, and then starts the game thread unless one is already recorded.
     */
    protected final void showNotify() {
        // Settings may have changed on another screen, so they are read again on every show.
        soundEnabled = Options.soundEnabled;
        alertsEnabled = Options.alertsEnabled;

        gameOver = false;
        inputBlocked = false;
        paused = false;

        // set up the current level; the time bar counts from here
        loadLevel(level);
        // Without this reset, the first paint would add all the time since the previous paint,
        // which can be long after a return from another screen.
        lastFrameStart = System.currentTimeMillis();

        // start animation thread
        this.startThread();
    }

    /**
     * Each draw helper skips inactive objects and otherwise draws the chosen image with its
     * top-left corner at the object's x and y. The variant indexes the image array, so it must be
     * within that array's length.
     */
    public final void drawCar(Graphics g, int carVariant, Hitbox car) {
        if (car.isActive()) {
            g.drawImage(carImages[carVariant], car.x, car.y, Graphics.LEFT | Graphics.TOP);
        }
    }

    public final void drawTrain(Graphics g, int trainVariant, Hitbox train) {
        if (train.isActive()) {
            g.drawImage(trainImages[trainVariant], train.x, train.y, Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * The variant picks one of the four logImages entries: paint passes 0 for log rows and 1 to 3
     * for leaf rows.
     */
    public final void drawLog(Graphics g, int logVariant, Sprite log) {
        if (log.isActive()) {
            g.drawImage(logImages[logVariant], log.x, log.y, Graphics.LEFT | Graphics.TOP);
        }
    }

    public final void drawTurtle(Graphics g, int turtleVariant, Sprite turtle) {
        if (turtle.isActive()) {
            g.drawImage(turtleImages[turtleVariant], turtle.x, turtle.y, Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Draws one frame and also drives two clocks: the wipe advances 4 pixels per paint, and the
     * time bar loses a step after each 400 ms of painting. Both therefore run only as fast as
     * repaints arrive. When the bar drops below zero, paint reloads the level and leaves the life
     * loss to run through timeUpLifeLost.
     */
    public final void paint(Graphics g) {
        // measure frame time
        frameStart = System.currentTimeMillis();

        // draw background and status bar
        g.drawImage(backgroundImages[backgroundIndex], 0, screenHeight - 115, Graphics.LEFT | Graphics.TOP);
        // Fills the 15-pixel strip at the top in the current colour; the lives icons and the time
        // bar are drawn inside this strip.
        g.fillRect(0, 0, screenWidth, 15);

        // wipe transition
        if (transitioning) {
            // setColor with a single int takes a packed RGB value, so 200 is 0x0000C8, a blue,
            // used for the wipe.
            g.setColor(200);
            // wipeX grows by 4 from 0 on each paint. On a 128-pixel-wide screen the wipe reaches
            // the right edge after 32 paints, and the level summary is drawn on that paint.
            if (wipeX <= screenWidth) {
                wipeX += 4;
                g.fillRect(0, 0, wipeX, screenHeight);
            }
            if (wipeX == screenWidth) {
                g.setColor(255, 255, 255);
                // Each label is right-aligned and its value left-aligned on the same x, so the two
                // columns meet at the centre plus 15 pixels whatever the width of the number.
                g.drawString("Level : ", screenWidth / 2 + 15, screenHeight / 2 - 12, Graphics.RIGHT | Graphics.TOP);
                g.drawString("" + level, screenWidth / 2 + 15, screenHeight / 2 - 12, Graphics.LEFT | Graphics.TOP);
                g.drawString("Points : ", screenWidth / 2 + 15, screenHeight / 2, Graphics.RIGHT | Graphics.TOP);
                g.drawString("" + score, screenWidth / 2 + 15, screenHeight / 2, Graphics.LEFT | Graphics.TOP);

                // Ends the game loop and leaves the level screen on display. levelScreenShown makes
                // the next key press restart the loop and unblock input.
                stopThread();
                wipeX = 0;
                transitioning = false;
                levelScreenShown = true;
                // Remains true until a key press is handled. That first key therefore only resumes
                // the game and cannot also move the frog.
                inputBlocked = true;
            }
        } else {
            // Everything from the goal markers to the lives icons is drawn only while the game
            // runs; the game over branch draws only text over the background.
            if (!gameOver) {
                // draw filled slot markers
                if (slot1Filled && backgroundIndex == 0) {
                    // Marker positions depend on backgroundIndex: x 19, 46, 70, 98 at y 17 for
                    // backgrounds 0 and 1; x 18, 46, 74, 98 for background 2; and x 22, 47, 75,
                    // 100 at y 16 for background 3.
                    g.drawImage(closeBoxImage, 19, 17, Graphics.LEFT | Graphics.TOP);
                }
                if (slot2Filled && backgroundIndex == 0) {
                    g.drawImage(closeBoxImage, 46, 17, Graphics.LEFT | Graphics.TOP);
                }
                if (slot3Filled && backgroundIndex == 0) {
                    g.drawImage(closeBoxImage, 70, 17, Graphics.LEFT | Graphics.TOP);
                }
                if (slot4Filled && backgroundIndex == 0) {
                    g.drawImage(closeBoxImage, 98, 17, Graphics.LEFT | Graphics.TOP);
                }

                if (slot1Filled && backgroundIndex == 1) {
                    g.drawImage(closeBoxImage, 19, 17, Graphics.LEFT | Graphics.TOP);
                }
                if (slot2Filled && backgroundIndex == 1) {
                    g.drawImage(closeBoxImage, 46, 17, Graphics.LEFT | Graphics.TOP);
                }
                if (slot3Filled && backgroundIndex == 1) {
                    g.drawImage(closeBoxImage, 70, 17, Graphics.LEFT | Graphics.TOP);
                }
                if (slot4Filled && backgroundIndex == 1) {
                    g.drawImage(closeBoxImage, 98, 17, Graphics.LEFT | Graphics.TOP);
                }

                if (slot1Filled && backgroundIndex == 2) {
                    g.drawImage(closeBoxImage, 18, 17, Graphics.LEFT | Graphics.TOP);
                }
                if (slot2Filled && backgroundIndex == 2) {
                    g.drawImage(closeBoxImage, 46, 17, Graphics.LEFT | Graphics.TOP);
                }
                if (slot3Filled && backgroundIndex == 2) {
                    g.drawImage(closeBoxImage, 74, 17, Graphics.LEFT | Graphics.TOP);
                }
                if (slot4Filled && backgroundIndex == 2) {
                    g.drawImage(closeBoxImage, 98, 17, Graphics.LEFT | Graphics.TOP);
                }

                if (slot1Filled && backgroundIndex == 3) {
                    g.drawImage(closeBoxImage, 22, 16, Graphics.LEFT | Graphics.TOP);
                }
                if (slot2Filled && backgroundIndex == 3) {
                    g.drawImage(closeBoxImage, 47, 16, Graphics.LEFT | Graphics.TOP);
                }
                if (slot3Filled && backgroundIndex == 3) {
                    g.drawImage(closeBoxImage, 75, 16, Graphics.LEFT | Graphics.TOP);
                }
                if (slot4Filled && backgroundIndex == 3) {
                    g.drawImage(closeBoxImage, 100, 16, Graphics.LEFT | Graphics.TOP);
                }

                // ----- Draw logs / platforms / entities according to level -----
                if (level == 3 || level == 7 || level == 11) {
                    // Rows A to C and H to J use the leaf variants 1 to 3, and rows D to G use the
                    // log variant 0. Disabled platforms are skipped inside drawLog.
                    drawLog(g, 1, plankSlotA);
                    drawLog(g, 2, plankSlotB);
                    drawLog(g, 1, plankSlotC);
                    drawLog(g, 0, plankSlotD);
                    drawLog(g, 0, plankSlotE);
                    drawLog(g, 0, plankSlotF);
                    drawLog(g, 0, plankSlotG);
                    drawLog(g, 1, plankSlotH);
                    drawLog(g, 2, plankSlotI);
                    drawLog(g, 3, plankSlotJ);
                }
                if (level == 4 || level == 8 || level == 12) {
                    drawTurtle(g, 1, plankSlotA);
                    drawTurtle(g, 1, plankSlotB);
                    drawTurtle(g, 1, plankSlotC);
                    drawTurtle(g, 0, plankSlotD);
                    drawTurtle(g, 0, plankSlotE);
                    drawTurtle(g, 0, plankSlotF);
                    drawTurtle(g, 0, plankSlotG);
                    drawTurtle(g, 0, plankSlotH);
                    drawTurtle(g, 0, plankSlotI);
                }

                // draw player on top of platforms
                player.draw(g);

                // highway-level entities
                if (level == 0 || level == 1 || level == 5 || level == 9) {
                    // Vehicles are drawn after the player, so a car or train passes over the frog,
                    // while platforms pass under it.
                    drawCar(g, 2, vehicleA);
                    drawCar(g, 2, vehicleB);
                    drawCar(g, 2, vehicleC);
                    drawCar(g, 0, vehicleD);
                    drawCar(g, 0, vehicleE);
                    drawCar(g, 1, vehicleF);
                    drawCar(g, 1, vehicleG);
                    drawCar(g, 1, vehicleH);
                    drawCar(g, 0, vehicleI);
                    drawCar(g, 0, vehicleJ);
                }
                if (level == 2 || level == 6 || level == 10) {
                    // Rail levels draw only vehicles D to G, I, J, L and M, the same hitboxes that
                    // run moves on those levels.
                    drawTrain(g, 2, vehicleD);
                    drawTrain(g, 2, vehicleE);
                    drawTrain(g, 0, vehicleF);
                    drawTrain(g, 0, vehicleG);
                    drawTrain(g, 1, vehicleI);
                    drawTrain(g, 1, vehicleJ);
                    drawTrain(g, 2, vehicleL);
                    drawTrain(g, 2, vehicleM);
                }

                // paused overlay
                if (paused) {
                    // The panel fills the whole canvas, so the lanes drawn above are hidden while
                    // paused. The lives icons and the time bar are drawn afterwards and still
                    // show.
                    g.setColor(255, 255, 255);
                    g.fillRect(0, 0, getWidth(), getHeight());
                    g.setColor(0x000000);
                    g.drawString("PAUSE", screenWidth / 2, screenHeight / 2 - 25, Graphics.HCENTER | Graphics.TOP);
                    g.drawString("Level : ", screenWidth / 2 + 15, screenHeight / 2 - 12, Graphics.RIGHT | Graphics.TOP);
                    g.drawString("" + level, screenWidth / 2 + 15, screenHeight / 2 - 12, Graphics.LEFT | Graphics.TOP);
                    g.drawString("Points : ", screenWidth / 2 + 15, screenHeight / 2, Graphics.RIGHT | Graphics.TOP);
                    g.drawString("" + score, screenWidth / 2 + 15, screenHeight / 2, Graphics.LEFT | Graphics.TOP);
                }

                // HUD: lives and small text
                g.setColor(255);
                g.setFont(smallFont);

                // draw lives as frog icons
                for (int i = 0; i < livesLeft; i++) {
                    // Icons are placed 5 pixels apart starting at x 0, so three lives sit at 0, 5
                    // and 10, to the left of the time bar that starts at x 33.
                    g.drawImage(frogImage, i * 5, 1, Graphics.LEFT | Graphics.TOP);
                }

            } else {
                // game over screen
                g.setColor(0x000000);
                // Shown from the moment loseLife sets gameOver until showHighScores clears it,
                // which spans the 3.4-second wait in showHighScores.
                g.drawString("Game over !!!", screenWidth / 2, screenHeight / 2 - 10, Graphics.HCENTER | Graphics.TOP);
                g.drawString("Points : " + score, screenWidth / 2, screenHeight / 2 + 5, Graphics.HCENTER | Graphics.TOP);
            }
        }

        // time up display
        if (timeUp && timeUpFrames > 0) {
            // Drawn whether or not the game is over. Because timeUpFrames is lowered here, the
            // message lasts a number of paints rather than a fixed time.
            g.setColor(0x000000);
            g.drawString("Time is up !!!", screenWidth / 2, screenHeight / 2 - 10, Graphics.HCENTER | Graphics.TOP);
            timeUpFrames--;
        }

        // draw time bar background & foreground
        g.setColor(0xFF0000);
        // Red is drawn at full length first and yellow on top at the remaining length, so the
        // visible red is the time already used. Example: barMaxWidth 54 and barWidth 20 leave 34
        // red pixels on the right.
        g.fillRect(33, 4, barMaxWidth, 6);
        g.setColor(0xFFFF00);
        g.fillRect(33, 4, barWidth, 6);

        // decrement timers
        // The time from the start of the last paint to the start of this one is added, so the bar
        // shrinks with the time played.
        elapsedMillis += (frameStart - lastFrameStart);
        lastFrameStart = frameStart;

        // Each time more than 400 ms have built up, the counter restarts from zero and the bar
        // loses one step.
        if (elapsedMillis > 400) {
            // A long gap, such as a pause or the level screen, still costs only one step, because
            // the sum is zeroed instead of reduced.
            elapsedMillis = 0;
            timeLeft--;

            // The bar takes no steps while the wipe runs.
            if (!transitioning) {
                // shrink the time bar
                if (frameStart == 3 || frameStart == 7 || frameStart == 11) {
                    if (barWidth < 20) {
                        barWidth -= 2;
                    }
                } else {
                    // Apart from the case above, each step removes one pixel. A 54-pixel bar runs
                    // out after 55 steps, which is at least 22 seconds at 400 ms or more per step.
                    barWidth--;
                }
            }

            // check for time up
            if (barWidth < 0) {
                repaint();
                repaint();
                // Restores lanes, frog, slots and bar width for the same level before the message
                // starts, so the bar is full again and this branch does not repeat on the next
                // step.
                loadLevel(level);
                // Set after loadLevel, which clears timeUp. Counted down once per paint while
                // timeUp holds, so the message stays for 14 painted frames.
                timeUp = true;
                timeUpFrames = 14; // frames to show the message
                timeUpLifeLost = true;
            }
        }
    }

    /**
     * Runs on the event thread. Each key is tested against every group separately, so pause, exit,
     * movement and the resume from the level screen can all act on one key code. The frog's pose
     * changes even when inputBlocked stops the move.
     */
    protected final void keyPressed(int keyCode) {
        // debug output
        System.out.print("kod " + keyCode + " D ");

        // toggle pause with the fire key or '5' (KEY_NUM5)
        if (keyCode == getKeyCode(Canvas.FIRE) || keyCode == KEY_NUM5) {
            togglePause();
        }

        // key '0' (KEY_NUM0) or -6: stop and switch screen
        if (keyCode == KEY_NUM0 || keyCode == -6) {
            // Ends the game loop before handing control back to the midlet with screen 5.
            stopThread();
            MIDP7210.screen = 5;
            midlet.startApp();
        }

        // movement handling
        if (keyCode == keyLeft || keyCode == KEY_NUM4) {
            // Pose numbers follow the key: 0 for up, 1 for left, 2 for right and 3 for down.
            // loseLife uses 4 and 5.
            player.pose = 1;
            if (!inputBlocked) {
                // Sideways steps are 10 pixels, half a vertical step on most backgrounds.
                player.moveLeft(10);
            }
        }

        if (keyCode == keyRight || keyCode == KEY_NUM6) {
            player.pose = 2;
            if (!inputBlocked) {
                player.moveRight(10);
            }
        }

        if (keyCode == keyUp || keyCode == KEY_NUM2) {
            player.pose = 0;
            System.out.println(" y " + Frog.y + " x " + Frog.x);

            if (!inputBlocked && backgroundIndex != -1) {
                // At y 46 or below, the frog steps up freely. Above that it may step up only where
                // the move enters a free slot, judged at Frog.x + 5. Example: Frog.x 40 gives 45,
                // inside 44 to 58, so it moves only if slot 2 is empty; Frog.x 35 gives 40,
                // between two slots, and the key does nothing.
                if (Frog.y >= 46) {
                    // move up within lower area
                    if (backgroundIndex == 0) {
                        // Vertical steps are 20 pixels, except 18 on background 2. The same table
                        // is repeated for each slot branch below and for moving down.
                        player.moveUp(20);
                    }
                    if (backgroundIndex == 1) {
                        player.moveUp(20);
                    }
                    if (backgroundIndex == 2) {
                        player.moveUp(18);
                    }
                    if (backgroundIndex == 3) {
                        player.moveUp(20);
                    }
                } else {
                    // top goal region: only move into a free slot
                    if (Frog.x + 5 >= 15 && Frog.x + 5 <= 34) {
                        if (!slot1Filled) {
                            if (backgroundIndex == 0) {
                                player.moveUp(20);
                            }
                            if (backgroundIndex == 1) {
                                player.moveUp(20);
                            }
                            if (backgroundIndex == 2) {
                                player.moveUp(18);
                            }
                            if (backgroundIndex == 3) {
                                player.moveUp(20);
                            }
                        }
                    } else if (Frog.x + 5 >= 44 && Frog.x + 5 <= 58) {
                        if (!slot2Filled) {
                            if (backgroundIndex == 0) {
                                player.moveUp(20);
                            }
                            if (backgroundIndex == 1) {
                                player.moveUp(20);
                            }
                            if (backgroundIndex == 2) {
                                player.moveUp(18);
                            }
                            if (backgroundIndex == 3) {
                                player.moveUp(20);
                            }
                        }
                    } else if (Frog.x + 5 >= 68 && Frog.x + 5 <= 85) {
                        if (!slot3Filled) {
                            if (backgroundIndex == 0) {
                                player.moveUp(20);
                            }
                            if (backgroundIndex == 1) {
                                player.moveUp(20);
                            }
                            if (backgroundIndex == 2) {
                                player.moveUp(18);
                            }
                            if (backgroundIndex == 3) {
                                player.moveUp(20);
                            }
                        }
                    } else if (Frog.x + 5 >= 94 && Frog.x + 5 <= 109) {
                        if (!slot4Filled) {
                            if (backgroundIndex == 0) {
                                player.moveUp(20);
                            }
                            if (backgroundIndex == 1) {
                                player.moveUp(20);
                            }
                            if (backgroundIndex == 2) {
                                player.moveUp(18);
                            }
                            if (backgroundIndex == 3) {
                                player.moveUp(20);
                            }
                        }
                    }
                }
            }
        }

        if (keyCode == getKeyCode(Canvas.GAME_A)) {
        }

        if (keyCode == keyDown || keyCode == KEY_NUM8) {
            player.pose = 3;
            if (!inputBlocked) {
                // A step down is allowed only while Frog.y is less than screenHeight - 20.
                if (backgroundIndex == 0 && Frog.y < screenHeight - 20) {
                    player.moveDown(20);
                }
                if (backgroundIndex == 1 && Frog.y < screenHeight - 20) {
                    player.moveDown(20);
                }
                if (backgroundIndex == 2 && Frog.y < screenHeight - 20) {
                    player.moveDown(18);
                }
                if (backgroundIndex == 3 && Frog.y < screenHeight - 20) {
                    player.moveDown(20);
                }
            }
        }

        // any key after the level screen: resume the game
        if (levelScreenShown && keyCode != 0) {
            // This check comes last, after the movement checks have already seen inputBlocked
            // still true. That is why the key that dismisses the level screen cannot also move the
            // frog.
            levelScreenShown = false;
            startThread();
            inputBlocked = false;
        }
    }

    /**
     * Holding a key does not repeat moves; each step needs a new press.
     */
    protected final void keyRepeated(int keyCode) {
    }

    protected final void keyReleased(int keyCode) {
    }

    // ---- Main animation / physics loop ----
    public final void run() {
        // The loop runs only while this thread is still the one stored in gameThread. When
        // stopThread or togglePause clears the field, the loop ends at its next check; no
        // interrupt is used.
        Thread myThread = Thread.currentThread();

        while (gameThread == myThread) {
            // During the wipe nothing moves. The thread only sleeps 100 ms between repaints so
            // that paint can advance wipeX.
            if (transitioning) {
                try {
                    Thread.sleep(100L);
                } catch (Exception e) {
                }
            } else {
                // --- collision & movement for highway levels (1,5,9) ---
                if (level == 1 || level == 5 || level == 9) {
                    // move vehicles in both directions
                    stepHitbox(vehicleA);
                    stepHitbox(vehicleB);
                    stepHitbox(vehicleC);

                    stepHitboxBackward(vehicleD);
                    stepHitboxBackward(vehicleE);

                    stepHitbox(vehicleF);
                    stepHitbox(vehicleG);
                    stepHitbox(vehicleH);

                    stepHitboxBackward(vehicleI);
                    stepHitboxBackward(vehicleJ);

                    // collision checks
                    if (vehicleA.hits(Frog.x, Frog.y)) {
                        // Each test reads Frog.x and Frog.y again. After one hit resets the frog
                        // to its start, the remaining vehicles are tested against the start
                        // position.
                        loseLife(1);
                    }
                    if (vehicleB.hits(Frog.x, Frog.y)) {
                        loseLife(1);
                    }
                    if (vehicleC.hits(Frog.x, Frog.y)) {
                        loseLife(1);
                    }
                    if (vehicleD.hits(Frog.x, Frog.y)) {
                        loseLife(1);
                    }
                    if (vehicleE.hits(Frog.x, Frog.y)) {
                        loseLife(1);
                    }
                    if (vehicleF.hits(Frog.x, Frog.y)) {
                        loseLife(1);
                    }
                    if (vehicleG.hits(Frog.x, Frog.y)) {
                        loseLife(1);
                    }
                    if (vehicleH.hits(Frog.x, Frog.y)) {
                        loseLife(1);
                    }
                    if (vehicleI.hits(Frog.x, Frog.y)) {
                        loseLife(1);
                    }
                    if (vehicleJ.hits(Frog.x, Frog.y)) {
                        loseLife(1);
                    }
                }

                // --- collision & movement for level 2 / 6 / 10 ---
                if (level == 2 || level == 6 || level == 10) {
                    stepHitboxBackward(vehicleD);
                    stepHitboxBackward(vehicleE);
                    stepHitbox(vehicleF);
                    stepHitbox(vehicleG);
                    stepHitboxBackward(vehicleI);
                    stepHitboxBackward(vehicleJ);
                    stepHitbox(vehicleL);
                    stepHitbox(vehicleM);

                    if (vehicleD.hits(Frog.x, Frog.y)) {
                        loseLife(1);
                    }
                    if (vehicleE.hits(Frog.x, Frog.y)) {
                        loseLife(1);
                    }
                    if (vehicleF.hits(Frog.x, Frog.y)) {
                        loseLife(1);
                    }
                    if (vehicleG.hits(Frog.x, Frog.y)) {
                        loseLife(1);
                    }
                    if (vehicleI.hits(Frog.x, Frog.y)) {
                        loseLife(1);
                    }
                    if (vehicleJ.hits(Frog.x, Frog.y)) {
                        loseLife(1);
                    }
                    if (vehicleL.hits(Frog.x, Frog.y)) {
                        loseLife(1);
                    }
                    if (vehicleM.hits(Frog.x, Frog.y)) {
                        loseLife(1);
                    }
                }

                // --- level 3 / 7 / 11 platform logic (plankSlots) ---
                if (level == 3 || level == 7 || level == 11) {
                    // move each row and carry the frog; lose a life if it is on none of the row's platforms
                    stepSprite(plankSlotA);
                    stepSprite(plankSlotB);
                    stepSprite(plankSlotC);
                    // This row check applies only while at least one of the row's platforms is
                    // active, so a row whose platforms are all disabled never takes a life through
                    // it.
                    if ((plankSlotA.isActive() || plankSlotB.isActive() || plankSlotC.isActive())
                            && plankSlotA.misses(Frog.x + 5, Frog.y)
                            && plankSlotB.misses(Frog.x + 5, Frog.y)
                            && plankSlotC.misses(Frog.x + 5, Frog.y)) {
                        // Reason 0 shows pose 4, the same pose as a time-out, while collisions and
                        // bad goal entries use reason 1 and pose 5.
                        loseLife(0);
                    }
                    stepSpriteBackward(plankSlotD);
                    stepSpriteBackward(plankSlotE);
                    if ((plankSlotD.isActive() || plankSlotE.isActive())
                            && plankSlotD.misses(Frog.x + 5, Frog.y)
                            && plankSlotE.misses(Frog.x + 5, Frog.y)) {
                        loseLife(0);
                    }
                    stepSprite(plankSlotF);
                    stepSprite(plankSlotG);
                    if ((plankSlotF.isActive() || plankSlotG.isActive())
                            && plankSlotF.misses(Frog.x + 5, Frog.y)
                            && plankSlotG.misses(Frog.x + 5, Frog.y)) {
                        loseLife(0);
                    }
                    stepSpriteBackward(plankSlotH);
                    stepSpriteBackward(plankSlotI);
                    stepSpriteBackward(plankSlotJ);
                    if ((plankSlotH.isActive() || plankSlotI.isActive() || plankSlotJ.isActive())
                            && plankSlotH.misses(Frog.x + 5, Frog.y)
                            && plankSlotI.misses(Frog.x + 5, Frog.y)
                            && plankSlotJ.misses(Frog.x + 5, Frog.y)) {
                        loseLife(0);
                    }
                }

                // --- level 4 / 8 / 12 platform logic (another set of plankSlots) ---
                if (level == 4 || level == 8 || level == 12) {
                    // Follows the same pattern as the log levels, but the last row checks only H
                    // and I.
                    stepSprite(plankSlotA);
                    stepSprite(plankSlotB);
                    stepSprite(plankSlotC);
                    if ((plankSlotA.isActive() || plankSlotB.isActive() || plankSlotC.isActive())
                            && plankSlotA.misses(Frog.x + 5, Frog.y)
                            && plankSlotB.misses(Frog.x + 5, Frog.y)
                            && plankSlotC.misses(Frog.x + 5, Frog.y)) {
                        loseLife(0);
                    }
                    stepSpriteBackward(plankSlotD);
                    stepSpriteBackward(plankSlotE);
                    if ((plankSlotD.isActive() || plankSlotE.isActive())
                            && plankSlotD.misses(Frog.x + 5, Frog.y)
                            && plankSlotE.misses(Frog.x + 5, Frog.y)) {
                        loseLife(0);
                    }
                    stepSprite(plankSlotF);
                    stepSprite(plankSlotG);
                    if ((plankSlotF.isActive() || plankSlotG.isActive())
                            && plankSlotF.misses(Frog.x + 5, Frog.y)
                            && plankSlotG.misses(Frog.x + 5, Frog.y)) {
                        loseLife(0);
                    }
                    stepSpriteBackward(plankSlotH);
                    stepSpriteBackward(plankSlotI);
                    if ((plankSlotH.isActive() || plankSlotI.isActive())
                            && plankSlotH.misses(Frog.x + 5, Frog.y)
                            && plankSlotI.misses(Frog.x + 5, Frog.y)) {
                        loseLife(0);
                    }
                }

                // check top goal slots
                int topThreshold = 0;
                // The y limit for entering the goal row depends on the background. Example: on
                // background 1 a frog at y 30 is below 34 and is judged at once. The frog is then
                // sent back to the start, so each entry is judged only once.
                if (backgroundIndex == 0) topThreshold = 30;
                if (backgroundIndex == 1) topThreshold = 34;
                if (backgroundIndex == 2) topThreshold = 25;
                if (backgroundIndex == 3) topThreshold = 25;

                if (Frog.y < topThreshold) {
                    // Slot windows here are tested on Frog.x + 6. Example: Frog.x 60 gives 66,
                    // which lies between slots 2 and 3, so the final else takes a life.
                    if (Frog.x + 6 >= 15 && Frog.x + 6 <= 34) {
                        if (slot1Filled) {
                            // Landing on a slot that is already filled costs a life.
                            loseLife(1);
                        } else {
                            // A slot is filled only here, and the sound plays only when alerts are
                            // on.
                            slot1Filled = true;
                            if (alertsEnabled) {
                                AlertType.INFO.playSound(Display.getDisplay(midlet));
                            }
                        }
                    } else if (Frog.x + 6 >= 44 && Frog.x + 6 <= 58) {
                        if (slot2Filled) {
                            loseLife(1);
                        } else {
                            slot2Filled = true;
                            if (alertsEnabled) {
                                AlertType.INFO.playSound(Display.getDisplay(midlet));
                            }
                        }
                    } else if (Frog.x + 6 >= 68 && Frog.x + 6 <= 85) {
                        if (slot3Filled) {
                            loseLife(1);
                        } else {
                            slot3Filled = true;
                            if (alertsEnabled) {
                                AlertType.INFO.playSound(Display.getDisplay(midlet));
                            }
                        }
                    } else if (Frog.x + 6 >= 68 && Frog.x + 6 <= 80) { // unreachable: covered by the range above
                        if (slot3Filled) {
                            loseLife(1);
                        } else {
                            slot3Filled = true;
                            if (alertsEnabled) {
                                AlertType.INFO.playSound(Display.getDisplay(midlet));
                            }
                        }
                    } else if (Frog.x + 6 >= 94 && Frog.x + 6 <= 109) {
                        if (slot4Filled) {
                            loseLife(1);
                        } else {
                            slot4Filled = true;
                            if (alertsEnabled) {
                                AlertType.INFO.playSound(Display.getDisplay(midlet));
                            }
                        }
                    } else {
                        // missed every slot -> lose a life
                        loseLife(1);
                    }

                    // reset frog position for next attempt
                    player.setX(getWidth() / 2 - 5);
                    // The frog goes back to the start after every goal attempt, whether or not it
                    // succeeded. x is set through player.setX, while y is written to the static
                    // field directly.
                    Frog.y = 116;
                }

                // if all 4 slots filled -> success -> level progression
                if (slot1Filled && slot2Filled && slot3Filled && slot4Filled) {
                    // Example: filling the fourth slot with 20 yellow pixels left adds 20 points.
                    score += barWidth; // add current time bar to score
                    level++;
                    // loadLevel runs before transitioning is set, so the new lanes and the new
                    // full bar are in place when the wipe ends. For level 13 it goes to the high
                    // scores instead.
                    loadLevel(level);
                    // From here on, run only sleeps and repaints until paint finishes the wipe and
                    // stops this thread.
                    transitioning = true;
                }

                // bookkeeping
                moveTimer -= 20;
                // See moveTimer: this condition holds on every fifth tick.
                if (moveTimer % 100 == 0) {
                    tickCount += 2;
                }

                // sleep small to control frame rate
                try {
                    // Together with the paint that follows, this sets the pace: one tick is about
                    // 60 ms plus the drawing time.
                    Thread.sleep(60L);
                } catch (Exception e) {
                }
            }

            // redraw
            repaint();
            // serviceRepaints waits until the pending paint has run, so a timeUpLifeLost flag set
            // by that paint is seen on the same pass.
            serviceRepaints();
            if (timeUpLifeLost) {
                timeUpLifeLost = false;
                loseLife(0);
            }
        }
    }

    // ---- Helpers ----
    private void loseLife(int reason) {
        // Takes one life. It plays the error sound and shows pose 4 for reason 0 or pose 5 for
        // reason 1 for one second. It then either ends the game or resets the frog, bar, time and
        // slots for another try at the same level. It sleeps on the calling thread, which for
        // every call in this class is the game loop.
        if (alertsEnabled) {
            AlertType.ERROR.playSound(Display.getDisplay(midlet));
        }

        // Blocks key moves while the pose is shown, so the frog cannot be stepped during that
        // second.
        inputBlocked = true;

        if (reason == 0) {
            player.pose = 4;
            // repaint only queues a paint. Because this runs off the event thread, that paint can
            // happen during the sleep that follows.
            repaint();
            try { Thread.sleep(1000L); } catch (Exception e) {}
        }
        if (reason == 1) {
            player.pose = 5;
            repaint();
            try { Thread.sleep(1000L); } catch (Exception e) {}
        }

        livesLeft--;
        // Starting from 3, the game ends on the fourth lost life, when the count reaches -1.
        if (livesLeft < 0) {
            gameOver = true;
            // The thread is marked to stop before showHighScores, but the current pass of run
            // still finishes after loseLife returns.
            stopThread();
            repaint();
            showHighScores();
            return;
        }

        // reset frog to start
        Frog.x = screenWidth / 2 - 5;
        Frog.y = 116;

        // reset progress bars
        barWidth = 64;
        barMaxWidth = barWidth;

        // per-background adjustments
        if (backgroundIndex == 0) {
            // The bar lengths match loadLevel: 54 on backgrounds 0 and 1, 94 on background 2, and
            // background 3 keeps the 64 set above.
            Frog.y = 116;
            barWidth = 54;
            barMaxWidth = barWidth;
        }
        if (backgroundIndex == 1) {
            Frog.y = 116;
            barWidth = 54;
            barMaxWidth = barWidth;
        }
        if (backgroundIndex == 2) {
            barWidth = 94;
            barMaxWidth = barWidth;
        }

        timeLeft = 35;

        inputBlocked = false;

        // reset slot flags
        slot1Filled = false;
        slot2Filled = false;
        slot3Filled = false;
        slot4Filled = false;

        player.pose = 0;
        repaint();
    }

    /**
     * Pausing drops the game thread reference, which ends run after its current pass. Resuming
     * starts a fresh thread only if none is recorded. The final repaint is what shows or removes
     * the pause panel, because no game thread repaints while paused.
     */
    public final void togglePause() {
        if (paused) {
            if (gameThread == null) {
                gameThread = new Thread(this);
                gameThread.start();
            }
            paused = false;
            inputBlocked = false;
        } else {
            try {
                if (gameThread != null) {
                    gameThread = null;
                }
                paused = true;
                inputBlocked = true;
            } catch (Exception e) {
            }
        }
        repaint();
    }

    /**
     * Signals run to stop by clearing gameThread. It does not wait for the thread to finish.
     */
    public final void stopThread() {
        try {
            if (gameThread != null) {
                gameThread = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing while a thread is recorded, so calls from showNotify and from the resume after
     * the level screen start a loop only when none is current.
     */
    public final void startThread() {
        if (gameThread == null) {
            gameThread = new Thread(this);
            gameThread.start();
        }
    }

    /**
     * Holds the calling thread for 3.4 seconds so the game over text stays up, then opens the
     * score store. If score beats the third stored score, the midlet goes to screen 4; otherwise
     * it goes to screen 1. Example: with a stored third score of 120, a score of 120 goes to
     * screen 1 and 121 to screen 4. Nothing is switched when count exceeds maxCount.
     */
    public final void showHighScores() {
        inputBlocked = true;
        try {
            Thread.sleep(3400L); // short delay to show final messages
        } catch (Exception e) {
        }

        gameOver = false;
        HighScores hs = new HighScores();
        hs.load();

        // The store is closed only inside this branch, after startApp has changed screens.
        if (hs.count <= HighScores.maxCount) {
            // compare score (3rd entry used as threshold)
            if (HighScores.scores[2] >= score) {
                MIDP7210.screen = 1;
                midlet.startApp();
                hs.close();
            } else {
                MIDP7210.screen = 4;
                midlet.startApp();
                hs.close();
            }
        }
    }

    // ---- Level loader: configures entities and positions for the given level ----
    public final void loadLevel(int levelNumber) {
        // basic reset
        timeUp = false;
        // Rebuilds a level in three passes. It resets the frog, slots and every lane reference;
        // creates the objects for the level's group; then sets each object's start and row for the
        // exact level number. Groups repeat every four levels: 1, 5, 9 road; 2, 6, 10 rail; 3, 7,
        // 11 logs and leaves; 4, 8, 12 turtles. Level 13 goes to the high scores.
        player.pose = 0;
        Frog.x = screenWidth / 2 - 5;
        // Each of the levels 1 to 12 below overwrites this bottom position with y 116.
        Frog.y = screenHeight - 15;
        inputBlocked = false;

        slot1Filled = false;
        slot2Filled = false;
        slot3Filled = false;
        slot4Filled = false;

        // cleanup all object refs from previous level
        vehicleA = null; vehicleB = null; vehicleC = null;
        // After this, only the fields recreated below are non-null, which is why run and paint
        // read them only inside the matching level checks.
        vehicleD = null; vehicleE = null;
        vehicleF = null; vehicleG = null; vehicleH = null;
        vehicleI = null; vehicleJ = null; vehicleK = null;
        vehicleL = null; vehicleM = null; vehicleN = null;

        plankSlotA = null; plankSlotB = null; plankSlotC = null;
        plankSlotD = null; plankSlotE = null; plankSlotF = null; plankSlotG = null;
        plankSlotH = null; plankSlotI = null; plankSlotJ = null;
        plankSlotK = null; plankSlotL = null; plankSlotM = null;

        System.out.println("jestem w next " + levelNumber);

        // create entities depending on level type
        if (levelNumber == 1 || levelNumber == 5 || levelNumber == 9) {
            // Each group sets barWidth and barMaxWidth together so the red and yellow parts start
            // equal.
            barWidth = 54;
            barMaxWidth = barWidth;

            System.out.println("tworze AUTA");
            vehicleA = new Hitbox(10, getHeight() - 18, 22, 11);
            vehicleB = new Hitbox(30, getHeight() - 18, 22, 11);
            vehicleC = new Hitbox(75, getHeight() - 18, 22, 11);

            vehicleD = new Hitbox(5, getHeight() - 25, 22, 11);
            vehicleE = new Hitbox(25, getHeight() - 25, 22, 12);

            vehicleF = new Hitbox(10, getHeight() - 34, 37, 11);
            vehicleG = new Hitbox(30, getHeight() - 34, 37, 11);
            vehicleH = new Hitbox(75, getHeight() - 34, 37, 11);

            vehicleI = new Hitbox(10, getHeight() - 34, 22, 11);
            vehicleJ = new Hitbox(30, getHeight() - 34, 22, 11);
            vehicleK = new Hitbox(75, getHeight() - 34, 22, 11);

            vehicleL = new Hitbox(10, getHeight() - 34, 22, 11);
            vehicleM = new Hitbox(30, getHeight() - 34, 22, 12);
            vehicleN = new Hitbox(75, getHeight() - 34, 22, 11);
        }

        // Rail group (2, 6, 10). Its vehicles are trains of different lengths.
        if (levelNumber == 2 || levelNumber == 6 || levelNumber == 10) {
            barWidth = 54;
            barMaxWidth = barWidth;

            System.out.println("tworze POCIAGI");
            // Only the eight hitboxes that run moves on rail levels are created here.
            vehicleD = new Hitbox(10, getHeight() - 60, 72, 11);
            vehicleE = new Hitbox(25, getHeight() - 25, 72, 11);

            vehicleG = new Hitbox(30, getHeight() - 34, 82, 11);
            vehicleF = new Hitbox(10, getHeight() - 60, 82, 11);

            vehicleI = new Hitbox(10, getHeight() - 34, 66, 11);
            vehicleJ = new Hitbox(30, getHeight() - 34, 66, 11);

            vehicleL = new Hitbox(10, getHeight() - 34, 72, 11);
            vehicleM = new Hitbox(30, getHeight() - 34, 72, 11);
        }

        // Platform group drawn with logImages: leaves (lisc) and logs (kloda).
        if (levelNumber == 3 || levelNumber == 7 || levelNumber == 11) {
            barWidth = 94;
            barMaxWidth = barWidth;

            // leaves for rows A and D, logs for rows B and C
            plankSlotA = new Sprite(25, getHeight() - 40, 18, 11, kindLeaf);
            plankSlotB = new Sprite(70, getHeight() - 40, 18, 11, kindLeaf);
            plankSlotC = new Sprite(70, getHeight() - 40, 18, 11, kindLeaf);

            // These four use kindLog, and A to C and H to J use kindLeaf. Levels 3, 7 and 11 then
            // disable C, E and J.
            plankSlotD = new Sprite(45, getHeight() - 50, 52, 11, kindLog);
            plankSlotE = new Sprite(90, getHeight() - 50, 52, 11, kindLog);

            plankSlotF = new Sprite(25, getHeight() - 60, 52, 11, kindLog);
            plankSlotG = new Sprite(70, getHeight() - 60, 52, 11, kindLog);

            plankSlotH = new Sprite(25, getHeight() - 40, 18, 11, kindLeaf);
            plankSlotI = new Sprite(70, getHeight() - 40, 18, 11, kindLeaf);
            plankSlotJ = new Sprite(70, getHeight() - 40, 18, 11, kindLeaf);
        }

        if (levelNumber == 4 || levelNumber == 8 || levelNumber == 12) {
            barWidth = 64;
            barMaxWidth = barWidth;
            try {
                // Loaded each time a turtle level is built. If loading fails, the error is ignored
                // and entry 3 keeps any earlier image or stays null.
                backgroundImages[3] = Image.createImage("/gallavo/sony/images/tlo4.png");
            } catch (Exception e) {}

            plankSlotA = new Sprite(25, getHeight() - 40, 15, 17, kindTurtle);
            plankSlotB = new Sprite(70, getHeight() - 40, 15, 17, kindTurtle);
            plankSlotC = new Sprite(70, getHeight() - 40, 15, 17, kindTurtle);

            plankSlotD = new Sprite(45, getHeight() - 50, 15, 17, kindTurtle);
            plankSlotE = new Sprite(90, getHeight() - 50, 15, 17, kindTurtle);

            plankSlotF = new Sprite(45, getHeight() - 50, 15, 17, kindTurtle);
            plankSlotG = new Sprite(90, getHeight() - 50, 15, 17, kindTurtle);

            plankSlotH = new Sprite(45, getHeight() - 50, 15, 17, kindTurtle);
            plankSlotI = new Sprite(90, getHeight() - 50, 15, 17, kindTurtle);

            plankSlotK = new Sprite(25, getHeight() - 40, 15, 17, kindTurtle);
            plankSlotL = new Sprite(70, getHeight() - 40, 15, 17, kindTurtle);
            plankSlotM = new Sprite(70, getHeight() - 40, 15, 17, kindTurtle);
        }

        // Populate entities for each discrete level number
        if (levelNumber == 1) {
            Frog.y = 116;
            timeLeft = 30;
            // backgroundIndex selects the background image, the goal marker positions, the step
            // size and the goal threshold. It must match the lane group: 0 for road, 1 for rail, 2
            // for logs and 3 for turtles.
            backgroundIndex = 0;

            // setMotion takes a start x, one of the row fields and a third value that later levels
            // of the same group raise from 1 to 2.
            vehicleA.setMotion(35, rowA, 1);
            vehicleB.setMotion(90, rowA, 1);

            // Rows B and D hold the vehicles that run backward in the game loop; rows A and C hold
            // the forward ones.
            vehicleD.setMotion(35, rowB, 1);
            vehicleE.setMotion(8, rowB, 1);

            vehicleF.setMotion(35, rowC, 2);
            vehicleG.setMotion(80, rowC, 2);

            vehicleI.setMotion(35, rowD, 2);
            vehicleJ.setMotion(80, rowD, 2);
        }

        if (levelNumber == 2) {
            Frog.y = 116;
            timeLeft = 30;
            backgroundIndex = 1;

            // Rows A and C have one train each, and rows B and D have two.
            vehicleD.setMotion(45, rowA, 1);

            vehicleF.setMotion(35, rowB, 1);
            vehicleG.setMotion(149, rowB, 1);

            vehicleI.setMotion(35, rowC, 1);

            vehicleL.setMotion(67, rowD, 1);
            vehicleM.setMotion(167, rowD, 1);
        }

        if (levelNumber == 3) {
            Frog.y = 116;
            timeLeft = 30;
            backgroundIndex = 2;

            plankSlotA.setMotion(45, rowA, 1);
            plankSlotB.setMotion(4, rowA, 1);
            // Disabled sprites are skipped by stepSprite, stepSpriteBackward and the draw helpers.
            plankSlotC.disable();

            plankSlotD.setMotion(5, rowB, 1);
            plankSlotE.disable();

            plankSlotF.setMotion(9, rowC, 1);
            plankSlotG.setMotion(50, rowC, 1);

            plankSlotH.setMotion(35, rowD, 1);
            plankSlotI.setMotion(0, rowD, 1);
            plankSlotJ.disable();
        }

        if (levelNumber == 4) {
            Frog.y = 116;
            timeLeft = 30;
            backgroundIndex = 3;

            plankSlotA.setMotion(30, rowE, 1);
            plankSlotB.setMotion(60, rowE, 1);

            plankSlotD.setMotion(45, rowF, 1);
            plankSlotE.setMotion(4, rowF, 1);

            plankSlotF.setMotion(30, rowG, 1);
            plankSlotG.setMotion(80, rowG, 1);

            plankSlotH.setMotion(30, rowH, 1);
            plankSlotI.setMotion(80, rowH, 1);
        }

        if (levelNumber == 5) {
            Frog.y = 116;
            timeLeft = 30;
            backgroundIndex = 0;

            // Level 5 matches level 1, except that vehicleA starts at 45 and vehicleB gets a
            // second setMotion call with x 0.
            vehicleA.setMotion(45, rowA, 1);
            vehicleB.setMotion(90, rowA, 1);
            vehicleB.setMotion(0, rowA, 1); // vehicleB set a second time

            vehicleD.setMotion(35, rowB, 1);
            vehicleE.setMotion(8, rowB, 1);

            vehicleF.setMotion(35, rowC, 2);
            vehicleG.setMotion(80, rowC, 2);

            vehicleI.setMotion(35, rowD, 2);
            vehicleJ.setMotion(80, rowD, 2);
        }

        if (levelNumber == 6) {
            Frog.y = 116;
            timeLeft = 30;
            backgroundIndex = 1;

            // Level 6 passes the same arguments as level 2.
            vehicleD.setMotion(45, rowA, 1);

            vehicleF.setMotion(35, rowB, 1);
            vehicleG.setMotion(149, rowB, 1);

            vehicleI.setMotion(35, rowC, 1);

            vehicleL.setMotion(67, rowD, 1);
            vehicleM.setMotion(167, rowD, 1);
        }

        if (levelNumber == 7) {
            Frog.y = 116;
            timeLeft = 30;
            backgroundIndex = 2;

            // Level 7 matches level 3, with the third setMotion value raised to 2 on every row.
            plankSlotA.setMotion(45, rowA, 2);
            plankSlotB.setMotion(4, rowA, 2);
            plankSlotC.disable();

            plankSlotD.setMotion(5, rowB, 2);
            plankSlotE.disable();

            plankSlotF.setMotion(9, rowC, 2);
            plankSlotG.setMotion(50, rowC, 2);

            plankSlotH.setMotion(35, rowD, 2);
            plankSlotI.setMotion(0, rowD, 2);
            plankSlotJ.disable();
        }

        if (levelNumber == 8) {
            Frog.y = 116;
            timeLeft = 30;
            backgroundIndex = 3;

            // Level 8 passes the same arguments as level 4.
            plankSlotA.setMotion(30, rowE, 1);
            plankSlotB.setMotion(60, rowE, 1);

            plankSlotD.setMotion(45, rowF, 1);
            plankSlotE.setMotion(4, rowF, 1);

            plankSlotF.setMotion(30, rowG, 1);
            plankSlotG.setMotion(80, rowG, 1);

            plankSlotH.setMotion(30, rowH, 1);
            plankSlotI.setMotion(80, rowH, 1);
        }

        if (levelNumber == 9) {
            Frog.y = 116;
            timeLeft = 30;
            backgroundIndex = 0;

            // Level 9 matches level 1, with 2 as the third value on every row.
            vehicleA.setMotion(35, rowA, 2);
            vehicleB.setMotion(90, rowA, 2);

            vehicleD.setMotion(35, rowB, 2);
            vehicleE.setMotion(8, rowB, 2);

            vehicleF.setMotion(35, rowC, 2);
            vehicleG.setMotion(80, rowC, 2);

            vehicleI.setMotion(35, rowD, 2);
            vehicleJ.setMotion(80, rowD, 2);
        }

        if (levelNumber == 10) {
            Frog.y = 116;
            timeLeft = 30;
            backgroundIndex = 1;

            // Level 10 matches level 6, except vehicleI, which stays at 1.
            vehicleD.setMotion(45, rowA, 2);

            vehicleF.setMotion(35, rowB, 2);
            vehicleG.setMotion(149, rowB, 2);

            vehicleI.setMotion(35, rowC, 1);

            vehicleL.setMotion(67, rowD, 2);
            vehicleM.setMotion(167, rowD, 2);
        }

        if (levelNumber == 11) {
            Frog.y = 116;
            timeLeft = 30;
            backgroundIndex = 2;

            // Level 11 matches level 7, except plankSlotD, which goes back to 1.
            plankSlotA.setMotion(45, rowA, 2);
            plankSlotB.setMotion(4, rowA, 2);
            plankSlotC.disable();

            plankSlotD.setMotion(5, rowB, 1);
            plankSlotE.disable();

            plankSlotF.setMotion(9, rowC, 2);
            plankSlotG.setMotion(50, rowC, 2);

            plankSlotH.setMotion(35, rowD, 2);
            plankSlotI.setMotion(0, rowD, 2);
            plankSlotJ.disable();
        }

        if (levelNumber == 12) {
            Frog.y = 116;
            timeLeft = 30;
            backgroundIndex = 3;

            // Level 12 raises rows E, G and H to 2 and keeps row F at 1.
            plankSlotA.setMotion(30, rowE, 2);
            plankSlotB.setMotion(60, rowE, 2);

            plankSlotD.setMotion(45, rowF, 1);
            plankSlotE.setMotion(4, rowF, 1);

            plankSlotF.setMotion(30, rowG, 2);
            plankSlotG.setMotion(80, rowG, 2);

            plankSlotH.setMotion(30, rowH, 2);
            plankSlotI.setMotion(80, rowH, 2);
        }

        // all levels done
        if (levelNumber == 13) {
            // When reached from the level-completion step in run, the 3.4-second wait and the
            // screen switch happen before transitioning is set, because that flag is assigned only
            // after loadLevel returns.
            showHighScores();
        }
    }

    // ---- Small wrappers ----
    public final void stepSprite(Sprite s) {
        // Moves an active platform forward, then passes the frog's position to carry, so carry
        // sees the platform at its new place. Inactive sprites neither move nor carry.
        if (s.isActive()) {
            s.moveForward();
            s.carry(Frog.x + 4, Frog.y);
        }
    }

    public final void stepSpriteBackward(Sprite s) {
        if (s.isActive()) {
            s.moveBackward();
            s.carry(Frog.x + 5, Frog.y);
        }
    }

    /**
     * Vehicles only move here. run tests collisions separately, after every vehicle of the level
     * has moved.
     */
    public final void stepHitbox(Hitbox h) {
        if (h.isActive()) {
            h.moveForward();
        }
    }

    public final void stepHitboxBackward(Hitbox h) {
        if (h.isActive()) {
            h.moveBackward();
        }
    }
}
