package com.dianping.imagemanager.image.loader;

import com.dianping.imagemanager.utils.downloadphoto.AssetImageRequest;

/**
 * Groups requests for one image in the app's assets.
 */
class AssetSession extends BaseSession<AssetImageRequest> {
}
