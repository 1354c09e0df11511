/*
 * Clears Picasso's in-memory image cache, getting Picasso through the application context.
 */
package com.facebook.react.modules.image;

import android.content.Context;

import com.squareup.picasso.Picasso;

public class ImageLoaderHelper {
  public static void clearMemory(Context context) {
    Picasso.with(context.getApplicationContext()).clearMemory();
  }
}
