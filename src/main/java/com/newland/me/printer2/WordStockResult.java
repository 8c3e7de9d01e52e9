package com.newland.me.printer2;

import com.newland.mtypex.result.BaseResult;

/** 
* @ClassName: WordStockResult 
* @Description: 设置字库读取类型结果
*/

public class WordStockResult extends BaseResult{
}
