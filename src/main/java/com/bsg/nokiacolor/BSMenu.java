/*
 * Runs the game as a MIDlet, switching the Display between its own menu canvas, the game canvas
 * and a Form that holds a gauge. The canvas's Commands arrive in commandAction, which unpauses for
 * DISPLAY_CANVAS and otherwise pauses before it picks a menu or a job. Menu keys reach choose
 * through MenuCanvas.keyPressed. Slow jobs run on a new thread started by work, and a saved game
 * is the one record of the store named by STORE.
 */
package com.bsg.nokiacolor;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * The MIDlet: it draws the game's menu in the given colours and answers the Commands its canvas
 * sends.
 */
public class BSMenu extends MIDlet implements CommandListener {
    /**
     * choose and work compare entries with ==, which holds because every string passed to them
     * comes from these constants.
     */
    private static final String CONTINUE = "Continue", NEW_GAME = "New game", SAVE_GAME = "Save game",
            LOAD_GAME = "Load game", EXIT = "Exit", NEXT_LEVEL = "Next level", STORE = "savegame";
    private static final String[] START_MENU = {NEW_GAME, LOAD_GAME, EXIT};
    /**
     * MenuTest counts on these positions: two DOWN presses reach Save game and three reach Load
     * game.
     */
    private static final String[] GAME_MENU = {CONTINUE, NEW_GAME, SAVE_GAME, LOAD_GAME, EXIT};

    private final BSCanvas canvas;
    private final int[] colours;
    private final MenuCanvas menu = new MenuCanvas();
    private final Form loading = new Form("Please wait");
    private final Gauge gauge = new Gauge(null, false, 100, 0);
    private Display display;
    private String[] entries = START_MENU;
    private int chosen;
    /** One line under the entries: the score, or what became of a save or load. */
    private String word = "";

    /** colours are the menu's background, then its text. */
    public BSMenu(BSCanvas canvas, boolean sound, boolean vibration, int[] colours) {
        this.canvas = canvas;
        this.colours = colours;
        BSCanvas.sound = sound;
        BSCanvas.vibration = vibration;
        canvas.commandListener = this;
        loading.append(gauge);
    }

    protected void startApp() {
        // Only the first call fetches the Display and shows the menu. Until then BSCanvas.display
        // is null, so vibrate and setLights do nothing.
        if (display == null) {
            display = Display.getDisplay(this);
            BSCanvas.display = display;
            display.setCurrent(menu);
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        canvas.destroy();
    }

    public void commandAction(Command c, Displayable d) {
        if (c == BSCanvas.DISPLAY_CANVAS) {
            canvas.paused = false;
            display.setCurrent(canvas);
        } else {
            // Pausing comes before any screen change, so the canvas's run loop stops for every
            // Command except DISPLAY_CANVAS.
            canvas.paused = true;
            if (c == BSCanvas.DISPLAY_MENU) showMenu(GAME_MENU, "");
            else if (c == BSCanvas.GAME_ENDED) showMenu(START_MENU, "Score " + canvas.getScore());
            else if (c == BSCanvas.LEVEL_ENDED) work(NEXT_LEVEL, null);
        }
    }

    /**
     * The repaint redraws the menu even when it is already current, as after a save.
     */
    private void showMenu(String[] list, String line) {
        entries = list;
        chosen = 0;
        word = line;
        display.setCurrent(menu);
        menu.repaint();
    }

    private void choose(String entry) {
        if (entry == CONTINUE) {
            commandAction(BSCanvas.DISPLAY_CANVAS, menu);
        } else if (entry == LOAD_GAME) {
            // With nothing saved only the line changes; keyPressed repaints after choose returns,
            // so the line shows at once.
            byte[] saved = load();
            if (saved != null) work(LOAD_GAME, saved);
            else word = "Nothing saved";
        } else if (entry == EXIT) {
            destroyApp(true);
            notifyDestroyed();
        } else {
            work(entry, null);
        }
    }

    /** Shows the gauge while the canvas does a job in a thread of its own. */
    private void work(final String job, final byte[] saved) {
        gauge.setValue(0);
        display.setCurrent(loading);
        // The job runs off the event thread, so the gauge Form can show while it works.
        new Thread() {
            public void run() {
                if (job == NEW_GAME) canvas.startGame(0, gauge);
                else if (job == NEXT_LEVEL) canvas.nextLevel(gauge);
                else if (job == SAVE_GAME) showMenu(GAME_MENU, save(canvas.saveGame(gauge)) ? "Saved" : "Not saved");
                else {
                    // Loading ends by unpausing and showing the canvas from this thread.
                    canvas.loadGame(saved, gauge);
                    commandAction(BSCanvas.DISPLAY_CANVAS, loading);
                }
            }
        }.start();
    }

    private static boolean save(byte[] data) {
        try {
            try {
                // Deleting first keeps a single record, so the new data gets ID 1, the one load
                // reads. On the first save the store is absent, and that exception is ignored.
                RecordStore.deleteRecordStore(STORE);
            } catch (RecordStoreNotFoundException e) {
            }
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            store.addRecord(data, 0, data.length);
            store.closeRecordStore();
            return true;
        } catch (RecordStoreException e) {
            return false;
        }
    }

    /** The saved game's bytes, or null when nothing is saved. */
    private static byte[] load() {
        try {
            // When nothing was ever saved, opening without create throws
            // RecordStoreNotFoundException, which is a RecordStoreException, so the result is
            // null.
            RecordStore store = RecordStore.openRecordStore(STORE, false);
            byte[] data = store.getRecord(1);
            store.closeRecordStore();
            return data;
        } catch (RecordStoreException e) {
            return null;
        }
    }

    private class MenuCanvas extends Canvas {
        MenuCanvas() {
            setFullScreenMode(true);
        }

        /**
         * Entry i fills a band starting at y = 4 + i*line, and the chosen band is drawn inverted.
         * With a 14 px font, line is 16: three entries fill y 4 to 52, and the word sits at 9 + 48
         * = 57.
         */
        protected void paint(Graphics g) {
            Font font = Font.getDefaultFont();
            int line = font.getHeight() + 2;
            g.setFont(font);
            g.setColor(colours[0]);
            g.fillRect(0, 0, getWidth(), getHeight());
            for (int i = 0; i < entries.length; i++) {
                g.setColor(colours[i == chosen ? 1 : 0]);
                g.fillRect(0, 4 + i * line, getWidth(), line);
                g.setColor(colours[i == chosen ? 0 : 1]);
                g.drawString(entries[i], getWidth() / 2, 5 + i * line, Graphics.TOP | Graphics.HCENTER);
            }
            g.setColor(colours[1]);
            g.drawString(word, getWidth() / 2, 9 + entries.length * line, Graphics.TOP | Graphics.HCENTER);
        }

        protected void keyPressed(int keyCode) {
            int action = getGameAction(keyCode);
            // Adding length - 1 wraps upward without going negative: with three entries, UP from 0
            // gives 2 % 3 = 2.
            if (action == UP) chosen = (chosen + entries.length - 1) % entries.length;
            else if (action == DOWN) chosen = (chosen + 1) % entries.length;
            else if (action == FIRE || keyCode == KEY_NUM5 || keyCode == -6) choose(entries[chosen]);
            repaint();
        }
    }
}
