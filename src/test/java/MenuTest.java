/*
 * Drives the menu with key presses through the host and tells screens apart by comparing their
 * pixels with the start menu's. Tests run in name order and pick up where the previous one
 * stopped: test1 leaves Load game chosen, which is why test2 presses UP before FIRE, and test3
 * reuses the canvas that test2 stored.
 */
import static org.junit.Assert.*;
import static com.bsg.nokiacolor.Phone.*;

import java.util.Arrays;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Gauge;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.bsg.nokiacolor.BSCanvas;
import com.bsg.nokiacolor.Phone;

/** The in-game menu, save and load, through the MIDlet as the host starts it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
    static Displayable menu;
    /**
     * Pixels of the start menu with an empty line under the entries.
     */
    static int[] startMenu;
    static IceBladePenguinCanvas canvas;

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        menu = Phone.current();
        startMenu = Phone.pixels(Phone.screen());
    }

    static byte[] state() {
        return canvas.saveGame(new Gauge(null, false, 100, 0));
    }

    /** Takes the menu's entry at the given line. */
    static void choose(int line) throws Exception {
        // Counts from the top entry, since showMenu puts chosen at 0; the sleep lets work's thread
        // finish.
        for (int i = 0; i < line; i++) Phone.key(DOWN);
        Phone.key(FIRE);
        Thread.sleep(300);
    }

    @Test
    public void test1LoadWithNothingSavedStaysInTheMenu() throws Exception {
        choose(1); // Load game
        assertSame(menu, Phone.waitFor(menu.getClass()));
        assertFalse("the menu says so", Arrays.equals(startMenu, Phone.pixels(Phone.screen())));
    }

    @Test
    public void test2RightSoftKeyShowsTheMenuAndContinueReturns() throws Exception {
        Phone.key(UP);
        Phone.key(FIRE);
        canvas = (IceBladePenguinCanvas) Phone.waitFor(IceBladePenguinCanvas.class);
        // GAME_MENU opens on Continue, so the FIRE below returns to the game.
        Phone.key(MENU_KEY);
        assertSame(menu, Phone.waitFor(menu.getClass()));
        assertTrue(Phone.paused(canvas));
        Phone.key(FIRE);
        assertSame(canvas, Phone.waitFor(IceBladePenguinCanvas.class));
        assertFalse(Phone.paused(canvas));
    }

    @Test
    public void test3SaveThenLoadPutsTheGameBack() throws Exception {
        Thread.sleep(2100); // the level's title shows before play
        Phone.key(RIGHT, 200); // a few steps
        // Waits until the game's run method has ended, so the state stops changing before the
        // save.
        Phone.showMenu(canvas);
        choose(2); // Save game
        Phone.waitFor(menu.getClass());
        byte[] saved = state();
        // Picks Continue, because the menu shown after a save starts on its first entry.
        Phone.key(FIRE);
        Phone.waitFor(IceBladePenguinCanvas.class);
        Phone.key(RIGHT, 1500); // the fish, then the step
        Phone.showMenu(canvas);
        byte[] moved = state();
        choose(3); // Load game
        Phone.waitFor(IceBladePenguinCanvas.class);
        assertFalse(Phone.paused(canvas));
        byte[] loaded = state();
        // the last 44 bytes are the bear's, and it walks on while the canvas is painted
        byte[] kept = Arrays.copyOf(saved, saved.length - 44);
        // The state must have moved, or the load would prove nothing.
        assertFalse(Arrays.equals(kept, Arrays.copyOf(moved, moved.length - 44)));
        assertArrayEquals(kept, Arrays.copyOf(loaded, loaded.length - 44));
    }

    @Test
    public void test4GameEndedShowsTheMenuWithTheScore() throws Exception {
        // Sent straight to the listener; the start menu then carries a score line, so its pixels
        // differ.
        Phone.send(canvas, BSCanvas.GAME_ENDED);
        assertSame(menu, Phone.waitFor(menu.getClass()));
        assertTrue(Phone.paused(canvas));
        assertFalse("the score is shown", Arrays.equals(startMenu, Phone.pixels(Phone.screen())));
    }
}
