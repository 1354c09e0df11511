/*
 * Plain holder for a group name, a script name and a list of script names, with a toString that
 * renders all three as text.
 */
package com.dianping.picassoclient.model;

import java.util.List;

public class PicassoRequestParameter {

    public String groupName;
    public String jsName;
    public List<String> jsList;

    public PicassoRequestParameter() {

    }

    public PicassoRequestParameter(String group, String name, List<String> list) {
        this.groupName = group;
        this.jsName = name;
        this.jsList = list;
    }

    @Override
    public String toString() {
        StringBuilder jsListNames = new StringBuilder();
        if (jsList != null) {
            jsListNames.append("[");
            // Each name is followed by ", ", so ["a","b"] prints as [a, b, ]; a null list prints
            // as an empty string rather than null.
            for (String name : jsList) {
                jsListNames.append(name);
                jsListNames.append(", ");
            }
            jsListNames.append("]");
        }
        return "PicassoRequestParameter{" +
               "groupName='" + groupName + '\'' +
               ", jsName='" + jsName + '\'' +
               ", jsList=" + jsListNames.toString() +
               '}';
    }
}
