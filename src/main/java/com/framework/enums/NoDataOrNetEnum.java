/*
 * Two named cases, NO_DATA and NO_NET, for callers to switch on.
 */
package com.framework.enums;

public enum NoDataOrNetEnum {
    NO_DATA, NO_NET
}
