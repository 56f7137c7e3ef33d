/*
 * Static forwarding helpers: each method passes its argument unchanged to one setter on a
 * PlaybackMetrics.Builder, ContentInfo.Builder, View or Notification.BigPictureStyle and returns
 * nothing. Builders are changed in place, so callers keep building with the same object after the
 * call.
 */
package app.support;

import android.app.Notification;
import android.content.ClipData;
import android.media.metrics.PlaybackMetrics;
import android.view.ContentInfo;
import android.view.View;

/**
 * Holds no fields, so calls share no state and can be made in any order.
 */
public final class ApiCompat {
    public static void setPlaybackStreamType(PlaybackMetrics.Builder builder, int streamType) {
        builder.setStreamType(streamType);
    }

    public static void setContentSource(ContentInfo.Builder builder, int source) {
        builder.setSource(source);
    }

    public static void setContentClip(ContentInfo.Builder builder, ClipData clipData) {
        builder.setClip(clipData);
    }

    public static void setReceiveContentMimeTypes(View view, String[] mimeTypes) {
        view.setOnReceiveContentListener(mimeTypes, null);
    }

    public static void setBigPictureContentDescription(Notification.BigPictureStyle bigPictureStyle, CharSequence description) {
        bigPictureStyle.setContentDescription(description);
    }

    public static void setStreamSource(PlaybackMetrics.Builder builder, int streamSource) {
        builder.setStreamSource(streamSource);
    }

    public static void setVideoFramesPlayed(PlaybackMetrics.Builder builder, int framesPlayed) {
        builder.setVideoFramesPlayed(framesPlayed);
    }
}
