/*
 * Loads three native libraries when first used and exposes two native string getters.
 */
package scan.idcard.reg;

public class SecProtectedJni {
	static {
		System.loadLibrary("IDCardengine");
		System.loadLibrary("imageengine");
		System.loadLibrary("SecProtectedJni");
	}

	public static native String getpubkey();
	public static native String getdefkey();
}
