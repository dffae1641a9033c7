/*
 * Callback delivering one group id on success, or an error text on failure.
 */
package com.obderel.flteacher.jgim.listener;

public interface GroupListener {

	public void onSuccess(long groupId);

	public void onFail(String error);

}
