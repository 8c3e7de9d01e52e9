/*
 * Creates a BRunner, prints "B.run" and reads isAlive of a thread that was never started, which is
 * false.
 */
package com.renletro.test;

public class RunTest {

	public static void main(String[] args) {
		BRunner b = new BRunner();
		System.out.println("B.run");
		boolean alive = new Thread().isAlive();

	}

}
