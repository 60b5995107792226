/*
 * Listener whose one method hands an integer x and y to the implementer.
 */
package tv.priratix.app.config;

public interface Callbacks {
    public void callback(int x,int y);
}
