package com.newland.me.printer2;

import com.newland.mtypex.result.BaseResult;

/** 
* @ClassName: LineSpaceResult 
* @Description: 设置行间距结果
*/

public class LineSpaceResult extends BaseResult{
}
