/*
 * Supplies an object whose construction depends on kind. Kind 0 reads the app's own manifest
 * metadata to choose between two providers for a SplitManager. Every other kind builds a
 * DeferredManager from three lazily wrapped providers. The three providers are stored in
 * constructor order as first, second and third.
 */
package app.support;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.BaseBundle;

public final class ConfigProvider implements Provider
{
    public final int kind;
    public final Provider first;
    public final Provider second;
    public final Provider third;

    @Override
    public final Object get()
    {
        switch (kind)
        {
            case 0:
            {
                Provider providerC = first;
                Provider providerA = second;
                Provider providerA2 = third;
                // For kind 0, first must be a ContextModule; its context is used to look up this
                // package's metadata.
                Context context = ((ContextModule) providerC).getContext();

                LazyValue obfuscatedDirProvider = Providers.lazy(providerA);
                LazyValue localTestDirProvider = Providers.lazy(providerA2);

                String localTestDirMetaData = null;
                try
                {
                    // If the package info is missing or has no metadata bundle, the value stays
                    // null and the second provider is used.
                    BaseBundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                    if (metaData != null)
                    {
                        localTestDirMetaData = metaData.getString("local_testing_dir");
                    }
                } catch (PackageManager.NameNotFoundException e)
                {
                    // Application info not found
                }

                SplitManager cachedLib;
                // With no local_testing_dir string entry, the second provider supplies the
                // manager; with the entry present, the third one does, whatever its value.
                if (localTestDirMetaData == null)
                {
                    cachedLib = (SplitManager) obfuscatedDirProvider.get();
                } else
                {
                    cachedLib = (SplitManager) localTestDirProvider.get();
                }
                FileFactory.checkNotNull(cachedLib);
                return cachedLib;
            }
            default:
            {
                Provider appConfigLoaderProvider = first;
                Provider activityProvider = second;
                Provider experimentalDestinationProvider = third;
                LazyValue configLoader = Providers.lazy(appConfigLoaderProvider);
                LazyValue loaderToExp = Providers.lazy(activityProvider);
                LazyValue activityLoaderToExp = Providers.lazy(experimentalDestinationProvider);
                // Only the lazy wrappers are passed on; this branch calls get on none of them.
                return new DeferredManager(configLoader, loaderToExp, activityLoaderToExp);
            }
        }
    }

    public ConfigProvider(Provider activityProvider, Provider providerA, Provider providerA2, int i)
    {
        kind = i;
        first = activityProvider;
        second = providerA;
        third = providerA2;
    }
}
