/*
 * Declares an empty abstract base that adds nothing to Closeable, so concrete subclasses must
 * implement close.
 */
package org.talvelin;

import java.io.Closeable;

public abstract class BaseCloseable implements Closeable {
}
