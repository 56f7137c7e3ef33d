/*
 * Callbacks a parse reports: document start, each start element, document end.
 */
package app.bxml;

public interface ParseListener {
	void onDocumentStart(Object document);

	void onElement(Element element);

	void onDocumentEnd();
}
