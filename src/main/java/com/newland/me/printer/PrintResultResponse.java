/*
 * Command response whose sole state is one PrinterResult, which it exposes through a getter.
 */
package com.newland.me.printer;

import com.newland.mtype.module.common.printer.PrinterResult;
import com.newland.mtypex.command.CommandResponse;

public class PrintResultResponse extends CommandResponse {
	private PrinterResult printResult;

	public PrinterResult getPrintResult() {
		return printResult;
	}

}
