/*
 * Response wrapper whose img string the repository emits as the QR code.
 */
package com.drarevel.android.data.sharecard.beam;

public class MovieQrCodeWrap {
    public String img;
}
