package net.branerio.util.filter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter showing folders and *.xml files.
 */
public class XMLFilter extends FileFilter {

    public boolean accept(File file) {
        // Case is ignored, so .XML matches too. Folders pass so the user can browse into them.
        return file.isDirectory() || file.getName().toLowerCase().endsWith(".xml");
    }

    public String getDescription() {
        return "JinBean bean file (*.xml)";
    }
}
