package ccc71.records;

/**
 * A generic record
 */
public class Record implements Cloneable {
    public int count;
    public long timestamp;
    public String label;

    /**
     * Default constructor
     */
    public Record() {

    }

    /**
     * Instantiate a new record from the given values
     * @param count the count to use
     * @param timestamp the timestamp to use
     * @param label the label to use
     */
    public Record(int count, long timestamp, String label) {
        this.count = count;
        this.timestamp = timestamp;
        this.label = label;
    }

    /**
     * Clone an existing record
     */
    @Override
    public Object clone() {
        try {
            Record r = (Record)super.clone();
            r.count = this.count;
            r.timestamp = this.timestamp;
            r.label = this.label;
            return r;
        } catch (CloneNotSupportedException e) {
            // This fallback builds a plain Record, so a subclass type would be lost on this path.
            return new Record(this.count, this.timestamp, this.label);
        } 
    }
}
