/*
 * Tests Hitbox and Sprite directly, without a host: only active boxes hit, lanes wrap to the
 * opposite edge, and platforms carry the frog by their last step.
 */
package gallavo.sony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The lane rules that the game loop rests on: what kills, what carries and how lanes wrap.
 */
public class RulesTest {

    @Before
    public void screen() {
        // Set before each test because the wrap in moveForward and moveBackward reads it.
        GameCanvas.screenWidth = 128;
    }

    @Test
    public void hitboxHitsOnlyWhenActiveAndInside() {
        // Inactive until setMotion; afterwards the box covers x 10 to 31 and y 95 to 105, so 32
        // and 106 fall outside.
        Hitbox car = new Hitbox(10, 95, 22, 11);
        assertFalse(car.hits(10, 95));
        car.setMotion(10, 95, 1);
        assertTrue(car.hits(10, 95));
        assertTrue(car.hits(31, 105));
        assertFalse(car.hits(32, 95));
        assertFalse(car.hits(9, 95));
        assertFalse(car.hits(10, 106));
        assertFalse(car.hits(10, 94));
    }

    @Test
    public void lanesComeBackInAtTheOtherEdge() {
        Hitbox car = new Hitbox(0, 0, 22, 11);
        // 127 + 2 is 129, past 128, so x wraps to minus the width, -22.
        car.setMotion(127, 95, 2);
        car.moveForward();
        assertEquals(-22, car.x);

        car.setMotion(-21, 95, 1);
        // -21 - 1 is -22, and -22 + 22 is 0, which is not below 0, so x stays; the next step gives
        // -23, then 128.
        car.moveBackward();
        assertEquals(-22, car.x);
        car.moveBackward();
        assertEquals(128, car.x);
    }

    @Test
    public void platformsCarryAndMiss() {
        Sprite log = new Sprite(0, 0, 52, 11, 2);
        // The log covers x 20 to 71 on rows 75 to 85; a forward move carries the frog +2, a
        // backward move -2, and row 90 is not carried.
        log.setMotion(20, 75, 2);
        Frog.x = 30;
        log.moveForward();
        log.carry(Frog.x + 4, 80);
        assertEquals(32, Frog.x);
        log.moveBackward();
        log.carry(Frog.x + 5, 80);
        assertEquals(30, Frog.x);
        log.carry(Frog.x + 5, 90);
        assertEquals(30, Frog.x);

        assertFalse(log.misses(30, 80));
        // Off the log on its row misses, while row 90 is off its row and does not.
        assertTrue(log.misses(72, 80));
        assertTrue(log.misses(19, 80));
        assertFalse(log.misses(72, 90));

        // Once disabled it misses everywhere, and carry does nothing because hits checks active.
        log.disable();
        assertTrue(log.misses(30, 80));
        log.carry(30, 80);
        assertEquals(30, Frog.x);
    }
}
