/*
 * Read-only view of a host's lifecycle: visibility, activity state, configuration, context, and an
 * optionally created network transceiver.
 */
package com.drarevel.android.videoplayer.cl;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

public interface CLState
{
    boolean isVisibleToUser();

    Configuration getConfiguration();

    boolean isActive();

    Context getContext();

    Activity getActivity();

    NetTransceiver getNetTransceiver(boolean create);
}
