/*
 * Names the ppdb source as a mutable public static string.
 */
package cn.brimelor.mobile.pipiplayer.beans;

public class FromEvent {
	
	public static String FROM_PPDB="ppdb";//皮皮丁吧
	
}
