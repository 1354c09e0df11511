package com.dianping.imagemanager.utils;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Tells an image's format from its first bytes.
 */
public class ImageTypeHelper {
    public enum ImageType {
        UNKNOWN, JPEG, PNG, GIF, BMP, WEBP, ANIMATED_WEBP
    }

    private static final int HEADER_LENGTH = 21;

    public static ImageType getType(String filePath) {
        byte[] header = new byte[HEADER_LENGTH];
        try (FileInputStream in = new FileInputStream(filePath)) {
            int read = 0;
            while (read < header.length) {
                int n = in.read(header, read, header.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } catch (IOException e) {
            return ImageType.UNKNOWN;
        }
        return getType(header);
    }

    public static ImageType getType(byte[] data) {
        if (data == null || data.length < 4) {
            return ImageType.UNKNOWN;
        }
        if ((data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8) {
            return ImageType.JPEG;
        }
        if ((data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G') {
            return ImageType.PNG;
        }
        if (data[0] == 'G' && data[1] == 'I' && data[2] == 'F') {
            return ImageType.GIF;
        }
        if (data[0] == 'B' && data[1] == 'M') {
            return ImageType.BMP;
        }
        if (data.length >= 16 && data[0] == 'R' && data[1] == 'I' && data[2] == 'F' && data[3] == 'F'
                && data[8] == 'W' && data[9] == 'E' && data[10] == 'B' && data[11] == 'P') {
            // An extended (VP8X) header with the animation flag set marks an animated WebP.
            if (data.length >= HEADER_LENGTH && data[12] == 'V' && data[13] == 'P' && data[14] == '8'
                    && data[15] == 'X' && (data[20] & 0x02) != 0) {
                return ImageType.ANIMATED_WEBP;
            }
            return ImageType.WEBP;
        }
        return ImageType.UNKNOWN;
    }
}
