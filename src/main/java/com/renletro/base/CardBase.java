/*
 * Final subclass of CardChannel that adds no members of its own.
 */
package com.renletro.base;

import com.zalratec.core.CardChannel;

public final class CardBase extends CardChannel {
}
