/*
 * Stand-in for Picasso's group model: a view model with child models ("subviews" in the archive).
 */
package com.dianping.picasso.model;

import com.dianping.jscore.model.ArchiveException;
import com.dianping.jscore.model.Unarchived;

import org.json.JSONObject;

public class GroupModel extends PicassoModel {

    public PicassoModel[] subviews;

    @Override
    public void decode(JSONObject archive) throws ArchiveException {
        super.decode(archive);
        subviews = new Unarchived(archive.opt("subviews")).readArray(PICASSO_DECODER);
    }
}
