/*
 * Stand-in for the test program RunTest's helper class (not in the tree); RunTest only builds one.
 */
package com.renletro.test;

public class BRunner {
}
