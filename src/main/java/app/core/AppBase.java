/*
 * Abstract base type with no members, usable only through subclassing.
 */
package app.core;

public abstract class AppBase { }
