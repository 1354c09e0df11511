/*
 * Holds a tagged text node with child nodes, and looks values up by tag through a depth-first
 * search. find checks this node's tag case-insensitively before recursing into the children in
 * list order, so the first pre-order match wins. get and set are built on find, and set appends a
 * new direct child when no node matches. Null tag or text values are never stored: the
 * constructors and setters keep the empty-string default instead.
 */
package cn.brimelor.mobile.pipiplayer.mgpay;

import java.util.ArrayList;
import java.util.List;

/**
 * Element of "recursive-tree" function
 */

public class Element {
    private String mTag;
    private String mText;
    private List<Element> mChildren;

    public Element(String mTag) {
        this.mTag = "";
        this.mText = "";
        mChildren = new ArrayList<>();
        if (mTag == null) {
            return;
        }
        this.mTag = mTag;
    }

    /**
     * A null for either argument leaves both tag and text empty, even when the other argument is
     * non-null.
     */
    public Element(String mTag, String mText) {
        this.mTag = "";
        this.mText = "";
        mChildren = new ArrayList<>();
        if (mTag == null || mText == null) {
            return;
        }
        this.mTag = mTag;
        this.mText = mText;
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String mTag) {
        if (mTag == null) {
            return;
        }
        this.mTag = mTag;
    }

    /**
     * Returns null when nothing matches; a null argument never matches, because equalsIgnoreCase
     * returns false for null.
     */
    public Element find(String node) {
        if (this.mTag.equalsIgnoreCase(node)) {
            return this;
        } else {
            if (mChildren == null || mChildren.isEmpty()) {
                return null;
            }
            for (Element e : mChildren) {
                Element found = e.find(node);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }
    }

    public String get(String node) {
        Element e = this.find(node);
        return e != null ? e.getText() : "";
    }

    /**
     * The new child goes under this node only. A null text leaves an existing match unchanged but
     * yields an empty child when nothing matches.
     */
    public void set(String node, String text) {
        Element e = this.find(node);
        if (e == null) {
            mChildren.add(new Element(node, text));
        } else {
            e.setText(text);
        }
    }

    public String getText() {
        return mText;
    }

    public void setText(String mText) {
        if (mText == null) {
            return;
        }
        this.mText = mText;
    }

    public List<Element> getChildren() {
        return mChildren;
    }

    public boolean isLeaf() {
        return mChildren == null || mChildren.size() == 0;
    }
}
