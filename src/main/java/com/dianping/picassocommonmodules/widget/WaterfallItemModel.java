/*
 * Decodes one waterfall cell model from the archived stream. It adds an integer reuse identifier
 * on top of the group properties it inherits.
 */
package com.dianping.picassocommonmodules.widget;

import com.dianping.jscore.model.ArchiveException;
import com.dianping.jscore.model.DecodingFactory;
import com.dianping.jscore.model.Unarchived;
import com.dianping.picasso.model.GroupModel;

public class WaterfallItemModel extends GroupModel {
    public static final DecodingFactory<WaterfallItemModel> DeCODER = new DecodingFactory<WaterfallItemModel>() {

        @Override
        public WaterfallItemModel[] createArray(int size) {
            return new WaterfallItemModel[size];
        }

        @Override
        public WaterfallItemModel createInstance() {
            return new WaterfallItemModel();
        }

    };
    public int reuseId;

    @Override
    protected void readExtraProperty(int property, Unarchived u) throws ArchiveException {
        // Unrecognised property keys are handed to GroupModel so inherited properties still
        // decode.
        switch (property) {
            case 25263: // reuseId
                // The identifier is the string's hashCode, so equal strings always share an id,
                // but distinct strings may collide.
                this.reuseId = u.readString().hashCode();
                break;
            default:
                super.readExtraProperty(property, u);
        }
    }
}
