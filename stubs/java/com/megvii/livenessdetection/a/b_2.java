/*
 * Stand-in for the liveness SDK's face-quality record (the vendor SDK can't be had): the fields that
 * CommonUtils.parseLivenessResult fills.
 */
package com.megvii.livenessdetection.a;

import android.graphics.Rect;
import android.graphics.RectF;

public class b_2 {
    public Rect a;
    public RectF b;
    public float c;
    public float d;
    public float e;
    public float f;
    public float g;
    public float h;
    public float i;
    public float j;
    public float k;
    public float l;
    public float m;
    public float o;
    public float p;
    public float q;
    public boolean r;
}
