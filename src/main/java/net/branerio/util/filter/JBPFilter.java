package net.branerio.util.filter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter showing folders and *.jbp files.
 */
public class JBPFilter extends FileFilter {

    public boolean accept(File file) {
        // Case is ignored, so .JBP matches too. Folders pass so the user can browse into them.
        return file.isDirectory() || file.getName().toLowerCase().endsWith(".jbp");
    }

    public String getDescription() {
        return "JinBean project (*.jbp)";
    }
}
