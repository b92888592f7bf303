/*
 * Holds one compile-time flag, isDebug, marking the test environment.
 */
package com.syvaNo.config;

public class Config {

    /**
     * 是否是测试环境
     */
    public static final boolean isDebug = true;
}
