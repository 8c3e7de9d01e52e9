/*
 * Declares no members; it gives BaseResult a distinct type name.
 */
package com.newland.me.printer2;

import com.newland.mtypex.result.BaseResult;

public class ThrowResult extends BaseResult{
}
