/*
 * Gathers shared settings as mutable public statics: ad data URLs and their lookup keys, screen
 * size and version filled in at run time, and two keys read from system properties when the class
 * loads.
 */
package cn.brimelor.mobile.pipiplayer.beans;

public class Const {
	
	public static String MAIN_LIST_AD_URL="https://m.player.example/indexdata.js";//有图片广告的cilpList数据地址
	
	public static String SEARCH_AD_URL="https://m.player.example/seachAds.js";//有图片广告的cilpList数据地址
	
	public static String DETAIL_AD_URL="https://m.player.example/detailAds.js";
	
	public static String SEARCH_AD_KEY="seachAds";
	
	public static String DETAIL_AD_KEY="detailAds";
	
	public static int screen_width;
	
	public static int screen_height;
	
	public static String version;

	/**
	 * 旧版登录注册的密码和签名密钥, 由系统属性 pipi.psd.key / pipi.pp.key 指定(不在代码里)
	 */
	public static String PSD_KEY = System.getProperty("pipi.psd.key");

	/**
	 * Like PSD_KEY, this is read once at class load; it is null if the property is not set, and
	 * later property changes are not seen.
	 */
	public static String PP_KEY = System.getProperty("pipi.pp.key");

}
