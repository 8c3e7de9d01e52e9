/*
 * Stand-in for the server framework's Struts action base class (not in the tree), extended by
 * ThemeAction; no member of it is called.
 */
package com.renletro.framework.struts2;

public abstract class BaseAction {
}
