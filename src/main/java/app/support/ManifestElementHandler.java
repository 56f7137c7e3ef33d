/*
 * Collects components from manifest-style XML elements, fed in document order, into a shared tree.
 * Each activity or receiver element adds a new node named from its name attribute. Each later
 * action element appends its name to that most recent node.
 */
package app.support;

import java.util.ArrayList;

public final class ManifestElementHandler implements ElementHandler {
    public final NodeTree tree;
    public String elementName;

    public ManifestElementHandler(NodeTree appCatalog) {
        this.tree = appCatalog;
        this.elementName = null;
    }

    public final void handleElement(XmlElement element) {
        ArrayList<StringPair> attrs;
        String name;
        this.elementName = element.tag;
        if (this.elementName.equals("activity") || this.elementName.equals("receiver")) {
            this.tree.current = new NodeTree.Node();
            attrs = element.attributes;
            int i = 0;
            while (i < attrs.size()) {
                StringPair stringPair = attrs.get(i);
                if (!stringPair.first.equals("name")) {
                    i++;
                } else {
                    // relative class names are resolved against the package name
                    this.tree.current.name = stringPair.second;
                    // With a tree title of "a.b", both ".Main" and "Main" become "a.b.Main", while
                    // "x.Main" is kept as written.
                    if (this.tree.current.name.startsWith(".")) {
                        this.tree.current.name = this.tree.title + this.tree.current.name;
                    } else if (!this.tree.current.name.contains(".")) {
                        this.tree.current.name = this.tree.title + "." + this.tree.current.name;
                    }
                    break;
                }
            }
            // The node is added even without a name attribute, which leaves its name unset.
            this.tree.children.add(this.tree.current);
        } else if (this.elementName.equals("action") && this.tree.current != null) {
            attrs = element.attributes;
            name = "name";
            for (int i3 = 0; i3 < attrs.size(); i3++) {
                StringPair stringPair2 = attrs.get(i3);
                if (stringPair2.first.equals(name)) {
                    this.tree.current.values.add(stringPair2.second);
                }
            }
        }
    }
}
