/*
 * Animator callback that moves ScanView's shared gradient matrix vertically by the animated value
 * and redraws, shifting the scan-line and grid gradients together because both use that matrix.
 */
package com.evberia.custinforegist.ui.view;

import android.animation.ValueAnimator;

final class ScanUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private ScanView scanView;
    ScanUpdateListener(ScanView view){
        this.scanView = view;
    }
    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        if (scanView.gradientMatrix == null || scanView.gridGradient == null)
            // 渐变在首次绘制时才创建
            return;

        // The cast expects float values, which ScanView supplies through setFloatValues.
        float value = (float) animation.getAnimatedValue();
        scanView.gradientMatrix.setTranslate(0, value);
        scanView.gridGradient.setLocalMatrix(scanView.gradientMatrix);
        scanView.scanGradient.setLocalMatrix(scanView.gradientMatrix);
        scanView.invalidate();
    }
}
