/*
 * One registration, matched by EventHandler against an event's target (null matches any) and flag
 * mask.
 */
package app.view;

class ListenerEntry {
	int mask;
	String target;
	ResultListener listener;
}
