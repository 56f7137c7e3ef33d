/*
 * Holds one decoded element: its name and its attributes in chunk order.
 */
package app.bxml;

import java.util.ArrayList;

public class Element {
	public String name;
	public ArrayList<Attribute> attributes = new ArrayList<Attribute>();

	public void setName(String theName) {
		name = theName;
	}
}
