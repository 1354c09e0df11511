/*
 * Supplies the multiplier ImageQualityUtil applies to requested image sizes.
 */
package com.drarevel.android.image.service.quality;

public interface AdditionalRateProvider {

    double getImageQualityRate();
}
