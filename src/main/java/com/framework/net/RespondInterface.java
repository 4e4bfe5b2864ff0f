/*
 * Declares no members, so implementing it adds no methods or behavior.
 */
package com.framework.net;

public interface RespondInterface {
}
