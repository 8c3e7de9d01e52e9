/*
 * Stand-in for the native library libSecProtectedJni.so, which the vendor ships and which
 * cannot be had. It backs scan.idcard.reg.SecProtectedJni.getdefkey()/getpubkey(): the device
 * key (3DES key of SoapRequest) and the public key are read from a properties file that the
 * server stand-in (stubs/server) reads as well, so both sides use the same key.
 *
 * The file is named by the environment variable CUSTINFO_KEYS; without it,
 * stubs/server/keys.properties relative to the working directory is used.
 * Entries: devicekey=<key> (required), pubkey=<key> (optional; "" when absent).
 * A missing file or a missing devicekey throws IllegalStateException.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <ctype.h>

#define DEFAULT_KEYS_FILE "stubs/server/keys.properties"

static const char *keys_path(void)
{
	const char *p = getenv("CUSTINFO_KEYS");
	return (p != NULL && *p != '\0') ? p : DEFAULT_KEYS_FILE;
}

static void throw_state(JNIEnv *env, const char *msg)
{
	jclass cls = (*env)->FindClass(env, "java/lang/IllegalStateException");
	if (cls != NULL)
		(*env)->ThrowNew(env, cls, msg);
}

static char *trim(char *s)
{
	char *e;
	while (*s && isspace((unsigned char)*s))
		s++;
	e = s + strlen(s);
	while (e > s && isspace((unsigned char)e[-1]))
		*--e = '\0';
	return s;
}

/*
 * Looks key up in the properties file (lines "key=value", "key: value" or "key value";
 * '#' and '!' start comments). Returns 1 and copies the value when found, 0 when the key is
 * absent, -1 when the file cannot be opened.
 */
static int read_key(const char *path, const char *key, char *out, size_t outlen)
{
	char line[1024];
	int found = 0;
	FILE *f = fopen(path, "r");

	if (f == NULL)
		return -1;
	while (!found && fgets(line, sizeof line, f) != NULL) {
		char *s = trim(line), *v;
		size_t klen;

		if (*s == '\0' || *s == '#' || *s == '!')
			continue;
		klen = strcspn(s, "=: \t");
		v = s + klen;
		if (*v != '\0') {
			*v++ = '\0';
			while (*v == ' ' || *v == '\t')
				v++;
			if (*v == '=' || *v == ':')
				v++;
		}
		if (strcmp(s, key) == 0) {
			snprintf(out, outlen, "%s", trim(v));
			found = 1;
		}
	}
	fclose(f);
	return found;
}

static jstring key_string(JNIEnv *env, const char *key, int required)
{
	char value[512], msg[1024];
	const char *path = keys_path();
	int r = read_key(path, key, value, sizeof value);

	if (r < 0) {
		snprintf(msg, sizeof msg,
			 "SecProtectedJni stand-in: cannot read key file '%s' (set CUSTINFO_KEYS)", path);
		throw_state(env, msg);
		return NULL;
	}
	if (r == 0) {
		if (required) {
			snprintf(msg, sizeof msg, "SecProtectedJni stand-in: no '%s' entry in '%s'", key, path);
			throw_state(env, msg);
			return NULL;
		}
		value[0] = '\0';
	}
	return (*env)->NewStringUTF(env, value);
}

JNIEXPORT jstring JNICALL Java_scan_idcard_reg_SecProtectedJni_getdefkey(JNIEnv *env, jclass cls)
{
	(void)cls;
	return key_string(env, "devicekey", 1);
}

JNIEXPORT jstring JNICALL Java_scan_idcard_reg_SecProtectedJni_getpubkey(JNIEnv *env, jclass cls)
{
	(void)cls;
	return key_string(env, "pubkey", 0);
}
