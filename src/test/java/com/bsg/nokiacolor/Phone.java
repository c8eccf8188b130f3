package com.bsg.nokiacolor;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the MIDlet as the host does, once a JVM, and reaches what the host reaches. */
public class Phone {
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

    /** Presses and releases a key on the phone's keypad. */
    public static void key(int keyCode) {
        DisplayAccess access = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        access.keyPressed(keyCode);
        access.keyReleased(keyCode);
    }

    /** What the phone shows now. */
    public static Image screen() {
        Image image = Image.createImage(current().getWidth(), current().getHeight());
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().paint(image.getGraphics());
        return image;
    }

    /** Lets the test drive an off-screen canvas the way its own thread would. */
    public static void unpause(BSCanvas canvas) {
        canvas.paused = false;
    }

    public static boolean paused(BSCanvas canvas) {
        return canvas.paused;
    }
}
