/*
 * Key marker that makes RsaCore.setKey clear its key to null.
 */
package com.renletro.rsa.key;

import com.crypto.params.CipherParameters;

public final class NullKeyParameters implements CipherParameters {

}
