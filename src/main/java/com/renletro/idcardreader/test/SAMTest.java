/*
 * Lists the SAM modules reported by USBSAMManager, printing their count and then each device
 * serial number.
 */
package com.renletro.idcardreader.test;

import com.renletro.idcardreader.sam.ISAMModule;
import com.renletro.idcardreader.sam.USBSAMManager;

import java.util.List;

public class SAMTest {

	public static void main(String[] args) {
		List SAMs = new USBSAMManager().getAllSAM();
		// A null list is reported as 0 devices.
		System.out.println("总共加载后台设备 " + " " + (SAMs == null ? 0 : SAMs.size()) + " 台");
		if (SAMs != null) {
			System.out.println("所有后台序列号");
			for (int i = 0; i < SAMs.size(); i++) {
				// Breaks the line before every fifth entry after the first, so serials print five
				// per row: indices 0-4, then 5-9.
				if (i > 0) {
					if (i % 5 == 0) {
						System.out.println();
					}
				}
				System.out.print(((ISAMModule)SAMs.get(i)).device().sn() + "  ");
			}
			System.out.println();
			System.out.println();
		}
	}
}
