/*
 * Stand-in for the liveness SDK's captured-frame record (the vendor SDK can't be had): one JPEG frame
 * that LivenessActivity keeps in its static list for ResultActivity / ResultActivity1 to save.
 */
package com.megvii.livenesslib;

public class a_2 {
    private final byte[] jpeg;

    public a_2(byte[] jpeg) {
        this.jpeg = jpeg;
    }

    /** The frame as JPEG bytes. */
    public byte[] a() {
        return jpeg;
    }
}
