/*
 * Carries a PrinterResult as a result object; the getter returns the stored reference.
 */
package com.newland.me.printer2;

import com.newland.mtype.module.common.printer.PrinterResult;
import com.newland.mtypex.result.BaseResult;

public class PrintResult extends BaseResult {

	private PrinterResult printResult;

	public PrinterResult getPrintResult() {
		return printResult;
	}
	
}
