/*
 * Callback with four methods, one each for the first through fourth position, each receiving a
 * boolean.
 */
package com.framework.impl;

/**
 * 操作第几个
 */
public interface OnNextPositionBooleanListener {

    public void onNexPositionOneBoolean(boolean bool);

    public void onNexPositionTwoBoolean(boolean bool);

    public void onNexPositionThreeBoolean(boolean bool);

    public void onNexPositionFourBoolean(boolean bool);

}
