package cn.brimelor.mobile.pipiplayer.model;

import android.text.TextUtils;

/**
 * One channel of the main screen, as sns/common/feed/channel/type.json lists it. channelStyle 3 is
 * a web page (uri); the others are feeds of columnId. Two titles are equal when they name the same
 * channel.
 */
public class TabTitle {
    public int columnId;
    public String name;
    public int channelStyle;
    public int isDefaultChannel;
    public String uri;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TabTitle)) {
            return false;
        }
        TabTitle other = (TabTitle) o;
        return columnId == other.columnId && channelStyle == other.channelStyle
                && TextUtils.equals(name, other.name) && TextUtils.equals(uri, other.uri);
    }

    @Override
    public int hashCode() {
        int result = columnId;
        result = 31 * result + channelStyle;
        result = 31 * result + (name == null ? 0 : name.hashCode());
        result = 31 * result + (uri == null ? 0 : uri.hashCode());
        return result;
    }
}
