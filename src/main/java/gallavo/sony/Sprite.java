package gallavo.sony;

/**
 * A platform that carries the frog along its row.
 */
class Sprite extends Hitbox {
    int kind;

    // the step taken by the last move: +step forward, -step backward
    int lastStep = 0;

    Sprite(int x, int y, int width, int height, int kind) {
        super(x, y, width, height);
        this.kind = kind;
    }

    void disable() {
        active = false;
    }

    void moveForward() {
        super.moveForward();
        lastStep = step;
    }

    void moveBackward() {
        super.moveBackward();
        lastStep = -step;
    }

    void carry(int px, int py) {
        if (hits(px, py)) {
            // Moves the frog by the platform's last step, with no edge check. A log moving from 20
            // to 22 takes the frog from 30 to 32.
            Frog.x += lastStep;
        }
    }

    /**
     * True when the platform is disabled, or when the point is on its row but off the platform.
     */
    boolean misses(int px, int py) {
        // A disabled platform counts as missed at every point.
        if (!active) {
            return true;
        }
        // A point on another row is not a miss.
        return py >= y && py < y + height && (px < x || px >= x + width);
    }
}
