/*
 * Command response holding only a PrinterResult, which its getter returns.
 */
package com.newland.me.printer;

import com.newland.mtype.module.common.printer.PrinterResult;
import com.newland.mtypex.command.CommandResponse;

public class PrintResultReply extends CommandResponse {
	private PrinterResult printResult;

	public PrinterResult getPrintResult() {
		return printResult;
	}

}
