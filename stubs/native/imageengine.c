/*
 * Stand-in for the vendor's libimageengine.so, which cannot be had. scan.idcard.reg.SecProtectedJni
 * loads it by name before libSecProtectedJni; nothing calls into it, so this library is an empty
 * placeholder that only has to load.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	(void)vm;
	(void)reserved;
	return JNI_VERSION_1_6;
}
