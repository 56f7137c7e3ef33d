/*
 * One name and value pair of a decoded element, both plain strings.
 */
package app.bxml;

public class Attribute {
	public String name;
	public String value;
}
