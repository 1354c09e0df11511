package cn.brimelor.mobile.pipiplayer.luacher.net.hostmapping;

import android.text.TextUtils;

/**
 * One URL replacement of ServerHostMapping: from is replaced by to. Two mappings are equal when
 * their from is.
 */
public class HostMapping {
    private String name;
    private String from;
    private String to;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setMapping(String from, String to) {
        this.from = from;
        this.to = to;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HostMapping && TextUtils.equals(from, ((HostMapping) o).from);
    }

    @Override
    public int hashCode() {
        return from == null ? 0 : from.hashCode();
    }
}
