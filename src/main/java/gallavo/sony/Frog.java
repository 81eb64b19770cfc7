package gallavo.sony;

import javax.microedition.lcdui.Graphics;

/**
 * The player. The position is static, so the canvas reads and writes it as Frog.x and Frog.y.
 */
class Frog {
    /**
     * Static, so every Frog shares one position, and the canvas, Sprite and the tests all write it
     * directly.
     */
    static int x, y;

    // 0 up, 1 left, 2 right, 3 down, 4 drowned or out of time, 5 run over
    int pose = 0;

    /**
     * Creating a frog moves the shared position to the given point.
     */
    Frog(int x, int y) {
        Frog.x = x;
        Frog.y = y;
    }

    /**
     * A 10x10 body with a darker head on the side the frog faces.
     */
    void draw(Graphics g) {
        if (pose == 4) {
            g.setColor(0x0060FF);
        } else if (pose == 5) {
            g.setColor(0xFF0000);
        } else {
            g.setColor(0x00C000);
        }
        g.fillRect(x, y, 10, 10);

        // The head is painted over the body. Poses 4 and 5 have no head.
        g.setColor(0x005000);
        if (pose == 0) {
            g.fillRect(x + 2, y, 6, 3);
        }
        if (pose == 1) {
            g.fillRect(x, y + 2, 3, 6);
        }
        if (pose == 2) {
            g.fillRect(x + 7, y + 2, 3, 6);
        }
        if (pose == 3) {
            g.fillRect(x + 2, y + 7, 6, 3);
        }
    }

    /**
     * Up and down moves have no bounds check here.
     */
    void moveUp(int pixels) {
        y -= pixels;
    }

    void moveDown(int pixels) {
        y += pixels;
    }

    // a side step that would take the frog past the edge of the screen is not taken
    void moveLeft(int pixels) {
        if (x - pixels >= 0) {
            x -= pixels;
        }
    }

    void moveRight(int pixels) {
        // The 10 is the body width, so the right edge stays on screen. With width 128, x 109 and a
        // 10 pixel step, 109 + 10 + 10 = 129, so the step is refused.
        if (x + pixels + 10 <= GameCanvas.screenWidth) {
            x += pixels;
        }
    }

    void setX(int newX) {
        x = newX;
    }
}
