/*
 * Stand-in for the phone's sound API. The speaker is a device that MicroEmulator does not have and
 * no registry serves this API, so a melody is taken and playing it makes no sound. Only the
 * members the game calls are here.
 */
package com.nokia.mid.sound;

public class Sound {

    public Sound(byte[] data, int type) {
        init(data, type);
    }

    public void init(byte[] data, int type) {
    }

    public void play(int loop) {
    }
}
