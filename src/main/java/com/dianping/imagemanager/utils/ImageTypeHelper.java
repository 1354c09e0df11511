package com.dianping.imagemanager.utils;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Tells an image's format from its first bytes.
 */
public class ImageTypeHelper {
    public enum ImageType {
        UNKNOWN, JPEG, PNG, PNG_A, GIF, BMP, SIMPLE_WEBP, LOSSLESS_WEBP, EXTENDED_WEBP_WITH_ALPHA, ANIMATED_WEBP
    }

    private static final int HEADER_LENGTH = 26;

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
            // IHDR colour types 4 (grey + alpha) and 6 (RGBA) carry alpha.
            return data.length >= HEADER_LENGTH && (data[25] == 4 || data[25] == 6) ? ImageType.PNG_A : ImageType.PNG;
        }
        if (data[0] == 'G' && data[1] == 'I' && data[2] == 'F') {
            return ImageType.GIF;
        }
        if (data[0] == 'B' && data[1] == 'M') {
            return ImageType.BMP;
        }
        if (data.length >= 16 && data[0] == 'R' && data[1] == 'I' && data[2] == 'F' && data[3] == 'F'
                && data[8] == 'W' && data[9] == 'E' && data[10] == 'B' && data[11] == 'P') {
            if (data[12] == 'V' && data[13] == 'P' && data[14] == '8' && data[15] == 'L') {
                return ImageType.LOSSLESS_WEBP;
            }
            // An extended (VP8X) header carries the animation and alpha flags.
            if (data.length > 20 && data[12] == 'V' && data[13] == 'P' && data[14] == '8' && data[15] == 'X') {
                if ((data[20] & 0x02) != 0) {
                    return ImageType.ANIMATED_WEBP;
                }
                if ((data[20] & 0x10) != 0) {
                    return ImageType.EXTENDED_WEBP_WITH_ALPHA;
                }
            }
            return ImageType.SIMPLE_WEBP;
        }
        return ImageType.UNKNOWN;
    }
}
