package cn.brimelor.mobile.pipiplayer.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 影片信息: 列表展示与打开影片页时传递
 */
public class MovieInfo implements Serializable {
	private String id;
	private String name;
	private String img;
	// 播放第几集(从0开始)
	private int position;
	// 播放源
	private String tag;
	private String type;
	private String header;
	// 同一组(同一个 header)的影片共用的 id
	private long headerId;
	private String subtitle;
	private String state;
	private String dafen_num;
	private String actor;
	private String area;
	private String year;
	private boolean ad;
	private boolean isvipVideo;
	private boolean offline;
	private boolean ordered;
	// 没有播放源时显示的图片
	private String nosourceIcon;
	// 各播放源(线路)的每集播放地址
	private Map<String, ArrayList<String>> playList;
	private List<String> movieTag;
	private boolean canplay = true;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public long getHeaderId() {
		return headerId;
	}

	public void setHeaderId(long headerId) {
		this.headerId = headerId;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getDafen_num() {
		return dafen_num;
	}

	public void setDafen_num(String dafen_num) {
		this.dafen_num = dafen_num;
	}

	public String getActor() {
		return actor;
	}

	public void setActor(String actor) {
		this.actor = actor;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public boolean isAd() {
		return ad;
	}

	public void setAd(boolean ad) {
		this.ad = ad;
	}

	public boolean isIsvipVideo() {
		return isvipVideo;
	}

	public void setIsvipVideo(boolean isvipVideo) {
		this.isvipVideo = isvipVideo;
	}

	public boolean isOffline() {
		return offline;
	}

	public void setOffline(boolean offline) {
		this.offline = offline;
	}

	public boolean isOrdered() {
		return ordered;
	}

	public void setOrdered(boolean ordered) {
		this.ordered = ordered;
	}

	public String getNosourceIcon() {
		return nosourceIcon;
	}

	public void setNosourceIcon(String nosourceIcon) {
		this.nosourceIcon = nosourceIcon;
	}

	public Map<String, ArrayList<String>> getPlayList() {
		return playList;
	}

	public void setPlayList(Map<String, ArrayList<String>> playList) {
		this.playList = playList;
	}

	public List<String> getMovieTag() {
		return movieTag;
	}

	public void setMovieTag(List<String> movieTag) {
		this.movieTag = movieTag;
	}

	public boolean isCanplay() {
		return canplay;
	}
}
