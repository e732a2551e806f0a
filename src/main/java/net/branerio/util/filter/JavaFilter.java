package net.branerio.util.filter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter showing folders and *.java files.
 */
public class JavaFilter extends FileFilter {

    public boolean accept(File file) {
        // Case is ignored, so .JAVA matches too. Folders pass so the user can browse into them.
        return file.isDirectory() || file.getName().toLowerCase().endsWith(".java");
    }

    public String getDescription() {
        return "Java source (*.java)";
    }
}
