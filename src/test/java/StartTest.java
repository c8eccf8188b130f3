/*
 * Starts the MIDlet and checks its first screen, then checks the state that New game leaves. Name
 * order makes test1 see the start menu before test2's FIRE starts a game.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.bsg.nokiacolor.BSCanvas;
import com.bsg.nokiacolor.Phone;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void test1StartShowsTheMenuInWhiteAndBlack() throws Exception {
        assertTrue(Phone.current() instanceof Canvas);
        assertFalse(Phone.current() instanceof BSCanvas);
        Image menu = Phone.screen();
        int[] pixels = Phone.pixels(menu);
        // Pixel (2, 6) lies in the first band, which begins at y 4 and, being chosen, is filled
        // with the text colour. The second-last pixel is on the bottom row, in the background
        // colour.
        assertEquals("chosen line", 0x000000, pixels[6 * menu.getWidth() + 2] & 0xFFFFFF);
        assertEquals("background", 0xFFFFFF, pixels[pixels.length - 2] & 0xFFFFFF);
    }

    @Test
    public void test2NewGameShowsLevelOne() throws Exception {
        Phone.key(Phone.FIRE);
        IceBladePenguinCanvas canvas = (IceBladePenguinCanvas) Phone.waitFor(IceBladePenguinCanvas.class);
        Thread.sleep(300);
        DataInputStream save = new DataInputStream(new ByteArrayInputStream(canvas.saveGame(new Gauge(null, false, 100, 0))));
        // Slot 0 is skipped; the next five ints follow the slot order that PlayTest's constants
        // use.
        save.readInt();
        assertEquals("level", 1, save.readInt());
        assertEquals("x", 10, save.readInt());
        assertEquals("y", 121, save.readInt());
        assertEquals("lives", 3, save.readInt());
        assertEquals("life", 50, save.readInt());
        assertFalse(Phone.paused(canvas));
    }
}
