/*
 * Describes one public-lesson video: its id, title, cover, address, play count, upload time,
 * duration and two int flags, with accessors that only store and return values.
 */
package com.minerex.jytparent.common.model;

/**
 * 公益课堂视频
 */
public class GongYu_VideoModel
{
	/**
	 * 视频id
	 */
	private int videoID;

	/**
	 * 视频标题
	 */
	private String videoTitle;

	/**
	 * 视频封面
	 */
	private String videoPic;

	/**
	 * 视频地址
	 */
	private String videoUrl;

	/**
	 * 播放次数
	 */
	private int videoPlayCount;

	/**
	 * 上传时间
	 */
	private String videoDate;

	/**
	 * 是否来自幼儿园：1是
	 */
	private int isNursery;

	/**
	 * 是否优酷视频源：1是
	 */
	private int isYouKu;

	/**
	 * 视频时长
	 */
	private String videoDuration;

	public int getVideoID() {
		return videoID;
	}

	public void setVideoID(int videoID) {
		this.videoID = videoID;
	}

	public String getVideoTitle() {
		return videoTitle;
	}

	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}

	public String getVideoPic() {
		return videoPic;
	}

	public void setVideoPic(String videoPic) {
		this.videoPic = videoPic;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public int getVideoPlayCount() {
		return videoPlayCount;
	}

	public void setVideoPlayCount(int videoPlayCount) {
		this.videoPlayCount = videoPlayCount;
	}

	/**
	 * videoDate is kept as a string exactly as given; no date parsing happens in this class.
	 */
	public String getVideoDate() {
		return videoDate;
	}

	public void setVideoDate(String videoDate) {
		this.videoDate = videoDate;
	}

	/**
	 * Per the field doc only 1 means yes; this getter returns the raw int without checking it, and
	 * getIsYouKu does the same for its flag.
	 */
	public int getIsNursery() {
		return isNursery;
	}

	public void setIsNursery(int isNursery) {
		this.isNursery = isNursery;
	}

	public int getIsYouKu() {
		return isYouKu;
	}

	public void setIsYouKu(int isYouKu) {
		this.isYouKu = isYouKu;
	}

	public String getVideoDuration() {
		return videoDuration;
	}

}
