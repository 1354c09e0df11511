/*
 * Holds one video's id, urls, title, duration and progress as public fields.
 */
package cn.brimelor.mobile.pipiplayer.shortvideo;

//视频实体类
public class VideoItem {
	public String id;
	public String video_url;
	public String video_img_url;
	public String title;
	public long mDuration;
	public long videoProgress;
}
