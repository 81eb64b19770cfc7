package gallavo.sony;

/**
 * A lane entity that kills the frog. It stays inactive until setMotion puts it on its row.
 */
class Hitbox {
    int x, y;
    int width, height;
    int step;
    /**
     * An inactive hitbox never hits.
     */
    boolean active = false;

    Hitbox(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    // row is the lane's y position, step the pixels moved on each pass of the game loop
    void setMotion(int x, int row, int step) {
        this.x = x;
        this.y = row;
        this.step = step;
        active = true;
    }

    boolean isActive() {
        return active;
    }

    // comes back in from the left once past the right edge
    void moveForward() {
        x += step;
        // Wraps only once the box is wholly past the edge. Width 22, x 127, step 2 gives 129 >
        // 128, so x becomes -22.
        if (x > GameCanvas.screenWidth) {
            x = -width;
        }
    }

    // comes back in from the right once past the left edge
    void moveBackward() {
        x -= step;
        if (x + width < 0) {
            x = GameCanvas.screenWidth;
        }
    }

    boolean hits(int px, int py) {
        // The left and top edges count as inside; x + width and y + height do not.
        return active && px >= x && px < x + width && py >= y && py < y + height;
    }
}
