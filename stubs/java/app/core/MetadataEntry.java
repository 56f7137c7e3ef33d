// Stand-in for Google datatransport internals (event store of the ad/analytics SDK, not served): one name/value pair.
package app.core;

public final class MetadataEntry {
    public final String name;
    public final String value;

    public MetadataEntry(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
