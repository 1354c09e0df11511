/*
 * Empty marker event; MainPageFeedUseCase publishes one after each loaded feed page.
 */
package com.drarevel.android.presentation.feed.model;

public class ShowFeedTips {
}
