package net.branerio.jinbean.project;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JButton;

/**
 * A small square handle drawn on a component of the project: filled, bordered, without text and
 * never taking the focus.
 */
public class SelectionButton extends JButton {

    public SelectionButton(Color fill, Color border) {
        setBackground(fill);
        setBorder(BorderFactory.createLineBorder(border));
        setFocusable(false);
        // The look and feel does not fill the content area. paintComponent does it in the plain
        // background colour.
        setContentAreaFilled(false);
    }

    /**
     * This fills the whole bounds. The border is painted after it by JComponent.paint, so it stays
     * visible.
     */
    protected void paintComponent(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
    }
}
