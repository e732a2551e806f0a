package net.branerio.jinbean.project;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Remembers which selection handles belong to which component. Each component has eight handles,
 * indexed as ProjectUI's glass pane draws them: 0 top left, 1 top right, 2 bottom left,
 * 3 bottom right, 4 top, 5 bottom, 6 left, 7 right.
 */
public class ButtonBuffer {

    private static final ButtonBuffer INSTANCE = new ButtonBuffer();

    /**
     * A LinkedHashMap keeps insertion order, so the look-ups go through components in the order
     * they were added.
     */
    private Map<JComponent, SelectionButton[]> buttons = new LinkedHashMap<JComponent, SelectionButton[]>();

    private ButtonBuffer() {
    }

    public static ButtonBuffer getInstance() {
        return INSTANCE;
    }

    public void clear() {
        buttons.clear();
    }

    public void addComponent(JComponent component, SelectionButton[] componentButtons) {
        // A second call for the same component replaces its handles.
        buttons.put(component, componentButtons);
    }

    /**
     * @return the handle's index, or -1 for a handle that is not in the buffer
     */
    public int getPosition(SelectionButton button) {
        // This is a linear search over all components, matched with equals. The first array
        // holding the handle gives the index.
        for (SelectionButton[] componentButtons : buttons.values()) {
            int position = Arrays.asList(componentButtons).indexOf(button);
            if (position >= 0) {
                return position;
            }
        }
        return -1;
    }

    /**
     * @return the component the handle belongs to, or null
     */
    public JComponent getComponent(SelectionButton button) {
        for (Map.Entry<JComponent, SelectionButton[]> entry : buttons.entrySet()) {
            if (Arrays.asList(entry.getValue()).contains(button)) {
                return entry.getKey();
            }
        }
        return null;
    }
}
