package net.branerio.util.splash;

import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * Undecorated, non-modal window showing an image in the middle of the screen until it is
 * disposed.
 */
public class SplashScreen extends JDialog {

    public SplashScreen(Image image) {
        setUndecorated(true);
        // Non-modal, so the code that shows it goes on running while it is up.
        setModal(false);
        // ImageIcon waits until the image is loaded, so pack knows its size
        getContentPane().add(new JLabel(new ImageIcon(image)));
        pack();
        // null centres the window on the screen.
        setLocationRelativeTo(null);
    }
}
