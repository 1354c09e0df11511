/*
 * Holds process-wide advertisement data in public static fields, so any class can read or replace
 * a list without an instance; every field starts null until something assigns it.
 */
package cn.brimelor.mobile.pipiplayer.beans;

import java.util.LinkedList;
import java.util.List;

public class AdList {//完全图片的广告
	
	public static LinkedList<MovieInfo>scrollDatas;
	
	public static List<AdInfo>searchAds;
	
	public static List<AdInfo>oumeiAds;
	
	public static List<AdInfo>rihanAds;
	
	public static List<AdInfo>gangtaiAds;
	
	public static List<AdInfo>daluAds;
	
	public static List<AdInfo>movieAds;
	
	public static List<AdInfo>cartoonAds; 
	
	public static List<AdInfo>varietyAds;
	
	public static List<AdInfo>detailAds;
	
}
