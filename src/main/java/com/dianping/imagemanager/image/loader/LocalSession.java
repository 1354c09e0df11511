package com.dianping.imagemanager.image.loader;

import com.dianping.imagemanager.utils.downloadphoto.LocalImageRequest;

/**
 * Groups requests for one local image file.
 */
class LocalSession extends BaseSession<LocalImageRequest> {
}
