/*
 * Stand-in for the liveness SDK's capture screen used by the staff photo screens (the vendor SDK
 * can't be had): the same capture as LivenessActivity, which already hands back the "photoname" and
 * "finishFlag" extras it was started with.
 */
package com.megvii.livenesslib;

public class LivenessActivity1 extends LivenessActivity {
}
