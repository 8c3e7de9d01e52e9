/*
 * Declares no members of its own, only a distinct subclass of BaseResult.
 */
package com.newland.me.rfcard;

import com.newland.mtypex.result.BaseResult;

public class RFSelectKeyResult extends BaseResult{

}
