/*
 * A popup ad candidate: an id and its list of material contents.
 */
package com.drarevel.android.adx.bean;

import java.io.Serializable;
import java.util.List;

public class AdCandidate implements Serializable {
    public int id;
    public List<MaterialContent> content;
}
