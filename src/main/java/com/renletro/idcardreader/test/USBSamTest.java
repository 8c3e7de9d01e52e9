/*
 * Walks the linked list of SAM devices returned by findall. It starts one SAMTestThread per
 * device, with a zero-based index, then waits for an exit word.
 */
package com.renletro.idcardreader.test;

import com.renletro.idcardreader.sam.USBSAMLibrary;
import com.renletro.idcardreader.sam.USBSAMModule;

import client.ClientUtil;

public class USBSamTest {

	public static void main(String[] args) {
		USBSAMLibrary.SamDevice.ByReference device = USBSAMLibrary.INSTANCE.findall();
		int i = 0;
		while (device != null) {
			USBSAMModule module = new USBSAMModule().device(device).index(i);
			new SAMTestThread(module).start();
			// next is null after the last device, which ends the loop.
			device = device.next;
			i ++;
		}
		ClientUtil.waitForExit("", "q", "quit", "exit");
	}
}
