/*
 * Parses the palette XML file into two parallel lists: one caption per tab element and, at the
 * same index, the list of trimmed bean class names inside that tab. loadPaletteFile must run
 * before the getters return anything. Until then, and after a failure while parsing, both lists
 * stay empty.
 */
package net.branerio.jinbean.palette;

import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.branerio.jinbean.ConfigManager;
import net.branerio.jinbean.ErrorHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads the palette file from the program's folder:
 * <pre>
 * &lt;palette&gt;
 *   &lt;tab caption="Swing"&gt;
 *     &lt;bean&gt;javax.swing.JButton&lt;/bean&gt; ...
 *   &lt;/tab&gt; ...
 * &lt;/palette&gt;
 * </pre>
 * Failures are reported through the ErrorHandler with the LOADPALETTE codes.
 */
public class PaletteLoader {

    private Container parent;
    private String fileName;
    /**
     * Captions and bean lists are added in the same step, so index i of both lists describes the
     * same tab.
     */
    private ArrayList<String> arrayCaptions = new ArrayList<String>();
    private ArrayList<ArrayList<String>> arrayBeans = new ArrayList<ArrayList<String>>();

    public PaletteLoader(Container parent, String fileName) {
        this.parent = parent;
        this.fileName = fileName;
    }

    public void loadPaletteFile() {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Entities that point to outside files, and parameter entities, are not loaded. A
            // parser that does not know these features throws ParserConfigurationException, which
            // is reported as LOADPALETTE_INITPARSE.
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(new File(ConfigManager.getClassPath(), fileName));

            // getElementsByTagName finds tab elements at any depth in document order, and that
            // order fixes the order of the tabs.
            NodeList tabs = document.getElementsByTagName("tab");
            for (int i = 0; i < tabs.getLength(); i++) {
                Element tab = (Element) tabs.item(i);
                ArrayList<String> beans = new ArrayList<String>();
                NodeList beanNodes = tab.getElementsByTagName("bean");
                for (int j = 0; j < beanNodes.getLength(); j++) {
                    beans.add(beanNodes.item(j).getTextContent().trim());
                }
                // A tab without a caption attribute gets an empty caption, because DOM
                // getAttribute returns an empty string rather than null.
                arrayCaptions.add(tab.getAttribute("caption"));
                arrayBeans.add(beans);
            }
        } catch (ParserConfigurationException e) {
            new ErrorHandler(parent, ErrorHandler.LOADPALETTE_INITPARSE, false, e);
        } catch (SAXException e) {
            new ErrorHandler(parent, ErrorHandler.LOADPALETTE_SAXEXCEPTION, false, e);
        } catch (IOException e) {
            new ErrorHandler(parent, ErrorHandler.LOADPALETTE_IOEXCEPTION, false, e);
        } catch (Exception e) {
            // Any other failure, such as an unchecked exception, ends here. The more specific
            // catches above must stay before this one.
            new ErrorHandler(parent, ErrorHandler.LOADPALETTE_EXCEPTION, false, e);
        }
    }

    /**
     * @return the captions, one String per tab
     */
    public ArrayList<String> getArrayCaptions() {
        return arrayCaptions;
    }

    /**
     * @return one ArrayList of bean class names per caption
     */
    public ArrayList<ArrayList<String>> getArrayBeans() {
        return arrayBeans;
    }
}
