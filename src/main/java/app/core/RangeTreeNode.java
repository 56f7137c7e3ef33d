package app.core;

import android.util.SparseArray;

/**
 * Node of a lookup tree keyed by the codes of a {@link CodeSequence}.
 */
public final class RangeTreeNode {

    /**
     * Child nodes, keyed by the code at the next position.
     */
    public final SparseArray children;

    /**
     * Entry whose path ends at this node, if any.
     */
    public CodeSequence leaf;

    /**
     * Creates a node with room for the given number of children.
     */
    public RangeTreeNode(int capacity) {
        this.children = new SparseArray(capacity);
    }

    /**
     * Adds {@code entry} along the path of its codes from {@code start} to {@code end}.
     */
    public final void put(CodeSequence entry, int start, int end) {
        RangeTreeNode subNode = null;
        
        SparseArray sparseArray = this.children;
        if (sparseArray != null) {
            subNode = (RangeTreeNode) sparseArray.get(entry.codeAt(start));
        }
        
        // A missing child is created with capacity 1. Later entries sharing this code reuse it.
        if (subNode == null) {
            subNode = new RangeTreeNode(1);
            sparseArray.put(entry.codeAt(start), subNode);
        }
        
        // end is inclusive. put(e, 0, 2) makes or reuses nodes for the codes at 0, 1 and 2, and
        // stores e on the third node.
        if (end > start) {
            subNode.put(entry, start + 1, end);
        } else {
            // An entry with the same path replaces the earlier leaf.
            subNode.leaf = entry;
        }
    }
}
