/*
 * Forwards the StatisticsHelper hooks for resume, pause and named events to the matching
 * MobclickAgent analytics calls, through one lazily created shared instance.
 */
package com.dradavan.show.utils;

import android.content.Context;

import com.convenitent.framework.statistics.StatisticsHelper;
import com.umeng.analytics.MobclickAgent;

public class UMUtils extends StatisticsHelper {
	
	private static UMUtils mUtils;
	
	/**
	 * Created on the first call and reused afterwards. JumpUtils reaches it only through here.
	 */
	public static UMUtils getInstance() {
		if (mUtils == null) {
			mUtils = new UMUtils();
		}
		return mUtils;
	}
	
	@Override
	public void onStatisticsResume(Context context) {
		MobclickAgent.onResume(context);
	}

	@Override
	public void onStatisticsPause(Context context) {
		MobclickAgent.onPause(context);
	}

	@Override
	public void onStatisticsEvent(Context context, String tag) {
		MobclickAgent.onEvent(context, tag);
	}
	

}
