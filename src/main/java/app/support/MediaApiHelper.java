/*
 * Static one-line forwarders to platform builder and PackageManager methods, each passing its
 * arguments straight through to the object the caller already holds. Only setExpedited fixes its
 * value, always passing true.
 */
package app.support;

import android.app.Notification;
import android.app.job.JobInfo;
import android.content.pm.PackageManager;
import android.media.metrics.PlaybackMetrics;
import android.view.ContentInfo;

import com.google.android.gms.internal.ads.zzarz;

import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;

public final class MediaApiHelper {

    public static void setNetworkTransferDuration(PlaybackMetrics.Builder builder, long ms) {
        builder.setNetworkTransferDurationMillis(ms);
    }

    public static void setShowBigPictureWhenCollapsed(Notification.BigPictureStyle style, boolean show) {
        style.showBigPictureWhenCollapsed(show);
    }

    public static void setExpedited(JobInfo.Builder builder) {
        builder.setExpedited(true);
    }

    /**
     * Asks for checksums of packageName with includeSplits false and 8 as the required-types
     * argument, passing list as the installers argument and delivering results to listener. The
     * declared exceptions come from the platform call, for example when the package is not found.
     */
    public static void requestChecksums(PackageManager manager, String packageName, ArrayList list, zzarz listener)
            throws PackageManager.NameNotFoundException, CertificateEncodingException {
        manager.requestChecksums(packageName, false, 8, list, listener);
    }

    public static void setAudioUnderrunCount(PlaybackMetrics.Builder builder, int i) {
        builder.setAudioUnderrunCount(i);
    }

    public static void setMediaDurationMillis(PlaybackMetrics.Builder builder, long ms) {
        builder.setMediaDurationMillis(ms);
    }

    public static void setContentFlags(ContentInfo.Builder builder, int flags) {
        builder.setFlags(flags);
    }
}
