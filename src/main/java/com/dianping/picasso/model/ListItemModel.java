package com.dianping.picasso.model;

import com.dianping.jscore.model.ArchiveException;

import org.json.JSONObject;

/**
 * An item of a list: a group of views, with the id of the kind of item it is ("reuseId"), so that items of
 * one kind can share their views.
 */
public class ListItemModel extends GroupModel {

    public int reuseId;

    @Override
    public void decode(JSONObject archive) throws ArchiveException {
        reuseId = archive.optInt("reuseId");
        super.decode(archive);
    }
}
