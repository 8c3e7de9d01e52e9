package com.newland.me.printer2;

import com.newland.mtypex.result.BaseResult;

/** 
* @ClassName: FontResult 
* @Description: 字模信息结果
*/

public class FontResult extends BaseResult{
}
