/*
 * Parses a bean file in the XMLEncoder format into a DOM tree and removes statements that the
 * classes named in it cannot carry out. transform passes every object element with a class
 * attribute, and every void statement tied to such an object by idref, to removeMissingMethods.
 * That method introspects each property's type and drops nested statements whose setter or method
 * the type lacks, first moving idref statements inside them out. The tree is changed in place, so
 * a second transform works on the pruned tree.
 */
package net.branerio.jinbean.generator;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The DOMGenerator class creates a DOM tree from a given FileInputStream.
 */
public class DOMGenerator
{
  /**
   * Filled by the constructor and changed in place by transform.
   */
  private Document document;

  public DOMGenerator(FileInputStream beanStream)
  throws ParserConfigurationException, SAXException, IOException
  {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // do not resolve external entities of the bean file
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    factory.setExpandEntityReferences(false);
    DocumentBuilder parser = factory.newDocumentBuilder();
    document = parser.parse(beanStream);
  }

  public Node transform()
  throws ClassNotFoundException, IntrospectionException
  {
    // Holds object elements at every depth in document order; it is fetched once and reused for
    // the idref lookup below.
    NodeList objects = document.getElementsByTagName("object");
    for(int i = 0; i < objects.getLength(); i++)
    {
      Element object = (Element)objects.item(i);
      // Objects without a class attribute are skipped; a class that cannot be loaded throws
      // ClassNotFoundException and stops the whole pass.
      if(object.hasAttribute("class"))
        removeMissingMethods(object, Class.forName(object.getAttribute("class")));
    }
    // statements that XMLEncoder wrote elsewhere for an object (void idref) are checked as well
    NodeList voids = document.getElementsByTagName("void");
    for(int i = 0; i < voids.getLength(); i++)
    {
      Element statements = (Element)voids.item(i);
      if(!statements.hasAttribute("idref")) continue;
      // getAttribute yields the empty string for a missing id, so objects without one never match
      // a non-empty idref.
      for(int j = 0; j < objects.getLength(); j++)
      {
        Element object = (Element)objects.item(j);
        if(object.getAttribute("id").equals(statements.getAttribute("idref")) && object.hasAttribute("class"))
          removeMissingMethods(statements, Class.forName(object.getAttribute("class")));
      }
    }
    return document;
  }

  /**
   * Checks the property children of the element, a bean of the given class, and those of their
   * own children in turn, each against the type of its property.
   */
  private void removeMissingMethods(Element object, Class beanClass)
  throws ClassNotFoundException, IntrospectionException
  {
      // Only direct children are handled here; deeper levels are reached by the recursive call on
      // each property's element.
      NodeList fathers = object.getChildNodes();
      for(int j = 0; j < fathers.getLength(); j++)
      {
        Node tempFather = fathers.item(j);
        if(tempFather.getNodeType() == Node.ELEMENT_NODE && tempFather.getNodeName().equals("void"))
        {
          Element father = (Element)tempFather;
          String propertyNameFather = father.getAttribute("property");
          // void children without a property attribute, such as method calls on the bean, are not
          // checked at this level.
          if(propertyNameFather != null && !propertyNameFather.equals(""))
          {
            BeanInfo beanInfo = Introspector.getBeanInfo(beanClass);
            PropertyDescriptor[] pDesc = beanInfo.getPropertyDescriptors();
            Class propertyClass = null;
            // Descriptors are matched by name; if none matches, propertyClass stays null and this
            // child's statements are left untouched.
            for(int k = 0; k < pDesc.length; k++)
            {
              if(pDesc[k].getName().equals(propertyNameFather))
              {
                propertyClass = pDesc[k].getPropertyType();
                break;
              }
            }

            if(propertyClass != null)
            {
              // Primitive properties have no methods, so their statements are not checked.
              if(!propertyClass.isPrimitive())
              {
                String propertyClassName = propertyClass.getName();
                beanInfo = Introspector.getBeanInfo(Class.forName(propertyClassName));
                MethodDescriptor[] mDesc = beanInfo.getMethodDescriptors();

                // a copy, since children are removed while it is read
                ArrayList<Node> children = new ArrayList<Node>();
                // getChildNodes is live, so removing while indexing it would shift the next node
                // into the removed one's place and skip it.
                for(int k = 0; k < father.getChildNodes().getLength(); k++)
                  children.add(father.getChildNodes().item(k));
                for(int k = 0; k < children.size(); k++)
                {
                  Node tempChild = children.get(k);
                  if(tempChild.getNodeType() == Node.ELEMENT_NODE && tempChild.getNodeName().equals("void"))
                  {
                    Element child = (Element)tempChild;
                    String propertyNameChild = child.getAttribute("property");
                    String methodName;
                    // A statement naming neither a property nor a method is removed without any
                    // check.
                    if(propertyNameChild == null || propertyNameChild.equals(""))
                    {
                      methodName = child.getAttribute("method");
                      if(methodName == null || methodName.equals(""))
                      {
                        father.removeChild(child);
                        continue;
                      }
                    }
                    else
                    {
                      // A property statement is checked by its setter name, for example "text"
                      // gives "setText".
                      methodName = "set"+propertyNameChild.substring(0,1).toUpperCase()+propertyNameChild.substring(1);
                    }

                    boolean found = false;
                    // Only the name is compared, so any overload with that name counts as present.
                    for(int l = 0; l < mDesc.length; l++)
                    {
                      if(mDesc[l].getName().equals(methodName))
                      {
                        found = true;
                        break;
                      }
                    }

                    if(!found)
                    {
                      System.err.println("* METHOD NOT FOUND. child (method "+methodName+") removed from father (property "+propertyNameFather+", class "+propertyClassName+")");
                      // This must happen before removeChild, because insertBefore needs child to
                      // still be a child of father.
                      keepStatementsOnOtherObjects(father, child);
                      father.removeChild(child);
                    }
                  }
                }
                // statements on the property's value are checked against its type
                removeMissingMethods(father, propertyClass);
              }
            }
          }
        }
      }
  }

  /**
   * XMLEncoder may write statements on other objects (void elements with an idref, such as the
   * frame's title) inside the value of a removed child; they are moved in front of it.
   */
  private void keepStatementsOnOtherObjects(Element father, Element child)
  {
    // Collects idref statements at any depth below child into a plain list first, since moving
    // nodes alters this live NodeList.
    NodeList voids = child.getElementsByTagName("void");
    ArrayList<Element> statements = new ArrayList<Element>();
    for(int i = 0; i < voids.getLength(); i++)
    {
      Element statement = (Element)voids.item(i);
      if(statement.hasAttribute("idref")) statements.add(statement);
    }
    for(int i = 0; i < statements.size(); i++)
    {
      Node statement = statements.get(i);
      // one nested in an earlier one has moved with it
      Node parent = statement.getParentNode();
      while(parent != null && parent != child) parent = parent.getParentNode();
      // Each statement goes right before child, so the moved statements keep their document order.
      if(parent == child) father.insertBefore(statement, child);
    }
  }
}
