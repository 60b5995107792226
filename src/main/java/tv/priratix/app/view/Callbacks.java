/*
 * Single-method interface for passing a left and top coordinate pair back to a listener.
 */
package tv.priratix.app.view;

public interface Callbacks {
	void callback(int left, int top) ;
}
