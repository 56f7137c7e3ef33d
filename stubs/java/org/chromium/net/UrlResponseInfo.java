// Stand-in for the Cronet API response info (cronet-api not served).
package org.chromium.net;

public abstract class UrlResponseInfo {
}
