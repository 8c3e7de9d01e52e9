package com.evberia.custinforegist.activity;

/**
 * 功能：判断界面是否可见
 */
public interface Visible {
    /**
     * 模块是否加载,退出状态
     *
     * @return true,模块已经加载,否则false
     */
    boolean isVisible();
}
