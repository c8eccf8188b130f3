package com.bsg.nokiacolor;

import com.nokia.mid.sound.Sound;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Gauge;

/**
 * The game's full-screen canvas: it keeps the score, the pause flag and the texts, and reports to
 * its commandListener (the BSMenu) with the four Commands below.
 */
public abstract class BSCanvas extends Canvas {
    public static final Command DISPLAY_CANVAS = new Command("Game", Command.SCREEN, 1);
    public static final Command DISPLAY_MENU = new Command("Menu", Command.SCREEN, 1);
    public static final Command LEVEL_ENDED = new Command("Level ended", Command.SCREEN, 1);
    public static final Command GAME_ENDED = new Command("Game ended", Command.SCREEN, 1);

    static boolean sound, vibration;
    static Display display;

    /** The texts by index; [0] and [2] are not used. [8] to [29] are the end sequence's pairs. */
    protected String[] langT = {"", "Game Over", "", "Paused", "Score", "Level ", "Complete",
        "Who goes there?",
        "Another penguin?", "I thought I was",
        "the last one", "on this ice.",
        "I came a long way", "to find you.",
        "Past bears, spikes", "and ten lands.",
        "The others are", "waiting for us.",
        "Then we are not", "the last at all!",
        "Lead the way,", "brave friend.",
        "I will follow you", "home.",
        "Home it is.", "Stay close.",
        "And watch out", "for bears!",
        "The End", "Thanks for playing"};
    protected int score;
    /** The run loop stops once this is true; it is read from the game's own thread. */
    protected volatile boolean paused;
    protected CommandListener commandListener;

    protected BSCanvas() {
        setFullScreenMode(true);
    }

    /** Plays a melody once when sound is on; a melody that failed to load is null. */
    public static void playSound(Sound melody) {
        if (sound && melody != null) melody.play(1);
    }

    public static void vibrate(int frequency, int duration) {
        if (vibration && display != null) display.vibrate(duration);
    }

    public static void setLights(boolean on) {
        if (display != null) display.flashBacklight(on ? 1000 : 0);
    }

    public abstract void startGame(int idx, Gauge progress);

    public abstract void nextLevel(Gauge progress);

    public abstract byte[] saveGame(Gauge progress);

    public abstract void loadGame(byte[] save, Gauge progress);

    public abstract int getScore();

    public abstract void destroy();
}
