/*
 * Base resource bundle for the dialog buttons' texts and mnemonics, with the mnemonics stored as
 * Integer key codes.
 */
package net.branerio.util.resource;

import java.awt.event.KeyEvent;
import java.util.ListResourceBundle;

/**
 * Texts and mnemonics of the dialog buttons (English, the base bundle).
 */
public class ResDialogButtonPanel extends ListResourceBundle {

    /**
     * Localized bundles that lack a key fall back here, so the German one takes OK from this
     * bundle.
     */
    private static final Object[][] contents = {
        {"jButtonOk_Text", "OK"},
        {"jButtonOk_Mnemonic", Integer.valueOf(KeyEvent.VK_O)},
        {"jButtonCancel_Text", "Cancel"},
        {"jButtonCancel_Mnemonic", Integer.valueOf(KeyEvent.VK_C)},
        {"jButtonApply_Text", "Apply"},
        {"jButtonApply_Mnemonic", Integer.valueOf(KeyEvent.VK_A)},
    };

    protected Object[][] getContents() {
        return contents;
    }
}
