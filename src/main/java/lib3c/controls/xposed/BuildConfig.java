package lib3c.controls.xposed;

final public class BuildConfig {
}
