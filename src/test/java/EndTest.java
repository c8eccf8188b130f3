/*
 * Drives the ends of play through the running MIDlet. Each test takes the canvas off screen, loads
 * a patched save, and calls paint repeatedly, expecting the game to move on between calls. Tests
 * run in name order and share the canvas; test3 first presses FIRE because test2's ending left the
 * start menu up.
 */
import static org.junit.Assert.*;

import java.nio.ByteBuffer;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.bsg.nokiacolor.Phone;

/** The ends of a level, of the game and of the last life, through the MIDlet's menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EndTest {
    static IceBladePenguinCanvas canvas;

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        Phone.key(Phone.FIRE);
        canvas = (IceBladePenguinCanvas) Phone.waitFor(IceBladePenguinCanvas.class);
    }

    static Image paint() {
        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        canvas.paint(image.getGraphics());
        return image;
    }

    /** Takes the canvas off screen and puts the penguin at world x of the given level. */
    static void place(int level, int x, int lives, int life) throws Exception {
        Phone.takeOver(canvas);
        byte[] save = canvas.saveGame(PlayTest.gauge);
        canvas.levelInit();
        canvas.loadGame(PlayTest.patched(save, level, x - 42, lives, life, 0), PlayTest.gauge);
    }

    @Test
    public void test1PassingTheExitShowsTheBannerAndLoadsTheNextLevel() throws Exception {
        place(1, 910, 3, 50);
        int banner = 0;
        // Masks off alpha and counts the pixels in the banner colour.
        for (int pixel : Phone.pixels(paint())) if ((pixel & 0xFFFFFF) == 0xC8C8FF) banner++;
        assertTrue("the level-complete banner", banner > 200);
        paint();
        // The second paint must leave the same canvas showing, now on level 2.
        assertSame(canvas, Phone.waitFor(IceBladePenguinCanvas.class));
        assertEquals("level", 2, ByteBuffer.wrap(canvas.saveGame(PlayTest.gauge)).getInt(4 * PlayTest.LEVEL));
    }

    @Test
    public void test2FinishingLevel10RunsTheEndSequenceAndEndsTheGame() throws Exception {
        place(10, 910, 3, 50);
        paint();
        paint();
        for (int i = 0; i < 263; i++) paint();
        // After 265 paints the canvas is still running; one more paint brings the menu back.
        assertFalse(Phone.paused(canvas));
        paint();
        assertTrue("the menu is back", Phone.paused(canvas));
    }

    @Test
    public void test3LosingTheLastLifeEndsTheGame() throws Exception {
        Phone.key(Phone.FIRE);
        Phone.waitFor(IceBladePenguinCanvas.class);
        place(1, 300, 0, 0);
        for (int i = 0; i < 20; i++) paint();
        assertTrue("the menu is back", Phone.paused(canvas));
    }
}
