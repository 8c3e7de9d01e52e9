/*
 * Command response that exposes one PrinterResult through a getter and has no other state.
 */
package com.newland.me.printer;

import com.newland.mtype.module.common.printer.PrinterResult;
import com.newland.mtypex.command.CommandResponse;

public class PrintResultAck extends CommandResponse {
	private PrinterResult printResult;

	public PrinterResult getPrintResult() {
		return printResult;
	}

}
