/*
 * Stand-in for the server framework's sample bean (not in the tree), which PropertyUtil.main walks
 * by path; no member of it is called.
 */
package com.renletro.framework.core;

public class BeanSample {
}
