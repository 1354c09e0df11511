package cn.brimelor.mobile.pipiplayer.beans;

import java.io.Serializable;

/**
 * 主页面按类型名保存的分类
 */
public class TypeInfo implements Serializable {
}
