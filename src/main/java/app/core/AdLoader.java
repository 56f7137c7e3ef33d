/*
 * Contract for loading an ad, either returning the result directly or handing it to a listener,
 * with an update hook whose default does nothing.
 */
package app.core;

public interface AdLoader {
    AdLoadResult loadAd(dramerex.d33 request, dramerex.z1 dataAccessor, LoadRequest loadRequest);

    void loadAdWithListener(dramerex.d33 request, dramerex.z1 dataAccessor, LoadRequest loadRequest, dramerex.f01 listenerPostObtain);

    default void onUpdate(AdUpdate update) {
    }
}
