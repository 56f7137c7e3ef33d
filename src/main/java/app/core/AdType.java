/*
 * Enumerates the ad formats: native, custom native and banner.
 */
package app.core;

public enum AdType {
  NATIVE,
  CUSTOM_NATIVE,
  BANNER
}
