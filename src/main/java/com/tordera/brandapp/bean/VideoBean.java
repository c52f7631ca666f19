/*
 * Holds one video entry: title, id, URL, a second URL, description, language id, image URL and
 * play time, all set and read through plain accessors without checks. Some accessor names differ
 * from the fields they reach, so the getVedio_id pair reads and writes video_id and the
 * getVideo_time pair reads and writes video_play_time. toString prints all eight fields.
 */
package com.tordera.brandapp.bean;

public class VideoBean {
	private String video_title;
	/**
	 * Boxed Integer, so it stays null until setVedio_id stores a value; language_id behaves the
	 * same way.
	 */
	private Integer video_id;
	private String video_url;
	private String video_description;
	private Integer language_id;
	private String video_img_url;
	/**
	 * Kept as a String, so the code neither parses nor checks its format.
	 */
	private String video_play_time;
	private String video_url_other ;
	public String getVideo_title() {
		return video_title;
	}
	public void setVideo_title(String video_title) {
		this.video_title = video_title;
	}
	public String getVideo_url() {
		return video_url;
	}
	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}
	public String getVideo_description() {
		return video_description;
	}
	public void setVideo_description(String video_description) {
		this.video_description = video_description;
	}
	public Integer getVedio_id() {
		return video_id;
	}
	public void setVedio_id(Integer video_id) {
		this.video_id = video_id;
	}
	public Integer getLanguage_id() {
		return language_id;
	}
	public void setLanguage_id(Integer language_id) {
		this.language_id = language_id;
	}
	
	public String getVideo_img_url() {
		return video_img_url;
	}
	public void setVideo_img_url(String video_img_url) {
		this.video_img_url = video_img_url;
	}
	/**
	 * Returns video_play_time; no field named video_time exists.
	 */
	public String getVideo_time() {
		return video_play_time;
	}
	public void setVideo_time(String video_time) {
		this.video_play_time = video_time;
	}
	
	
	
	public String getVideo_url_other() {
		return video_url_other;
	}
	public void setVideo_url_other(String video_url_other) {
		this.video_url_other = video_url_other;
	}
	@Override
	public String toString() {
		return "VideoBean{" +
				"video_title='" + video_title + '\'' +
				", video_url='" + video_url + '\'' +
				", video_description='" + video_description + '\'' +
				", video_id=" + video_id +
				", language_id=" + language_id +
				", video_img_url='" + video_img_url + '\'' +
				", video_play_time='" + video_play_time + '\'' +
				", video_url_other='" + video_url_other + '\'' +
				'}';
	}
}
