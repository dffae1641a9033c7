/*
 * Listener that reports a main menu click as a group index and a child index.
 */
package com.obderel.flteacher.study.callBack;

public  interface MainMenuOnItemClickListener {
	public void onMainMenuItemClick(int pGroupPosition, int pChildPosition);
}
