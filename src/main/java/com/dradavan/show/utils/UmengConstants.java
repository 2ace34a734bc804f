/*
 * Event tags for UMUtils.onStatisticsEvent; each string is the name that analytics records.
 */
package com.dradavan.show.utils;

public class UmengConstants {
	public final static String VIDEO_PAGE = "videopage"; //视频详情页
	public final static String VIDEO_PLAY_PAGE = "videoplaypage"; //视频播放页
	public final static String VIDEO_PLAY_NEXT = "videoplaynext"; //视频播放页-点击下一段视频
}
