/*
 * Tests the game's steps by calling them directly on a canvas whose own thread has been stopped.
 * Each test first calls place, which runs levelInit and loads a patched copy of the save taken
 * right after New game, so results do not depend on test order. Positions are read back from
 * saveGame's bytes. The numbers treat world x as the saved X plus 42, and each map column as 10
 * px.
 */
import static org.junit.Assert.*;
import static com.bsg.nokiacolor.Phone.UP;
import static com.bsg.nokiacolor.Phone.LEFT;
import static com.bsg.nokiacolor.Phone.RIGHT;

import java.nio.ByteBuffer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bsg.nokiacolor.Phone;

/** The play jobs, through the canvas as the MIDlet joins it, driven tick by tick. */
public class PlayTest {
    /**
     * Each constant is the index of a big-endian int in saveGame's bytes, found at byte 4 * index:
     * LEVEL at byte 4, SCORE at byte 28.
     */
    static final int LEVEL = 1, X = 2, Y = 3, LIVES = 4, LIFE = 5, SCORE = 7, FISH = 9;
    static final Gauge gauge = new Gauge(null, false, 100, 0);
    static IceBladePenguinCanvas canvas;
    static byte[] fresh;

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        Phone.key(Phone.FIRE);
        canvas = (IceBladePenguinCanvas) Phone.waitFor(IceBladePenguinCanvas.class);
        Phone.takeOver(canvas);
        fresh = canvas.saveGame(gauge);
    }

    /** A copy of saveGame's bytes with the given level, place, lives, life and fish. */
    static byte[] patched(byte[] save, int level, int x, int lives, int life, int fish) {
        // Cloning keeps fresh unchanged for later tests; fields not named here keep New game's
        // values.
        byte[] copy = save.clone();
        ByteBuffer.wrap(copy).putInt(4 * LEVEL, level).putInt(4 * X, x).putInt(4 * LIVES, lives)
                .putInt(4 * LIFE, life).putInt(4 * FISH, fish);
        return copy;
    }

    /** Level 1 as New game leaves it, but for the given level, place, lives, life and fish. */
    static void place(int level, int x, int lives, int life, int fish) {
        canvas.levelInit();
        canvas.loadGame(patched(fresh, level, x, lives, life, fish), gauge);
    }

    static int stat(int field) {
        return ByteBuffer.wrap(canvas.saveGame(gauge)).getInt(4 * field);
    }

    /** One tick of the game's thread. */
    static void tick() {
        canvas.control();
        canvas.jumpRoutine();
        canvas.collisionScenery();
        canvas.drawBackBuffer();
    }

    static void paint() {
        canvas.paint(Image.createImage(canvas.getWidth(), canvas.getHeight()).getGraphics());
    }

    @Test
    public void movingStopsAtAWallAndAJumpRisesAndLands() {
        place(1, 10, 3, 50, 0);
        canvas.keyPressed(RIGHT);
        for (int i = 0; i < 40; i++) tick();
        canvas.keyReleased(RIGHT);
        // Column 17 is world x 170; the penguin stops with saved X 170 - 15 - 42 = 113.
        assertEquals("the step at column 17 stops the penguin", 170 - 15 - 42, stat(X));
        canvas.keyPressed(UP);
        canvas.control();
        // Seven jump steps take Y from 121 to 86.
        for (int i = 0; i < 7; i++) {
            canvas.jumpRoutine();
            canvas.control(); // up still held: no new jump in the air
        }
        canvas.keyReleased(UP);
        assertEquals("rises 35", 121 - 35, stat(Y));
        for (int i = 0; i < 30; i++) tick();
        assertEquals("lands", 121, stat(Y));
        assertEquals(113, stat(X));
    }

    @Test
    public void fishAndLifePickups() {
        // Saved X 38 is world x 80, which is column 8.
        place(1, 38, 3, 50, 0); // on the fish at column 8
        canvas.pickUp();
        assertEquals(19, stat(SCORE));
        assertEquals(1, stat(FISH));
        canvas.pickUp();
        assertEquals("taken once", 19, stat(SCORE));

        // With 99 fish already held, this pickup makes 100, which becomes a fourth life and resets
        // the count.
        place(1, 38, 3, 50, 99);
        canvas.pickUp();
        assertEquals("the hundredth fish is a life", 4, stat(LIVES));
        assertEquals(0, stat(FISH));

        // 668 + 42 = 710, which is column 71. Life goes from 40 to 45 here, and from 48 it is held
        // at 50.
        place(1, 668, 3, 40, 0); // on the life pickup at column 71
        canvas.collisionScenery();
        assertEquals(45, stat(LIFE));
        assertEquals(19, stat(SCORE));
        place(1, 668, 3, 48, 0);
        canvas.collisionScenery();
        assertEquals("life stops at 50", 50, stat(LIFE));
    }

    @Test
    public void tileOneAndABearCostLife() {
        place(1, 322 - 42, 3, 50, 0); // over the tile-1 patch at columns 32 and 33
        for (int i = 0; i < 4; i++) tick();
        assertTrue(stat(LIFE) < 50);

        // At world x 560, next to the bear's 590, one collision costs 5 life; at world x 300
        // nothing is lost.
        place(1, 560 - 42, 3, 50, 0); // beside the bear that walks from 590
        canvas.collisionMonster();
        assertEquals(45, stat(LIFE));
        place(1, 300 - 42, 3, 50, 0); // far from it
        canvas.collisionMonster();
        assertEquals(50, stat(LIFE));
    }

    @Test
    public void aSnowballKnocksOutABearFor35() {
        place(1, 480 - 42, 3, 50, 0);
        // Key 5 throws the snowball; the 40 paints give it time to hit.
        canvas.keyPressed(Canvas.KEY_NUM5);
        canvas.control();
        canvas.keyReleased(Canvas.KEY_NUM5);
        for (int i = 0; i < 40; i++) paint();
        assertEquals(35, stat(SCORE));
    }

    @Test
    public void losingAllLifeTakesALifeAndRespawns() {
        // With no life left at saved X 300, within 20 paints a life is spent and the penguin is
        // back at X 10 with 50 life.
        place(1, 300, 3, 0, 0);
        for (int i = 0; i < 20; i++) paint();
        assertEquals(2, stat(LIVES));
        assertEquals(50, stat(LIFE));
        assertEquals("back at the start", 10, stat(X));
    }

    @Test
    public void everyLevelStartsStandingInsideWallsAndCanBeWalkedToItsEnd() {
        for (int level = 1; level <= 10; level++) {
            place(level, 10, 3, 50, 0);
            tick();
            assertEquals("standing on row 17 in level " + level, 121, stat(Y));
            canvas.keyPressed(LEFT);
            for (int i = 0; i < 30; i++) tick();
            canvas.keyReleased(LEFT);
            // 39 - 42 = -3: world x 39 is where the left wall stops the penguin in every level.
            assertEquals("the wall at the left of level " + level, 39 - 42, stat(X));
            canvas.keyPressed(RIGHT);
            canvas.keyPressed(UP);
            // Holds RIGHT and UP for at most 600 ticks, stopping once world x passes 907 and Y +
            // 34 passes 154.
            for (int i = 0; i < 600 && !(stat(X) + 42 > 907 && stat(Y) + 34 > 154); i++) tick();
            canvas.keyReleased(RIGHT);
            canvas.keyReleased(UP);
            assertTrue("on the ground past the end of level " + level, stat(X) + 42 > 907 && stat(Y) + 34 > 154);
        }
    }
}
