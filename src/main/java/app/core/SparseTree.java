/*
 * Maps each tree level to one working TreeNode and records a capacity. One constructor replays
 * count leaf indices against a TreeConfig: it splits each index into a slot within its group and
 * an offset to the group above, then creates or advances the node for each level. Another
 * constructor copies every node of an existing tree, and rebind builds a new tree whose nodes are
 * remade with an Updater.
 */
package app.core;

import java.io.Serializable;
import java.util.Set;
import java.util.TreeMap;

public final class SparseTree implements Serializable {
    /**
     * Transient, so a deserialized tree has a capacity of 0.
     */
    public final transient long capacity;
    public final TreeMap nodes;

    public SparseTree(long j) {
        this.nodes = new TreeMap();
        this.capacity = j;
    }

    public SparseTree(SparseTree sparseTree, long j) {
        this.nodes = new TreeMap();
        // Each node is copied through the TreeNode copy constructor; the capacity comes from the
        // argument, not from the source tree.
        for (Integer num : (Set<Integer>) sparseTree.nodes.keySet()) {
            this.nodes.put(num, new TreeNode((TreeNode) sparseTree.nodes.get(num)));
        }
        this.capacity = j;
    }

    public SparseTree(TreeConfig treeConfig, long count, byte[] bArr, byte[] bArr2) {
        this.nodes = new TreeMap();
        // The capacity is 2^leafBits - 1, so a leafBits of 4 gives 15.
        this.capacity = ((1L << treeConfig.leafBits) - 1L);
        for (long i = 0L; i < count; i++) {
            Integer rootKey = 0;
            TreeMap treeMap = this.nodes;
            int bits = treeConfig.params.bitsPerLevel;
            // With bitsPerLevel 2, the fan-out is 4, the mask is 3 and the last slot is 3, so
            // index 6 gives offset 1 and slot 2.
            long offset = i >> bits;
            long mask = (1L << bits) - 1L;
            int slot = (int) (i & mask);
            NodeIndex index = new NodeIndex(1);
            index.offset = offset;
            index.slot = slot;
            AddressedNode address = new AddressedNode(index);
            int fanOut = 1 << bits;
            int lastSlot = fanOut - 1;
            // A leaf in the last slot of its group does not advance level 0; the level 0 node is
            // created when it is absent or when a new group starts at slot 0.
            if (slot < lastSlot) {
                if ((TreeNode) treeMap.get(rootKey) == null || slot == 0) {
                    treeMap.put(rootKey, new TreeNode(treeConfig.params, bArr, bArr2, address));
                }
                TreeNode root = (TreeNode) this.nodes.get(0);
                root.getClass();
                this.nodes.put(0, new TreeNode(root, bArr, bArr2, address));
            }
            for (int level = 1; level < treeConfig.depth; level++) {
                // Each level takes the next bits of the offset as its slot and shifts them away
                // for the level above.
                int levelSlot = (int) (offset & mask);
                offset >>= bits;
                NodeIndex levelIndex = new NodeIndex(1);
                levelIndex.level = level;
                levelIndex.offset = offset;
                levelIndex.slot = levelSlot;
                AddressedNode levelAddress = new AddressedNode(levelIndex);
                // The level's node is created on first use and again each time a nonzero i is a
                // multiple of fanOut^(level+1).
                if (treeMap.get(level) == null || i != 0L && i % (long) Math.pow(fanOut, level + 1) == 0L) {
                    treeMap.put(level, new TreeNode(treeConfig.params, bArr, bArr2, levelAddress));
                }
                // With a fan-out of 4 at level 1, i = 3 gives (3+1) % 4 == 0 and levelSlot 0, so
                // the node for level 1 advances.
                if (levelSlot < lastSlot && i != 0L && (i + 1L) % (long) Math.pow(fanOut, level) == 0L) {
                    TreeNode node = (TreeNode) this.nodes.get(level);
                    node.getClass();
                    this.nodes.put(level, new TreeNode(node, bArr, bArr2, levelAddress));
                }
            }
        }
    }

    public final SparseTree rebind(Updater supplier) {
        // The new tree keeps this capacity and gets a node rebuilt through the updater for every
        // level, and this tree's map is left unchanged.
        SparseTree copy = new SparseTree(capacity);
        TreeMap treeMap = this.nodes;
        for (Integer k : (Set<Integer>) treeMap.keySet()) {
            TreeNode tNode = (TreeNode) treeMap.get(k);
            tNode.getClass();
            TreeNode tNode2 = new TreeNode(tNode, supplier);
            copy.nodes.put(k, tNode2);
        }
        return copy;
    }
}
