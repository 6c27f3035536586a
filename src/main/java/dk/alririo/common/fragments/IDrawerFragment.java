/*
 * Lets an implementer be told when a drawer has closed.
 */
package dk.alririo.common.fragments;

public interface IDrawerFragment {

    void drawerClosed();
}
