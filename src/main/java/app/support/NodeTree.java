/*
 * Holds a titled list of named nodes, each with its own string values, and a current node
 * initially null.
 */
package app.support;

import java.util.ArrayList;

public final class NodeTree {
    public String title;
    public final ArrayList<Node> children = new ArrayList();
    public Node current = null;

    public static final class Node {
        public String name;
        public final ArrayList<String> values = new ArrayList();
    }
}
