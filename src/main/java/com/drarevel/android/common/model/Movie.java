/*
 * Serializable holder for one title, which may be a movie, teleplay or variety show. It has
 * private fields with plain getters and setters, two public fields, and no behavior beyond getWish
 * and opWish, which convert between a boolean and a 1/0 flag. Several accessors are named
 * differently from their fields, and getType and getMovieStyle share one field. Most String fields
 * start empty, but musicStar and scoreLabel start null. The list and object fields also start
 * null, except headLinesVO. Lists are stored and returned by reference, so changing a returned
 * list changes this Movie.
 */
package com.drarevel.android.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Silences unused warnings for the whole class, so constants and accessors that nothing reads
 * raise no compiler warnings.
 */
@SuppressWarnings("unused")
public class Movie implements Serializable {
    /**
     * The show-type codes are 1, 3, 4 and 5, with no 2. Compare against these names rather than a
     * computed range.
     */
    public static final int SHOW_TYPE_UPCOMMING = 1;
    public static final int SHOW_TYPE_ON_SHOW = 3;
    public static final int SHOW_TYPE_PRE_SALE = 4;
    public static final int SHOW_TYPE_CANT_BOOK = 5;

    /**
     * These codes are stored in type and read through getType or getMovieStyle. An unset int is 0,
     * so a Movie that never had its type set reads as TYPE_MOVIE.
     */
    public static final int TYPE_MOVIE = 0;
    /**
     * 电视剧
     */
    public static final int TYPE_TELEPLAY = 1;
    /**
     * 综艺
     */
    public static final int TYPE_VARIETY = 2;

    private int availableEpisodes;//可以点播的集数
    private int latestEpisode;//最新一集

    private int showNum;

    /**
     * Stays 0 until setId is called; no other value marks a missing id.
     */
    private long id;
    /**
     * Most String fields start as empty text rather than null, so their getters return non-null
     * text unless a setter was passed null.
     */
    private String nm = "";
    private String enm = "";
    private String img = "";
    /**
     * Read and written through getVideoNum and setVideoNum.
     */
    private int vnum; // 预告片数量
    /**
     * Read and written through getPicNum and setPicNum.
     */
    private int pn;// 图片数量
    /**
     * Read through getScore. It is a double, while the user's own score mysc is a float.
     */
    private double sc; // 评分
    private int preSale;
    /**
     * Exposed as getReleaseTime and setReleaseTime.
     */
    private String rt = "";
    /**
     * Exposed as getFuzzyTime and setFuzzyTime, next to the separate rt and ftime fields.
     */
    private String time = "";
    /**
     * Exposed as getArea and setArea.
     */
    private String fra = "";
    private String dir = "";
    private String star = "";
    private String src = "";
    private String cat = "";
    private int dur;  //电影时间
    private String scm = "";
    /**
     * Exposed as getMovieType and setMovieType. It is separate from the int field movieType
     * declared further down, which these accessors never touch.
     */
    private String ver = "";
    /**
     * Exposed as getWishNum and setWishNum. getWish(boolean) does not read this field.
     */
    private int wish; //想去
    private int wishst; // 是否有点过
    /**
     * Exposed as getScoreNum and setScoreNum.
     */
    private int snum; // 评论数量（电影厅的星）
    private String desc = "";
    private boolean globalReleased;
    /**
     * Exposed as getIntroduction and setIntroduction.
     */
    private String dra = "";
    private String allPhoto = "";
    private long lastModified;
    private boolean onSale;
    private int attention;
    private int thisweek;
    private int nextweek;
    private int income;
    private int preferential;
    private String frt = "";
    private String shootingCty = "";
    private String ftime = "";
    private String show = "";
    /**
     * Exposed as isRevival and setRevival.
     */
    private boolean isRevival;
    /**
     * The single store behind both getType/setType and getMovieStyle/setMovieStyle.
     */
    private int type;

    /**
     * 预告片地址
     */
    private String videourl = "";
    /**
     * 代表作
     */
    private String representative = "";
    /**
     * 上映时间 - ...上映
     */
    private String pos = "";

    /**
     * 上映区域返回状态码：0:已上映 1：国内未上映，海外已上映、2 ：国内，海外都未上映
     */
    private int posState;
    /**
     * The box-office figures are doubles with independent setters; none of them is derived from
     * another here.
     */
    private double dailyBoxOffice;
    private double sumBoxOffice;
    private double weekBoxOffice;
    private double boxOffice;

    private int showst;//电影当前状态
    // 预告片
    private String videoImg = "";
    private int monthWish;
    private String videoName = "";

    /**
     * Both news lists start null, unlike headLinesVO, so readers must null-check them before
     * iterating.
     */
    private List<MovieHeadLine> onShowNews;
    private List<MovieHeadLine> upCommingNews;

    /**
     * Reads episodeDur, which is declared below. Java lets methods use fields declared later in
     * the class.
     */
    public int getEpisodeDur() {
        return episodeDur;
    }

    public void setEpisodeDur(final int episodeDur) {
        this.episodeDur = episodeDur;
    }

    /**
     * 短片长度
     */
    private int episodeDur;
    /**
     * A public field with no accessor, defaulting to false. It is separate from onlinePlay.
     */
    public boolean vodPlay;

    private String showInfo = "";

    /**
     * Defaults to false and is read through getPreShow.
     */
    private boolean preShow;

    private int civilPubSt;

    private String overseaTime = ""; // 职员表海外上映时间
    private String pubDesc = ""; // 职员表上映状态。例如：10月20日点播
    public int getAvailableEpisodes() {
        return availableEpisodes;
    }

    public void setAvailableEpisodes(final int availableEpisodes) {
        this.availableEpisodes = availableEpisodes;
    }

    public int getLatestEpisode() {
        return latestEpisode;
    }

    public void setLatestEpisode(final int latestEpisode) {
        this.latestEpisode = latestEpisode;
    }

    public int getShowNum() {
        return showNum;
    }

    public void setShowNum(final int showNum) {
        this.showNum = showNum;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNm() {
        return nm;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }

    public String getEnm() {
        return enm;
    }

    public void setEnm(String enm) {
        this.enm = enm;
    }

    public int getPreSale() {
        return preSale;
    }

    public void setPreSale(final int preSale) {
        this.preSale = preSale;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getVideoNum() {
        return vnum;
    }

    public void setVideoNum(int vnum) {
        this.vnum = vnum;
    }

    public int getPicNum() {
        return pn;
    }

    public void setPicNum(int pn) {
        this.pn = pn;
    }

    public double getScore() {
        return sc;
    }

    public void setScore(double sc) {
        this.sc = sc;
    }

    public String getReleaseTime() {
        return rt;
    }

    public void setReleaseTime(String rt) {
        this.rt = rt;
    }

    public String getFuzzyTime() {
        return time;
    }

    public void setFuzzyTime(String time) {
        this.time = time;
    }

    public String getArea() {
        return fra;
    }

    public void setArea(String fra) {
        this.fra = fra;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getCat() {
        return cat;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }

    public int getDur() {
        return dur;
    }

    public void setDur(int dur) {
        this.dur = dur;
    }

    public String getScm() {
        return scm;
    }

    public void setScm(String scm) {
        this.scm = scm;
    }

    public String getMovieType() {
        return ver;
    }

    public void setMovieType(String ver) {
        this.ver = ver;
    }

    public int getWishNum() {
        return wish;
    }

    public void setWishNum(int wish) {
        this.wish = wish;
    }

    public int getWishst() {
        return wishst;
    }

    public void setWishst(int wishst) {
        this.wishst = wishst;
    }

    public int getScoreNum() {
        return snum;
    }

    public void setScoreNum(int snum) {
        this.snum = snum;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean getGlobalReleased() {
        return globalReleased;
    }

    public void setGlobalReleased(boolean globalReleased) {
        this.globalReleased = globalReleased;
    }

    public String getIntroduction() {
        return dra;
    }

    public void setIntroduction(String dra) {
        this.dra = dra;
    }

    public String getAllPhoto() {
        return this.allPhoto;
    }

    public void setAllPhoto(String allPhoto) {
        this.allPhoto = allPhoto;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public boolean getOnSale() {
        return onSale;
    }

    public void setOnSale(boolean onSale) {
        this.onSale = onSale;
    }

    public int getAttention() {
        return attention;
    }

    public void setAttention(int attention) {
        this.attention = attention;
    }

    public int getThisweek() {
        return thisweek;
    }

    public void setThisweek(int thisweek) {
        this.thisweek = thisweek;
    }

    public int getNextweek() {
        return nextweek;
    }

    public void setNextweek(int nextweek) {
        this.nextweek = nextweek;
    }

    public int getIncome() {
        return income;
    }

    public void setIncome(int income) {
        this.income = income;
    }

    public int getPreferential() {
        return preferential;
    }

    public void setPreferential(int preferential) {
        this.preferential = preferential;
    }

    public String getFrt() {
        return frt;
    }

    public void setFrt(String frt) {
        this.frt = frt;
    }

    public String getShootingCty() {
        return shootingCty;
    }

    public void setShootingCty(String shootingCty) {
        this.shootingCty = shootingCty;
    }

    public String getFtime() {
        return ftime;
    }

    public void setFtime(String ftime) {
        this.ftime = ftime;
    }

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The share and comment pages call the type the movie's style: TYPE_MOVIE, TYPE_TELEPLAY or
     * TYPE_VARIETY.
     */
    public int getMovieStyle() {
        // Returns the same field as getType, so setType and setMovieStyle overwrite each other.
        // For example, setMovieStyle(TYPE_VARIETY) followed by getType() gives 2.
        return type;
    }

    public void setMovieStyle(int movieStyle) {
        // Writes type directly, replacing any value set by setType.
        this.type = movieStyle;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getRepresentative() {
        return representative;
    }

    public void setRepresentative(String representative) {
        this.representative = representative;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public int getPosState() {
        return posState;
    }

    public void setPosState(int posState) {
        this.posState = posState;
    }

    public double getDailyBoxOffice() {
        return dailyBoxOffice;
    }

    public void setDailyBoxOffice(double dailyBoxOffice) {
        this.dailyBoxOffice = dailyBoxOffice;
    }

    public double getSumBoxOffice() {
        return sumBoxOffice;
    }

    public void setSumBoxOffice(double sumBoxOffice) {
        this.sumBoxOffice = sumBoxOffice;
    }

    public double getWeekBoxOffice() {
        return weekBoxOffice;
    }

    public void setWeekBoxOffice(double weekBoxOffice) {
        this.weekBoxOffice = weekBoxOffice;
    }

    public double getBoxOffice() {
        return boxOffice;
    }

    public void setBoxOffice(double boxOffice) {
        this.boxOffice = boxOffice;
    }

    public int getShowst() {
        return showst;
    }

    public void setShowst(int showst) {
        this.showst = showst;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public void setVideoImg(String videoImg) {
        this.videoImg = videoImg;
    }

    public int getMonthWish() {
        return monthWish;
    }

    public void setMonthWish(int monthWish) {
        this.monthWish = monthWish;
    }

    /**
     * Ignores every field and only converts the flag: true gives 1 and false gives 0.
     */
    public int getWish(boolean finished) {
        return finished ? 1 : 0;
    }

    /**
     * Acts as the inverse of getWish. Only 1 gives false, and 0, 2 or any other value gives true,
     * so opWish(getWish(true)) is false.
     */
    public boolean opWish(int wish) {
        return wish == 1 ? false : true;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getShowInfo() {
        return showInfo;
    }

    public void setShowInfo(String showInfo) {
        this.showInfo = showInfo;
    }

    public boolean getPreShow() {
        return preShow;
    }

    public void setPreShow(final boolean preShow) {
        this.preShow = preShow;
    }

    public int getCivilPubSt() {
        return civilPubSt;
    }

    public void setCivilPubSt(final int civilPubSt) {
        this.civilPubSt = civilPubSt;
    }

    public String getOverseaTime() {
        return overseaTime;
    }

    public void setOverseaTime(final String overseaTime) {
        this.overseaTime = overseaTime;
    }

    public String getPubDesc() {
        return pubDesc;
    }

    public void setPubDesc(final String pubDesc) {
        this.pubDesc = pubDesc;
    }

    /**
     * These music and award fields are declared mid-class. The two Strings start empty like the
     * others, and musicNum starts at 0.
     */
    private int musicNum;
    private String albumImg = "";
    private String musicName = "";
    private String awardUrl = "";

    public int getMusicNum() {
        return musicNum;
    }

    public void setMusicNum(final int musicNum) {
        this.musicNum = musicNum;
    }

    public String getAlbumImg() {
        return albumImg;
    }

    public void setAlbumImg(final String albumImg) {
        this.albumImg = albumImg;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(final String musicName) {
        this.musicName = musicName;
    }

    public String getAwardUrl() {
        return awardUrl;
    }

    public void setAwardUrl(final String awardUrl) {
        this.awardUrl = awardUrl;
    }

    /**
     * Defaults to false until setOnlinePlay is called.
     */
    private boolean onlinePlay;

    public boolean getOnlinePlay() {
        return onlinePlay;
    }

    public void setOnlinePlay(final boolean onlinePlay) {
        this.onlinePlay = onlinePlay;
    }

    /**
     * The professional score and its count are stored separately, and nothing here computes one
     * from the other.
     */
    private double proScore;
    private int proScoreNum;

    public double getProScore() {
        return proScore;
    }

    public void setProScore(final double proScore) {
        this.proScore = proScore;
    }

    public int getProScoreNum() {
        return proScoreNum;
    }

    public void setProScoreNum(final int proScoreNum) {
        this.proScoreNum = proScoreNum;
    }

    private String prizeDesc = "";
    private String reason = "";

    public String getPrizeDesc() {
        return prizeDesc;
    }

    public void setPrizeDesc(final String prizeDesc) {
        this.prizeDesc = prizeDesc;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(final String reason) {
        this.reason = reason;
    }

    private int episodes;
    /**
     * 提供电影是否算电影的判断
     */
    private int movieType;
    private boolean multiPub;
    private boolean egg; //是否有彩蛋

    private String comingTitle = "";
    /**
     * Defaults to 0.0 until setMysc is called.
     */
    private float mysc;
    private boolean commented;
    private boolean preScorePersona;
    private boolean comScorePersona;
    /**
     * Starts null. Serializing a Movie also serializes this object and the lists, so their types
     * must be Serializable or writing fails.
     */
    private UserComment comment;
    private String movieAlias = ""; // 电影别名

    /**
     * 正在上映/即将上映
     */
    public String getComingTitle() {
        return comingTitle;
    }

    public void setComingTitle(final String comingTitle) {
        this.comingTitle = comingTitle;
    }

    /**
     * 用户评分
     */
    public float getMysc() {
        return mysc;
    }

    public void setMysc(final float mysc) {
        this.mysc = mysc;
    }

    /**
     * 是否评论过
     */
    public boolean getCommented() {
        return commented;
    }

    public void setCommented(final boolean commented) {
        this.commented = commented;
    }

    public boolean getPreScorePersona() {
        return preScorePersona;
    }

    public void setPreScorePersona(final boolean preScorePersona) {
        this.preScorePersona = preScorePersona;
    }

    public boolean getComScorePersona() {
        return comScorePersona;
    }

    public void setComScorePersona(boolean comScorePersona) {
        this.comScorePersona = comScorePersona;
    }

    public void setUserComment(UserComment comment) {
        this.comment = comment;
    }

    public UserComment getUserComment() {
        return comment;
    }

    /**
     * video list
     */
    private List<MovieHeadLine> headLinesVO = new ArrayList<MovieHeadLine>();

    /**
     * video list
     */
    public List<MovieHeadLine> getHeadLinesVO() {
        // Returns the stored list itself, not a copy. It starts as an empty list but becomes null
        // if setHeadLinesVO(null) was called.
        return headLinesVO;
    }

    public void setHeadLinesVO(List<MovieHeadLine> headLines) {
        // Keeps the caller's list by reference, so later changes the caller makes to it show up
        // here.
        this.headLinesVO = headLines;
    }

    /**
     * 正在上映详情接口的数据
     */
    public List<MovieHeadLine> getOnShowNews() {
        // Returns null until setOnShowNews is called.
        return onShowNews;
    }

    public void setOnShowNews(List<MovieHeadLine> onShowNews) {
        this.onShowNews = onShowNews;
    }

    /**
     * 即将上映详情接口的数据
     */
    public List<MovieHeadLine> getUpCommingNews() {
        // Returns null until setUpCommingNews is called.
        return upCommingNews;
    }

    public void setUpCommingNews(List<MovieHeadLine> upCommingNews) {
        this.upCommingNews = upCommingNews;
    }

    public String getMovieAlias() {
        return movieAlias;
    }

    public void setMovieAlias(final String movieAlias) {
        this.movieAlias = movieAlias;
    }

    private List<String> photos;

    public void setPhotos(final List<String> photos) {
        this.photos = photos;
    }

    /**
     * Returns null until setPhotos is called, and otherwise the caller's own list.
     */
    public List<String> getPhotos() {
        return this.photos;
    }

    /**
     * 判断点映 0默认 1喜欢 2不喜欢 3没感觉
     */
    private int viewedSt;

    public int getViewedSt() {
        return viewedSt;
    }

    public void setViewedSt(int viewedSt) {
        this.viewedSt = viewedSt;
    }

    private String musicStar;

    /**
     * Unlike most String fields here, musicStar has no initializer, so this returns null until
     * set.
     */
    public String getMusicStar() {
        return musicStar;
    }

    public void setMusicStar(String musicStar) {
        this.musicStar = musicStar;
    }

    public boolean isRevival() {
        return isRevival;
    }

    public void setRevival(boolean revival) {
        isRevival = revival;
    }
    /**
     * 平均分语言切换
     */
    public String scoreLabel;

    /**
     * scoreLabel is also public, so it can be read and written without these accessors; it starts
     * null.
     */
    public String getScoreLabel() {
        return scoreLabel;
    }

    public void setScoreLabel(final String scoreLabel) {
        this.scoreLabel = scoreLabel;
    }
}
