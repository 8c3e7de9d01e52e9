/* Stand-in for the outside crypto library's marker type for cipher keys (not served by any registry). */
package com.crypto.params;

public interface CipherParameters {
}
