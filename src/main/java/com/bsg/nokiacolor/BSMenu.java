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

/**
 * The MIDlet: it draws the game's menu in the given colours and answers the Commands its canvas
 * sends.
 */
public class BSMenu extends MIDlet implements CommandListener {
    private static final String NEW_GAME = "New game", LOAD_GAME = "Load game", EXIT = "Exit";
    private static final String[] START_MENU = {NEW_GAME, LOAD_GAME, EXIT};

    private final BSCanvas canvas;
    private final int[] colours;
    private final MenuCanvas menu = new MenuCanvas();
    private final Form loading = new Form("Please wait");
    private final Gauge gauge = new Gauge(null, false, 100, 0);
    private Display display;
    private String[] entries = START_MENU;
    private int chosen;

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
        }
    }

    private void choose(String entry) {
        if (entry == NEW_GAME) {
            gauge.setValue(0);
            display.setCurrent(loading);
            new Thread() {
                public void run() {
                    canvas.startGame(0, gauge);
                }
            }.start();
        } else if (entry == EXIT) {
            destroyApp(true);
            notifyDestroyed();
        }
    }

    private class MenuCanvas extends Canvas {
        MenuCanvas() {
            setFullScreenMode(true);
        }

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
        }

        protected void keyPressed(int keyCode) {
            int action = getGameAction(keyCode);
            if (action == UP) chosen = (chosen + entries.length - 1) % entries.length;
            else if (action == DOWN) chosen = (chosen + 1) % entries.length;
            else if (action == FIRE || keyCode == KEY_NUM5 || keyCode == -6) choose(entries[chosen]);
            repaint();
        }
    }
}
