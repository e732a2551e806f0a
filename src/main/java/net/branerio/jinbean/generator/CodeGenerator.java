package net.branerio.jinbean.generator;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Node;

/**
 * The CodeGenerator class takes a Node object and generates a
 * file according to a stylesheet provided by the Reader xslt.
 * Every time a CodeGenerator is constructed, a DOMSource, a StreamResult
 * and a TransformerFactory objects are created.
 */

public class CodeGenerator
{
  private Result result;
  private Source source;
  private Transformer transformer;
  private TransformerFactory factory;

  private FileReader xslt;
  private FileWriter writer;


  /**
   * The generator takes over the reader and writer and closes them in transform(), so each
   * instance is good for one run. With a null xslt, the identity transformer copies the DOM
   * unchanged to the target.
   */
  public CodeGenerator(Node xml, FileReader xslt, FileWriter target)
  throws TransformerConfigurationException
  {
    this.xslt = xslt;
    writer = target;
    source = new DOMSource(xml);
    result = new StreamResult(writer);


    factory = TransformerFactory.newInstance();
    if (this.xslt == null) {
        transformer = factory.newTransformer();
    } else {
        transformer= factory.newTransformer(new StreamSource(this.xslt));
    }

  }

  /**
   * Parameters take effect only if set before transform().
   */
  public void setParameter(String string, Object object)
  {
    transformer.setParameter(string, object);
  }

  public void transform()
  throws TransformerException, IOException
  {
    // If the transform throws, neither stream is closed here, and the caller still holds them
    // open.
    transformer.transform(source, result);
    if(xslt != null) xslt.close();
    writer.close();
  }
}
