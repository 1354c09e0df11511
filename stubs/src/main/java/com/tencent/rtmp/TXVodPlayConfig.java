// Stand-in for the live streaming SDK's on-demand player settings (no registry serves the SDK).
package com.tencent.rtmp;

public class TXVodPlayConfig {
}
