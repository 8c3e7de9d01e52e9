package com.newland.me.printer2;

import com.newland.mtypex.result.BaseResult;

/** 
* @ClassName: GrayLevelResult 
* @Description: 设置灰度结果
*/

public class GrayLevelResult extends BaseResult{
}
