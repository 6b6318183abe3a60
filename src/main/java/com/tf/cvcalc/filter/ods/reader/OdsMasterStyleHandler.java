package com.tf.cvcalc.filter.ods.reader;

import com.tf.common.odfxml.OdfStyleHandler;
import com.tf.common.odfxml.OdfTagAction;
import com.tf.spreadsheet.doc.Workbook2;

import java.util.HashMap;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * OdsMasterStyleHandler
 *
 * parse master styles<br>
 */
public class OdsMasterStyleHandler extends DefaultHandler {

    /**
     * Only the master page with this name sets isDefault.
     */
    public static final String	        MASTER_PAGE_STYLE_NAME = "Default";
    
    private HashMap tagMap;
    protected Stack             tagContext = new Stack();

    /**
     * These flags are set by the MasterStyles and MasterPage actions while parsing.
     */
    boolean     isMasterStyles = false;
    boolean     isDefault = false;
    
    protected Workbook2 book;
    protected OdfStyleHandler   styleHandler;

    /**
     * Constructor
     *
     */
    public OdsMasterStyleHandler(Workbook2 book, OdfStyleHandler styleHandler){
        this.book = book;
        this.styleHandler = styleHandler;

        tagContext = new Stack();
        initTagAction();
    }

    /**
     * Only master-styles and master-page have actions. Other tags get whatever createTagAction
     * returns.
     */
    private void initTagAction(){
        tagMap = new HashMap();

        tagMap.put("master-styles", new MasterStyles(this, this));
        tagMap.put("master-page"	, new MasterPage(this, this));
    }
    /**
     * Receive notification of the beginning of an element.
     *
     * <p>The Parser will invoke this method at the beginning of every
     * element in the XML document; there will be a corresponding
     * {@link #endElement endElement} event for every startElement
     * event (even when the element is empty). All of the element's
     * content will be reported, in order, before the corresponding
     * endElement event.</p>
     *
     * <p>This event allows up to three name components for each
     * element:</p>
     *
     * <ol>
     * <li>the Namespace URI;</li>
     * <li>the local name; and</li>
     * <li>the qualified (prefixed) name.</li>
     * </ol>
     *
     * <p>Any or all of these may be provided, depending on the
     * values of the <var>http://xml.org/sax/features/namespaces</var>
     * and the <var>http://xml.org/sax/features/namespace-prefixes</var>
     * properties:</p>
     *
     * <ul>
     * <li>the Namespace URI and local name are required when
     * the namespaces property is <var>true</var> (the default), and are
     * optional when the namespaces property is <var>false</var> (if one is
     * specified, both must be);</li>
     * <li>the qualified name is required when the namespace-prefixes property
     * is <var>true</var>, and is optional when the namespace-prefixes property
     * is <var>false</var> (the default).</li>
     * </ul>
     *
     * <p>Note that the attribute list provided will contain only
     * attributes with explicit values (specified or defaulted):
     * #IMPLIED attributes will be omitted.  The attribute list
     * will contain attributes used for Namespace declaration
     * (xmlns* attributes) only if the
     * <code>http://xml.org/sax/features/namespace-prefixes</code>
     * property is true (it is false by default, and support for a
     * true value is optional).</p>
     *
     * <p>Like {@link #characters characters()}, attribute values may have
     * characters that need more than one <code>char</code> value.  </p>
     *
     * @param uri the Namespace URI, or the empty string if the
     *        element has no Namespace URI or if Namespace
     *        processing is not being performed.
     * @param localName the local name (without prefix), or the
     *        empty string if Namespace processing is not being
     *        performed.
     * @param qName the qualified name (with prefix), or the
     *        empty string if qualified names are not available.
     * @param attributes the attributes attached to the element.  If
     *        there are no attributes, it shall be an empty
     *        Attributes object.
     * @see #endElement
     * @see #characters
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {

        // Tags are matched by local name only, so namespace prefixes are ignored.
        OdfTagAction action = getTagAction(localName);

        if(action != null){
            action.start(localName, attributes);
        }

        // Every start pushes a name and every end pops one, so the stack depth follows the element
        // nesting.
        tagContext.push(localName);
    }

    /**
     * Receive notification of the end of an element.
     *
     * <p>The SAX parser will invoke this method at the end of every
     * element in the XML document; there will be a corresponding
     * {@link #startElement startElement} event for every endElement
     * event (even when the element is empty).  </p>
     *
     * <p>For information on the names, see startElement.</p>
     *
     * @param uri the Namespace URI, or the empty string if the
     *        element has no Namespace URI or if Namespace
     *        processing is not being performed.
     * @param localName the local name (without prefix), or the
     *        empty string if Namespace processing is not being
     *        performed.
     * @param qName the qualified name (with prefix), or the
     *        empty string if qualified names are not available.
     * @exception SAXException any SAX exception, possibly
     *            wrapping another exception.
     */

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {

        OdfTagAction action = getTagAction(localName);

        if(action != null){
            action.end(localName);
        }
        tagContext.pop();
    }

    /**
     * Receive notification of character data inside an element.
     *
     * <p>The characters are passed to the action registered for
     * the current element, if any.</p>
     *
     * @param ch the characters.
     * @param start the start position in the character array.
     * @param length the number of characters to use from the
     *               character array.
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // The character data goes to the action of the innermost open element.
        String hashKey = (String) tagContext.peek();
        OdfTagAction action = (OdfTagAction) tagMap.get(hashKey);
        if(action != null){
                action.characters(ch, start, length);
        }
    }

    /**
     * getTagAction 
     * @param tagName
     * @return registered action
     */
    public OdfTagAction getTagAction(String tagName){
        // The result of createTagAction is cached under the tag, even when it is null, so it runs
        // at most once per tag name.
        OdfTagAction action = (OdfTagAction) tagMap.get(tagName);
        if(action == null){
            
           action = createTagAction(tagName);
           tagMap.put(tagName, action);   
        }
        return action;
    }
    
    /**
     * Returns null here. Subclasses can override it to add actions.
     */
    public OdfTagAction createTagAction(String tagName){
        OdfTagAction action = null;
        
        return action;
    }
}
