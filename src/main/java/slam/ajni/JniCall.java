/*
 * Loads the AJni and AJni-Mid native libraries once, during class initialization, and exposes a
 * singleton whose setLedSwitch passes its byte straight to the native Mini_camera_ledsw.
 */
package slam.ajni;

public class JniCall {

	private static JniCall instance;
	
	static{  
	    try{  
	        /*
	         * libAJni.so, AJni.dll
	         */
	    	System.loadLibrary("AJni");
	    	System.loadLibrary("AJni-Mid");
	    } catch (Exception e) {
	        e.printStackTrace();
	    } 
		instance = new JniCall();
	 }  
	
	private JniCall(){}
	
	public static JniCall getInstance(){
		return instance;
	}
	
	
	public native int Mini_camera_ledsw(byte cm);

	
	public final int setLedSwitch(byte cm) {
		return Mini_camera_ledsw(cm);
	}
	
}
