/*
 * Callback whose single method takes no arguments and returns nothing.
 */
package com.framework.impl;

public interface OnNoDataOrNetRefreshListener {

    public void onClick();

}
