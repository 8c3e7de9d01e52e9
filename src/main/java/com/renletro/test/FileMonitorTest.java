/*
 * Polls one directory every second with the Commons IO monitor and prints each change. The class
 * is its own listener: main wires a single instance into an observer, and the observer into the
 * monitor, before starting it. Each callback below only prints the event name and the affected
 * path.
 */
package com.renletro.test;

import java.io.File;

import org.apache.commons.io.monitor.FileAlterationListener;
import org.apache.commons.io.monitor.FileAlterationMonitor;
import org.apache.commons.io.monitor.FileAlterationObserver;

public class FileMonitorTest implements FileAlterationListener {

	/**
	 * The single listener instance, created at class initialization and registered on the observer
	 * in main.
	 */
	private static FileMonitorTest listener = new FileMonitorTest();

	public static void main(String[] args) throws Exception {

		long interval = 1000L;
		// The interval is in milliseconds, so the observer is checked once per second.
		FileAlterationMonitor monitor = new FileAlterationMonitor(interval);
		FileAlterationObserver observer = new FileAlterationObserver("F:/Temp/2014/03");
		observer.addListener(listener);

		monitor.addObserver(observer);
		// Polling runs on the monitor's own thread, so main returns right after this call.
		monitor.start();
	}

	/**
	 * The observer calls onStart and onStop around every check, so these two lines print once per
	 * interval even when nothing has changed.
	 */
	@Override
	public void onStart(FileAlterationObserver observer) {
		System.out.println("onStart");
	}

	@Override
	public void onDirectoryCreate(File directory) {
		System.out.println("onDirectoryCreate:" + directory);
	}

	@Override
	public void onDirectoryChange(File directory) {
		System.out.println("onDirectoryChange:" + directory);
	}

	@Override
	public void onDirectoryDelete(File directory) {
		System.out.println("onDirectoryDelete:" + directory);
	}

	@Override
	public void onFileCreate(File file) {
		System.out.println("onFileCreate:" + file);
	}

	@Override
	public void onFileChange(File file) {
		System.out.println("onFileChange:" + file);
	}

	@Override
	public void onFileDelete(File file) {
		System.out.println("onFileDelete:" + file);
	}

	@Override
	public void onStop(FileAlterationObserver observer) {
		System.out.println("onStop");
	}
}
