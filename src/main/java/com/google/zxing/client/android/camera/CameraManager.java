package com.google.zxing.client.android.camera;

/**
 * 扫码页持有的相机管理对象, 由宿主通过CaptureActivityProvider提供
 */
public final class CameraManager {
}
