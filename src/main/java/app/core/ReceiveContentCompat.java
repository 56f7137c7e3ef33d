/*
 * Connects a view's content-receiving platform API to ContentPayload wrappers.
 */
package app.core;

import android.view.ContentInfo;
import android.view.View;

import java.util.Objects;

public abstract class ReceiveContentCompat {
  public static String[] getMimeTypes(View view) {
    return view.getReceiveContentMimeTypes();
  }

  public static ContentPayload receiveContent(View view, ContentPayload payload) {
    ContentInfo contentInfo = payload.impl.toContentInfo();
    Objects.requireNonNull(contentInfo);
    ContentInfo result = view.performReceiveContent(contentInfo);
    if (result == null) {
      return null;
    } else if (result == contentInfo) {
      return payload;
    } else {
      return new ContentPayload(new PlatformContentImpl(result));
    }
  }
}
