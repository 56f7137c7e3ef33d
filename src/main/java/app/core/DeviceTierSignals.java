/*
 * Holds three nullable device tier values, each bound to a JSON key, with value-based equality.
 * equals and hashCode cover the same three fields and treat null as a value, so equal objects hash
 * alike.
 */
package app.core;

public final class DeviceTierSignals {
	@JsonKey("ad_mem_tier")
	public Integer advertisedMemoryTier;

	@JsonKey("avai_mem_tier")
	public Integer availableMemoryTier;

	@JsonKey("avai_proc_tier")
	public Integer availableProcessorsTier;

	public DeviceTierSignals() {
		this(0);
	}

	/**
	 * The int argument is ignored, so both constructors leave all three tiers null.
	 */
	public DeviceTierSignals(int i) {}

	public final boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof DeviceTierSignals)) return false;
		DeviceTierSignals that = (DeviceTierSignals) other;
		if (!Equality.areEqual(this.advertisedMemoryTier, that.advertisedMemoryTier)) return false;
		if (!Equality.areEqual(this.availableMemoryTier, that.availableMemoryTier)) return false;
		if (!Equality.areEqual(this.availableProcessorsTier, that.availableProcessorsTier)) return false;
		return true;
	}

	public final int hashCode() {
		int result = 0;
		// For example tiers 2, null, null give 2, then 62, then 1922, while all null gives 0.
		result = (31 * result) + (advertisedMemoryTier == null ? 0 : advertisedMemoryTier.hashCode());
		result = (31 * result) + (availableMemoryTier == null ? 0 : availableMemoryTier.hashCode());
		result = (31 * result) + (availableProcessorsTier == null ? 0 : availableProcessorsTier.hashCode());
		return result;
	}

	public final String toString() {
		return "DeviceTierSignals(advertisedMemoryTier=" + advertisedMemoryTier + ", availableMemoryTier=" + availableMemoryTier + ", availableProcessorsTier=" + availableProcessorsTier + ")";
	}
}
