package com.drarevel.android.service.view;

import com.drarevel.android.serviceloader.IProvider;

/**
 * A service that builds ViewBlocks.
 */
public interface ViewBlockProvider extends IProvider {
}
