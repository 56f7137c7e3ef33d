package app.support;

/**
 * Zip archive writer: callbacks that receive the outcome of writing an archive.
 */
public final class ZipArchiver {
	public interface Listener {
		void onConfirm(boolean ok);
	}

	public interface ResultCallback {
		void onResult2(boolean ok);
	}
}
