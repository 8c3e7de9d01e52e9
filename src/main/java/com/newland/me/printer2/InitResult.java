package com.newland.me.printer2;

import com.newland.mtypex.result.BaseResult;

/** 
* @ClassName: InitResult 
* @Description: 打印机初始化结果
*/

public class InitResult extends BaseResult{

}
