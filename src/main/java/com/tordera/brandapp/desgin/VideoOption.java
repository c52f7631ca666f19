/*
 * Exposes a video's URL and a type code; the shown implementations return VideoPlayerActivity
 * constants.
 */
package com.tordera.brandapp.desgin;

public interface VideoOption {
    String getVideoUrl();
    int getVideoType();
}
