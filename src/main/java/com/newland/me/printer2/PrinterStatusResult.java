/*
 * Carries a PrinterStatus value as a result object, exposed through a getter that returns the
 * stored reference.
 */
package com.newland.me.printer2;

import com.newland.mtype.module.common.printer.PrinterStatus;
import com.newland.mtypex.result.BaseResult;

public class PrinterStatusResult extends BaseResult {

	private PrinterStatus printerStatus;

	public PrinterStatus getPrinterStatus() {
		return printerStatus;
	}
	
}
