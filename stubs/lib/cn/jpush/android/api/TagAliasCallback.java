/*
 * A plain stand-in for the JPush client's callback (a push service): the answer to setAlias.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	/** code 0 means success. */
	void gotResult(int code, String alias, Set<String> tags);
}
