package com.newland.me.printer2;

import com.newland.mtypex.result.BaseResult;

/** 
* @ClassName: DensityResult 
* @Description: 设置浓度结果
*/

public class DensityResult extends BaseResult{
}
