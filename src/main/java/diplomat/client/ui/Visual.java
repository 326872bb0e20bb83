package diplomat.client.ui;

/**
 * Marks the classes that are part of the visible user interface.
 */
public interface Visual {
}
