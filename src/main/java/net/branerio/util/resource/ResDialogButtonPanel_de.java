package net.branerio.util.resource;

import java.awt.event.KeyEvent;
import java.util.ListResourceBundle;

/**
 * German texts and mnemonics of the dialog buttons; OK comes from the base bundle.
 */
public class ResDialogButtonPanel_de extends ListResourceBundle {

    /**
     * OK is absent here, so ResourceBundle takes it from the parent base bundle. Each mnemonic
     * letter appears in its text: B in Abbrechen, N in Übernehmen.
     */
    private static final Object[][] contents = {
        {"jButtonCancel_Text", "Abbrechen"},
        {"jButtonCancel_Mnemonic", Integer.valueOf(KeyEvent.VK_B)},
        {"jButtonApply_Text", "Übernehmen"},
        {"jButtonApply_Mnemonic", Integer.valueOf(KeyEvent.VK_N)},
    };

    protected Object[][] getContents() {
        return contents;
    }
}
