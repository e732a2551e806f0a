/*
 * Panel that shows a row of fixed-size buttons, one per bean class name from a Palette built from
 * the caption and names passed in. Each button uses its class name as tooltip and action command
 * and reports clicks to the listener given to the constructor. That shared listener tells beans
 * apart by getActionCommand(). setActivated enables or disables every button together.
 */
package net.branerio.jinbean;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.branerio.jinbean.palette.Palette;

/**
 * Palette panel with a button for each bean
 */

class PaletteUI extends JPanel {
    
    private ActionListener actionListener;
    private Palette palette;
    
    // GUI Components
    private JPanel buttonsPanel;
    private PaletteUIButton[] buttons;
    
    
    PaletteUI(ActionListener al, String captionPara, String[] beansPara) {
        
        actionListener = al;
        palette = new Palette(captionPara, beansPara);
        
        try {
            // A failure while building the panel is only printed, so construction still completes.
            initGUI();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public String getPaletteCaption() {
        return palette.getPaletteCaption();
    }
    
    void initGUI() throws Exception {
        
        setLayout(new BorderLayout());
        
        //build JButton panel
        buttonsPanel = new JPanel();
        // Leading alignment with zero gaps puts the buttons edge to edge.
        FlowLayout panelLayout = new FlowLayout(FlowLayout.LEADING);
        panelLayout.setHgap(0);
        panelLayout.setVgap(0);
        buttonsPanel.setLayout(panelLayout);
        
        JScrollPane scrollPane = new JScrollPane(buttonsPanel);
        // With both scroll bars off, buttons that do not fit are not reachable by scrolling.
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        
        buttonsPanel.setPreferredSize(scrollPane.getSize());
        
        String[] paletteBeans = palette.getPaletteBeans();
        // One button per bean name, in the palette's order.
        buttons = new PaletteUIButton[paletteBeans.length];
        for (int i = 0; i < paletteBeans.length; i++) {
            buttons[i] = new PaletteUIButton(paletteBeans[i]);
            // All buttons share the one listener passed in.
            buttons[i].addActionListener(actionListener);
            buttonsPanel.add(buttons[i]);
        }
        buttonsPanel.setVisible(true);
        
        //adding Panels to This
        add(scrollPane, BorderLayout.CENTER);
        
        setVisible(true);
    }
    
    /**
     * Applies the same enabled state to every button.
     */
    public void setActivated(boolean activated) {
        for (int i = 0; i < buttons.length; i++)
            buttons[i].setEnabled(activated);
    }
    
    class PaletteUIButton extends JButton {
        private String beanName;
        private Class beanClass;
        private BeanInfo beanInfo;
        
        PaletteUIButton(String beanNamePara) {
            super();
            beanName = beanNamePara;
            setToolTipText(beanName);
            // The class name becomes the action command, which is what the shared listener
            // receives.
            setActionCommand(beanName);
            
            try {
                // If the class cannot be loaded or introspected, the trace is printed and beanInfo
                // stays null. The button then keeps its tooltip and command but gets no icon.
                beanClass = Class.forName(beanName);
                beanInfo = Introspector.getBeanInfo(beanClass);
            } catch (ClassNotFoundException cnf) {
                cnf.printStackTrace();
            } catch (IntrospectionException ie) {
                ie.printStackTrace();
            }
            
            // Asks the BeanInfo for its 32x32 colour icon; a null result leaves the button without
            // an icon.
            Image image = beanInfo != null ? beanInfo.getIcon(BeanInfo.ICON_COLOR_32x32) : null;
            if (image != null)
                setIcon(new ImageIcon(image));
            
            setVisible(true);
        }
        
        // fixed size of a bean button
        private final Dimension size = new Dimension(40, 40);
        
        /**
         * Minimum and preferred size both return the same 40x40 Dimension, so FlowLayout gives
         * every button that size whatever its icon.
         */
        public Dimension getMinimumSize() {
            return size;
        }
        
        public Dimension getPreferredSize() {
            return size;
        }
    }
}
