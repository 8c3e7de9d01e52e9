package com.newland.me.rfcard;

import com.newland.mtypex.result.BaseResult;

/**
 * Declares no members of its own, only a separate subclass of BaseResult.
 */
public class RfOperationResult extends BaseResult{

}
