/*
 * Callback with a single method that receives one boolean value.
 */
package com.framework.impl;

public interface OnNextBooleanClickbleListener {

    public void OnNextBooleanClickble(boolean bool);

}
