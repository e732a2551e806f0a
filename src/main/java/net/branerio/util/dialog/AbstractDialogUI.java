package net.branerio.util.dialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

import net.branerio.util.localechanger.LocaleChangeListener;

/**
 * Base of the dialogs: an OK button, and Apply and Cancel where asked for, at the right side of
 * the button panel. Each button reports to the dialog's actionPerformed; the subclasses set the
 * texts in their setLocale.
 */
public abstract class AbstractDialogUI extends JDialog implements ActionListener, LocaleChangeListener {

    protected JButton buttonOk;
    protected JButton buttonApply;
    protected JButton buttonCancel;

    /**
     * A JPanel with a BorderLayout; the buttons sit in its EAST part.
     */
    protected JComponent buttonPanel;

    public AbstractDialogUI(Frame owner, boolean modal, boolean withApply, boolean withCancel) {
        super(owner, modal);

        // The buttons are added in the order OK, Apply, Cancel and flow to the right.
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonOk = addButton(buttons);
        if (withApply) {
            buttonApply = addButton(buttons);
        }
        if (withCancel) {
            buttonCancel = addButton(buttons);
        }
        buttonPanel = new JPanel(new BorderLayout());
        // buttonPanel is not added to the dialog here; subclasses place it themselves.
        buttonPanel.add(buttons, BorderLayout.EAST);
    }

    private JButton addButton(JPanel buttons) {
        JButton button = new JButton();
        // Every button reports to the dialog itself, so subclasses handle all three in one
        // actionPerformed.
        button.addActionListener(this);
        buttons.add(button);
        return button;
    }
}
