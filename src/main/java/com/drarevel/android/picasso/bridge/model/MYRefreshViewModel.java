/*
 * Supplies the refresh view's model type and the decoding factory that the view wrapper returns.
 * The model decodes exactly like a plain group model.
 */
package com.drarevel.android.picasso.bridge.model;

import com.dianping.jscore.model.ArchiveException;
import com.dianping.jscore.model.DecodingFactory;
import com.dianping.jscore.model.Unarchived;
import com.dianping.picasso.model.GroupModel;

public class MYRefreshViewModel extends GroupModel {

    /**
     * Adds no keys of its own, so every property key goes to the group model's reader.
     */
    @Override
    protected void readExtraProperty(int key, Unarchived decoder) throws ArchiveException {
        super.readExtraProperty(key, decoder);
    }

    public static final DecodingFactory<MYRefreshViewModel> PICASSO_DECODER = new DecodingFactory<MYRefreshViewModel>() {
        @Override
        public MYRefreshViewModel[] createArray(int count) {
            return new MYRefreshViewModel[0];
        }

        @Override
        public MYRefreshViewModel createInstance() {
            return new MYRefreshViewModel();
        }
    };
}
