/*
 * Subclasses Handler only to keep a Context and adds no message handling.
 */
package com.obderel.flteacher.view;

import android.content.Context;
import android.os.Handler;

/**
 * <pre>
 * title:Description: 处理轮播的handler
 * </pre>
 */
public class ViewPagerHandler extends Handler {

		Context context;
		public ViewPagerHandler(Context context) {
			this.context=context;
		}
	}
