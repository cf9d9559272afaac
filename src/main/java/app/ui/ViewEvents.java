/*
 * A final holder class whose only member is an empty nested interface.
 */
package app.ui;

public final class ViewEvents {

    public interface ViewCallback {
    }
}
