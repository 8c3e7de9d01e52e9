/*
 * Draws frames posted to this handler: each message carries a bitmap in obj and run and rotation
 * modes in arg1 and arg2, which go to the preview's frame view before the bitmap is recycled.
 */
package com.camera.simplewebcam;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class CameraPreviewHandler extends Handler {        
    private CameraPreview preview = null;
    CameraPreviewHandler( CameraPreview param ) {
        preview = param;
    }
    @Override
    public final void handleMessage(Message m) {            
   	// Other message codes, and frames arriving while canHandleFrame is false, are ignored.
   	if( m.what== 1 && preview.canHandleFrame )       //m.what  必须等于1。
    	{ 
        Bitmap bmptmp = (Bitmap) m.obj;
	int RunMode = m.arg1 ;
	int RotationMode = m.arg2 ;
        preview.canHandleFrame=false;
        if (bmptmp == null)
           Log.e("WebCam", "handleMessage bmptmp is null");
       
        preview.frameView.showFrame( RunMode, RotationMode, bmptmp );
         
        preview.canHandleFrame=true;     
        if (bmptmp != null)
           bmptmp.recycle();
        System.gc();
     } 
         
   }          
};
