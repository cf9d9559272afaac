/*
 * An empty interface with no members; implementing it adds nothing.
 */
package app.screen;

public interface ScreenListener {
}
