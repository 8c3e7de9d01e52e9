/*
 * Has only a private constructor, so no other class can instantiate it.
 */
package com.renletro.reader;

/**
 * 阅读器管理器
 */
public class ReaderManager {

	 private ReaderManager() {
	 }
}
