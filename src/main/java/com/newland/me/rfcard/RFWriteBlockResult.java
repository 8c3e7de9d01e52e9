/*
 * Has no fields or methods; it exists as its own BaseResult subtype.
 */
package com.newland.me.rfcard;

import com.newland.mtypex.result.BaseResult;

public class RFWriteBlockResult extends BaseResult{

}
