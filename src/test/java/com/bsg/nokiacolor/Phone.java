package com.bsg.nokiacolor;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the MIDlet as the host does, once a JVM, and reaches what the host reaches. */
public class Phone {
    /** The key codes the phone sends for its arrows, its fire key and its right soft key. */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, MENU_KEY = -7;
    private static MIDlet midlet;

    public static MIDlet start() throws InterruptedException {
        Headless.main(new String[] {"--appclassloader", "system", "IceBladePenguin"});
        midlet = MIDletBridge.getCurrentMIDlet();
        while (current() == null) Thread.sleep(20);
        return midlet;
    }

    public static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Waits up to 10 s for a screen of the given class and returns it. */
    public static Displayable waitFor(Class type) throws InterruptedException {
        for (int i = 0; i < 500 && !type.isInstance(current()); i++) Thread.sleep(20);
        if (!type.isInstance(current())) throw new AssertionError("showing " + current() + ", not " + type);
        return current();
    }

    /** Presses a key on the phone's keypad, holds it for the given time and lets it go. */
    public static void key(int keyCode, int millis) throws InterruptedException {
        DisplayAccess access = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        access.keyPressed(keyCode);
        Thread.sleep(millis);
        access.keyReleased(keyCode);
    }

    public static void key(int keyCode) throws InterruptedException {
        key(keyCode, 0);
    }

    /** What the phone shows now. */
    public static Image screen() {
        Image image = Image.createImage(current().getWidth(), current().getHeight());
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().paint(image.getGraphics());
        return image;
    }

    public static int[] pixels(Image image) {
        int[] rgb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return rgb;
    }

    /** Sends a Command to the canvas's listener as the canvas itself does. */
    public static void send(BSCanvas canvas, Command command) {
        canvas.commandListener.commandAction(command, canvas);
    }

    /** Shows the menu with the right soft key and waits for the game's thread to end. */
    public static void showMenu(BSCanvas canvas) throws InterruptedException {
        key(MENU_KEY);
        while (current() == canvas) Thread.sleep(20);
        for (boolean running = true; running; Thread.sleep(20)) {
            running = false;
            for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
                for (StackTraceElement call : stack)
                    running |= call.getClassName().equals(canvas.getClass().getName()) && call.getMethodName().equals("run");
        }
    }

    /** Takes the canvas off screen and unpauses it, so that the test drives it as its thread would. */
    public static void takeOver(BSCanvas canvas) throws InterruptedException {
        showMenu(canvas);
        canvas.paused = false;
    }

    public static boolean paused(BSCanvas canvas) {
        return canvas.paused;
    }
}
