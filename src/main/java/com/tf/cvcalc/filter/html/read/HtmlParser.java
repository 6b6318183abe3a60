/*
 * Reads HTML one character at a time from a Reader and runs a state machine, held in state, that
 * turns it into IHtmlHandler callbacks for text content, start tags with attribute lists, end
 * tags, comments and bracketed annotations. Characters build up in contentBuffer until a delimiter
 * (whitespace, a quote, '=', '<', '>', '-', '[') decides, by the current state, whether the buffer
 * becomes a tag name, an attribute or text. Quote characters are pushed on the braceDepth stack,
 * so delimiters inside quoted attribute values or script strings stay literal. Every flush reads
 * the handler's context to decide whether line feeds are kept. When the stream ends, leftover
 * buffered text is reported according to the final state, and count and isXml can be read
 * afterwards.
 */
package com.tf.cvcalc.filter.html.read;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * This class is parsed html.
 */
public class HtmlParser {
    
    /**
     * Values for state: READING_* means a token is still being collected, and READY_* means a
     * delimiter has ended it so the next character decides what follows; READY_COMMENT and
     * READY_ANNOTATION instead mean the parser is inside a comment or a '<![' section until a
     * closing '>'.
     */
    public static final int NONE			= 0;
    public static final int READING_START_TAG	= 1;
    public static final int READY_START_TAG	= 2;
    public static final int READING_ATTR_NAME	= 3;
    public static final int READY_ATTR_NAME	= 4;
    public static final int READING_ATTR_VALUE	= 5;
    public static final int READING_END_TAG	= 6;
    public static final int READY_END_TAG		= 7;
    public static final int READY_COMMENT		= 8;
    public static final int READY_ANNOTATION	= 9;
    public static final int READING_XML_DEFINITION = 10;
    /**
     * Entered after a start tag whose name equals "script" ignoring case; the body is gathered as
     * text while quotes are tracked on braceDepth.
     */
    public static final int SCRIPT 		= -1;
    
    /**
     * Tags whose end tag can close a comment opened with '<!--' that never reached '--', so their
     * body is reported as a comment.
     */
    static private final String[] COMMENT_OWNER_NAMES = new String[]{"style", "script"};
    
    private int state;
    /**
     * Raw characters of the current token, including a leading '<' or '</' of a tag and any text
     * that came before it.
     */
    StringBuffer contentBuffer;
    /**
     * Scratch buffer reused by flush to build the filtered string.
     */
    StringBuffer textBuffer;
    /**
     * Characters read in the current parse call; init resets it to zero.
     */
    private int count;
    /**
     * Set when an '<?...?>' declaration closes; init does not reset it, so it stays true for later
     * parse calls on the same instance.
     */
    private boolean isXml;
    /**
     * Stack of open quote characters as Character objects; a non-empty stack means the parser is
     * inside a quoted value or script string.
     */
    private LinkedList braceDepth = new LinkedList();
    
	/**
	 * Initializes the instance.
	 */
    private void init() {
        // Gives each parse call fresh buffers, the NONE state and a zero count; braceDepth is left
        // as it is.
        this.contentBuffer = new StringBuffer();
        this.textBuffer = new StringBuffer();
        this.state = NONE;
        this.count = 0;
    }
    
	/**
	 * Parses the html read from the reader and reports it to the handler.
	 */
    public void parse(Reader html, IHtmlHandler handler) throws IOException {
        init();
        // attrName holds an attribute name from its '=' until the value is complete; tagName is
        // the tag being built; currentTag is the last tag started, used to end script and style
        // comments; attributes stays null until the tag name has been split off the buffer.
        String attrName = null;
        String tagName = null;
        String currentTag = null;
        List attributes = null;
        
        // A BreakHtmlParserException thrown inside this block ends the parse quietly: it is caught
        // and dropped, and the end-of-stream reporting below is skipped.
        try{
        
        int readByte;
        for(; (readByte = html.read()) != -1; ) {
            this.count++;
            // Reader.read returns one UTF-16 unit or -1, so the cast after the -1 check loses
            // nothing.
            char aChar = (char)readByte;
            
            switch(aChar) {
                case '\n':
                case ' ':
                case '\r':
                case '\t':
                    switch(this.state) {
                        case NONE:
                        case SCRIPT:
                            contentBuffer.append(aChar);
                            break;
                        case READING_START_TAG:
                            //    '<mytag '
                            this.state = READY_START_TAG;
                            break;
                        case READING_ATTR_NAME:
                            //  '<mytag attr_name '
                            this.state = READY_ATTR_NAME;
                            break;
                        case READING_ATTR_VALUE:
                            // Inside quotes whitespace belongs to the value; otherwise it ends an
                            // unquoted value such as "50" in '<td width=50 >', which is added and
                            // the state returns to READY_START_TAG.
                            if(this.braceDepth.size() > 0) {
                            	contentBuffer.append(aChar);
                            } else {
                                // An empty buffer means whitespace right after '=', which is
                                // skipped, so 'a= 5' still reads the value 5.
                                if(this.contentBuffer.length() > 0) {
                                    String strValue = flush(contentBuffer, handler.getContext());
		                            this.addAttribute(attributes, attrName, strValue);
		                            this.state = READY_START_TAG;
		                            attrName = null;
                                }
                            }
                            break;
                        case READING_END_TAG:
                            this.state = READY_END_TAG;
                            break;
                        case READY_COMMENT:
                        	contentBuffer.append(aChar);
                            break;
                        case READY_ANNOTATION:
                        	contentBuffer.append(aChar);
                            break;
                        default:
                            break;
                    }
                    break;
                case '"':
                case '\'':
                    switch(this.state) {
                        case SCRIPT:
                            // Track the quotations opened inside the script.
                            if(this.braceDepth.size() == 0) {
                                this.braceDepth.add(Character.valueOf(aChar));
                            } else if(((Character)braceDepth.getLast()).charValue() == aChar) {
                                this.braceDepth.removeLast();
                            } else {
                                this.braceDepth.add(Character.valueOf(aChar));
                            }
                            contentBuffer.append(aChar);
                            break;
                        case NONE:
                        	case READING_START_TAG:
                        		contentBuffer.append(aChar);
                            break;
                        case READY_START_TAG:
                            // A quote after a tag name and whitespace, as in '<a "x">', has no
                            // attribute to belong to and aborts the whole parse.
                            throw new IllegalStateException("Quotation is in illegal position !");
                        	case READING_ATTR_NAME:
                        	case READY_ATTR_NAME:
	                                throw new IllegalStateException("Quotation is in illegal position !");
                        case READING_ATTR_VALUE:
                            // A quote opens a value only if nothing was collected after '='; for
                            // size="12" the first '"' is pushed, "12" is gathered, and the
                            // matching '"' adds size=12, clears the stack and returns to
                            // READY_START_TAG.
                            if((this.braceDepth.size() == 0 && this.contentBuffer.length() == 0)
                            		){ // Start single or double quotation.
                                this.braceDepth.add(Character.valueOf(aChar));
                            }else if(this.braceDepth.size() > 0){
                            	if(((Character)braceDepth.getLast()).charValue() == aChar) { // End single or double quotation.
                            		this.addAttribute(attributes
		                                            , attrName
		                                            , this.flush(contentBuffer, handler.getContext()));
		                            this.braceDepth.clear();
		                            this.state = READY_START_TAG;
		                            attrName = null;
                                }else{//When '"value" is in value. ex) <font size="'==='">
                                	contentBuffer.append(aChar);
                                }
                            } else {
                            	// A quote after unquoted text has started, as in a=b"c, is kept as
                            	// part of the value.
                            	contentBuffer.append(aChar);
                            }
                            break;
                        case READING_END_TAG:
                        	contentBuffer.append(aChar);
                            break;
                        case READY_END_TAG:
                            throw new IllegalStateException("Quotation is in illegal position !");
                        case READY_COMMENT:
                        	contentBuffer.append(aChar);
                            break;
                        case READY_ANNOTATION:
                        	contentBuffer.append(aChar);
                            break;
                        default:
                            break;
                    }
                    break;
                case '=':
                    switch(state) {
                        case NONE:
                        case SCRIPT:
                        case READING_START_TAG:
                        	contentBuffer.append(aChar);
                            break;
                        case READY_START_TAG:
                            // A null list means the tag name is still at the front of the buffer,
                            // so it is split off first; any text before '<' (for "abc<font" the
                            // "abc") is sent as content and "font" becomes the name.
                            if(attributes == null) {
                                tagName = this.flush(contentBuffer, handler.getContext());
                                if(tagName.startsWith("<")) {
                                	tagName = this.extractName(tagName);
                                }else{
                            		int loc = tagName.indexOf("<");
                            		handler.handleContent(tagName.substring(0, loc));
									tagName = tagName.substring(loc + 1);
                                }
                                attributes = new ArrayList(5);
                            }
                            contentBuffer.append(aChar);
                            this.state = READING_ATTR_NAME;
                            break;
                        case READING_ATTR_NAME:
                        case READY_ATTR_NAME:
                            // '=' ends the attribute name; the buffer is flushed into attrName and
                            // the value is read next.
                            attrName = this.flush(contentBuffer, handler.getContext());
                            this.state = READING_ATTR_VALUE;
                            break;
                        case READING_ATTR_VALUE:
                        case READING_END_TAG:
                        case READY_COMMENT:
                        	contentBuffer.append(aChar);
                            break;
                        case READY_ANNOTATION:
                        	contentBuffer.append(aChar);
                            break;
                        default:
                            break;
                    }
                    break;
                case '<':
                    switch(this.state) {
                        case NONE:
                        case SCRIPT:
                        	contentBuffer.append(aChar);
                            break;
                        case READING_START_TAG:
                            // Draw content '<b<pre>'
                            handler.handleContent(flush(contentBuffer, handler.getContext()));
                            contentBuffer.append(aChar);
                            state = NONE;
                            break;
                        case READY_START_TAG:
                            tagName = this.flush(contentBuffer, handler.getContext());
                            if(tagName.startsWith("<")) {
                            	tagName = this.extractName(tagName);
                            }else{
                        		int loc = tagName.indexOf("<");
                        		handler.handleContent(tagName.substring(0, loc));
								tagName = tagName.substring(loc + 1);
                            }
                            // By this point the buffer was already flushed into tagName, so the
                            // name is taken from tagName.
                            handler.startTag(tagName, null);
                            contentBuffer.append(aChar);
                            state = NONE;
                            break;
                        case READING_ATTR_NAME:
                        	this.flush(contentBuffer, handler.getContext());
                        case READY_ATTR_NAME:// '<b >' or '<pre size '
                            this.addAttribute(attributes, flush(contentBuffer, handler.getContext()), null);
                            contentBuffer.append(aChar);
                            state = NONE;
                            break;
                        case READING_ATTR_VALUE:// '<b size="12<'
                        	// Inside quotes '<' is literal; otherwise it ends an unquoted value,
                        	// so for '<b size=12<' the attribute size=12 is added and '<' starts
                        	// the next token.
                        	if(this.braceDepth.size() > 0){
                        		contentBuffer.append(aChar);
                        	}else{
	                            String strValue = this.flush(contentBuffer, handler.getContext());
	                            this.addAttribute(attributes, attrName, strValue);
	                            contentBuffer.append(aChar);
	                            state = NONE;
	                            attrName = null;
                        	}
							break;
                        case READING_END_TAG:// '</la<'
                            // An end tag broken by another '<', as in '</la<', is dropped with no
                            // callback.
                            clear(contentBuffer);
                            contentBuffer.append(aChar);
                            state = NONE;
                            break;
                        case READY_END_TAG:// '</la <'
                            // For '</la <' the buffered "</la" gives endTag("la").
                            handler.endTag(this.extractName(this.flush(contentBuffer, handler.getContext())));
                            contentBuffer.append(aChar);
                            state = NONE;
                            break;
                        case READY_COMMENT:
                            contentBuffer.append(aChar);
                            break;
                        case READY_ANNOTATION:
                            contentBuffer.append(aChar);
                            break;
                        case READING_XML_DEFINITION:
                            // A '<' inside an unfinished '<?' declaration turns the buffered
                            // declaration text into content.
                            handler.handleContent(flush(contentBuffer, handler.getContext()));
                            contentBuffer.append(aChar);
                            state = NONE;
                            break;
                        default:
                            break;
                    }
                    break;
                case '>':
                    switch(state) {
                        case NONE:
                        	case SCRIPT:
                        	contentBuffer.append(aChar);
                        
                        	break;
                        case READING_START_TAG:
                        	// For '<p>' the buffer "<p" gives startTag("p", null); for "hi<p" the
                        	// "hi" is sent as content before the tag.
                        	String strTagName = flush(contentBuffer, handler.getContext());
                        	if(strTagName.startsWith("<")) {
                        		currentTag = this.extractName(strTagName);
                            }else{
                        		int loc = strTagName.indexOf("<");
                        		handler.handleContent(strTagName.substring(0, loc));
								currentTag = strTagName.substring(loc + 1);
                            }

                            handler.startTag(currentTag, null);
                            if (currentTag.equalsIgnoreCase("script")) {
                                // The quote stack is cleared so that script text starts with no
                                // open quotes.
                                this.state = SCRIPT;
                                this.braceDepth.clear();
                            } else {
                            	this.state = NONE;
                            }
                            tagName = null;
                            break;
                        case READY_START_TAG:
                            // For '<p >' the name is still buffered, so an empty list is made and
                            // passed; when attributes were collected, the list built so far is
                            // passed instead.
                            if(attributes == null){
                                tagName = this.flush(contentBuffer, handler.getContext());
                                if(tagName.startsWith("<")) {
                                	tagName = this.extractName(tagName);
                                }else{
                            		int loc = tagName.indexOf("<");
                            		handler.handleContent(tagName.substring(0, loc));
									tagName = tagName.substring(loc + 1);
                                }

                                attributes = new ArrayList(5);
                            }
                            handler.startTag(tagName, attributes);
                            if(tagName.equalsIgnoreCase("script")) {
                            	state = SCRIPT;
                            	this.braceDepth.clear();
                            }else{
                            	state = NONE;
                            }
                            currentTag = tagName;
                            tagName = null;
                            // Resetting attributes to null marks the next tag as having an unsplit
                            // name again.
                            attributes = null;
                            break;
                        case READING_ATTR_NAME:
                        case READY_ATTR_NAME:
                            // A trailing attribute without a value, as in '<input checked>', is
                            // added with a null value before the tag is started.
                            this.addAttribute(attributes, flush(contentBuffer, handler.getContext()), null);
                            handler.startTag(tagName, attributes);
                            if(tagName.equalsIgnoreCase("script")) {
                            	this.state = SCRIPT;
                            	this.braceDepth.clear();
                            }else{
                            	this.state = NONE;
                            }
                            currentTag = tagName;
                            tagName = null;
                            attributes = null;
                            break;
                        case READING_ATTR_VALUE:
                        	// A '>' inside quotes is part of the value; otherwise it ends an
                        	// unquoted value, so '<td width=50>' adds width=50 and then starts td.
                        	if(this.braceDepth.size() > 0){
                        		contentBuffer.append(aChar);
                        	}else{
	                            String strValue = this.flush(contentBuffer, handler.getContext());
	                            this.addAttribute(attributes, attrName, strValue);
	                            handler.startTag(tagName, attributes);
	                            if(tagName.equalsIgnoreCase("script")) {
	                            		this.state = SCRIPT;
	                            		this.braceDepth.clear();
	                            }else{
	                            	this.state = NONE;
	                            }
	                            attrName = null;
	                            currentTag = tagName;
	                            tagName = null;
	                            attributes = null;
                        	}
							break;
                        case READING_END_TAG:
                        case READY_END_TAG:
                            // "</p" gives "p"; for "x</p" the "x" is sent as content first and the
                            // name is the text after "</".
                            String field = flush(contentBuffer, handler.getContext());
                            String endTagName ;
                            if(field.startsWith("</")) {
                            	endTagName = this.extractName(field);
                            }else{
                            	int loc = field.indexOf("</");
                        		handler.handleContent(field.substring(0, loc));
                        		endTagName = field.substring(loc + 2);
                            }
                            handler.endTag(endTagName);
                            this.state = NONE;
                            tagName = null;
                            currentTag = null;
                            break;
                        case READY_COMMENT:
                            // comment = -- comment --
                            if(this.endsWith(this.contentBuffer, "--")) {
                                String availableComment = this.extractComment(this.flush(contentBuffer, handler.getContext()));
                                handler.handleComment(availableComment);
                                state = NONE;
                            }else if(this.indexOf(this.contentBuffer, "</" + currentTag) >=0 ){
                            	boolean isMathch = false;
                            	for(int ki=0; ki<COMMENT_OWNER_NAMES.length; ki++){
                            		if(currentTag.equalsIgnoreCase(COMMENT_OWNER_NAMES[ki])){
                            			isMathch = true;
	                            		String field2 = flush(contentBuffer, handler.getContext());
	                            		handler.handleComment(field2.substring(0, field2.indexOf("</")));
	                            		handler.endTag(currentTag);
                            			state = NONE;
                            			break;
                            		}
                            	}
                            	// For other tags the '>' is kept and the comment goes on.
                            	if(!isMathch){
                            		contentBuffer.append(aChar);
                            	}
                            }
                            else{
                                contentBuffer.append(aChar);
                            }
                            break;
                        case READY_ANNOTATION:
                            // The '[' that completes "<![" is not buffered, so '<![CDATA[x]]>'
                            // collects "CDATA[x]]"; at '>' the last ']' is dropped and "CDATA[x]"
                            // is reported as the annotation.
                            if(this.endsWith(contentBuffer, "]")) {
                            	String annotationText = this.flush(contentBuffer, handler.getContext());
                            	annotationText = this.extractAnnotation(annotationText);
                                handler.handleAnnotation(annotationText);
                                state = NONE;
                            }else {
                            	contentBuffer.append(aChar);
                            }
							break;
                        case READING_XML_DEFINITION:
                        	// The declaration ends only at a '>' right after '?'; its text is
                        	// dropped and isXml is set.
                        	if(endsWith(this.contentBuffer, "?")) {
	                            this.flush(this.contentBuffer, handler.getContext());
	                            this.isXml =true;
	                            this.state = NONE;
                        	}else{
                        		contentBuffer.append(aChar);
                        	}
                        	break;
                        default:
                            break;
                    }
                    break;
                case '-':
                    switch(state) {
                        case NONE:
                        	case SCRIPT:
                        	// On the second '-' of "<!--" the buffer ends with "<!-": text before
                        	// it is reported as content, the marker is dropped and a comment
                        	// starts, in plain text and in script bodies alike.
                        	if(this.endsWith(this.contentBuffer, "<!-")) {
                        		String content = this.flush(this.contentBuffer, handler.getContext());
                        		if(!content.startsWith("<!-")){
                        			handler.handleContent(content.substring(0, content.indexOf("<!-")));
                        		}
                                this.clear(this.contentBuffer);
                                this.state = READY_COMMENT;
                            }else{
                            	this.contentBuffer.append(aChar);
                            }
                            break;
                        case READING_START_TAG:
                        	this.contentBuffer.append(aChar);
                        	break;
                        case READY_START_TAG:
                            // A '-' as the first attribute character splits the tag name off the
                            // same way as any other character.
                            if(attributes == null) {
                                tagName = this.flush(contentBuffer, handler.getContext());
                                if(tagName.startsWith("<")) {
                                	tagName = this.extractName(tagName);
                                }else{
                            		int loc = tagName.indexOf("<");
                            		handler.handleContent(tagName.substring(0, loc));
									tagName = tagName.substring(loc + 1);
                                }
                                attributes = new ArrayList(5);
                            }
                            contentBuffer.append(aChar);
                            this.state = READING_ATTR_NAME;
                            break;
                        case READING_ATTR_NAME:
                        	this.contentBuffer.append(aChar);
                        	break;
                        case READY_ATTR_NAME:
                            // A '-' after a finished attribute name adds that name without a value
                            // and starts a new buffer, and the state stays READY_ATTR_NAME.
                            this.addAttribute(attributes, flush(contentBuffer, handler.getContext()), null);
                        	this.contentBuffer.append(aChar);
                            break;
                        case READING_ATTR_VALUE:
                        case READING_END_TAG:
                        	contentBuffer.append(aChar);
                            break;
                        case READY_COMMENT:
                        	contentBuffer.append(aChar);
                        	break;
                        case READY_ANNOTATION:
                        	contentBuffer.append(aChar);
                        	break;
                        default:
                            break;
                    }
                    break;
                case '[':
                    // "<![" starts an annotation, with any text before it reported as content; in
                    // any other state '[' is handled like any other character.
                    if(this.state == NONE || this.state == SCRIPT) {
                    	if(this.endsWith(this.contentBuffer, "<!")) {
                    		String content = this.flush(this.contentBuffer, handler.getContext());
                    		if(!content.startsWith("<!")){
                    			handler.handleContent(content.substring(0, content.indexOf("<!")));
                    		}
                    		this.state = READY_ANNOTATION;
                        }else{
                        	contentBuffer.append(aChar);
                        }
                        break;
                    }
                    // In other states '[' is handled like any other character.
                default:
                    switch(state) {
                        case SCRIPT:
                            // Inside quotations or a started tag the script text is only collected.
                            if(this.braceDepth.size() > 0 || this.endsWith(this.contentBuffer, "<!") || this.endsWith(this.contentBuffer, "<")){
                                this.contentBuffer.append(aChar);
                                break;
                            }
                        case NONE:
                        	// A character after '<' begins a start tag, '?' begins an XML
                        	// declaration, and a character after "</" begins an end tag; '!' stays
                        	// in NONE to wait for '-' or '[', so '<!DOCTYPE ...>' remains plain
                        	// content.
                        	if(this.endsWith(this.contentBuffer, "<") && !(aChar == '/'
                                                                                        || aChar == '!'
                                                                                        || aChar == '?')) {
                                this.state = READING_START_TAG;
                            }
                        	else if(this.endsWith(this.contentBuffer, "<") && aChar == '?'){
                        		this.state = READING_XML_DEFINITION;
                        	}
                            else if(this.endsWith(this.contentBuffer, "</")) {
                                this.state = READING_END_TAG;
                            }
                            contentBuffer.append(aChar);
                            break;
                        case READING_START_TAG:
                        	contentBuffer.append(aChar);
                        	break;
                        case READY_START_TAG:
                            // The first attribute character after whitespace splits off the tag
                            // name; for '<font size' the name is "font", a list is created and 's'
                            // starts the attribute name.
                            if(attributes == null) {
                                tagName = this.flush(contentBuffer, handler.getContext());
                                if(tagName.startsWith("<")) {
                                	tagName = this.extractName(tagName);
                                }else{
                            		int loc = tagName.indexOf("<");
                            		handler.handleContent(tagName.substring(0, loc));
									tagName = tagName.substring(loc + 1);
                                }
                                attributes = new ArrayList(5);
                            } 
                            contentBuffer.append(aChar);
                            this.state = READING_ATTR_NAME;
                            break;
                        case READING_ATTR_NAME:
                        	this.contentBuffer.append(aChar);
                            break;
                        case READY_ATTR_NAME:
                            // For '<input checked name' the "checked" is added without a value and
                            // 'n' starts the next name while the state returns to READY_START_TAG.
                            this.addAttribute(attributes, flush(contentBuffer, handler.getContext()), null);
                            contentBuffer.append(aChar);
                            this.state = READY_START_TAG;
                            break;
                        case READING_ATTR_VALUE:
                        case READING_END_TAG:
                        	contentBuffer.append(aChar);
                            break;
                        case READY_COMMENT:
                        	contentBuffer.append(aChar);
                            break;
                        case READY_ANNOTATION:
                        	contentBuffer.append(aChar);
                        	break;
                        case READING_XML_DEFINITION:
                        	contentBuffer.append(aChar);
                        default:
                            break;
                    }
                    break; // switch(aChar)
            }
        }

        // Text left when the stream ends is reported by state: plain text such as "abc" becomes
        // content, '<br ' becomes startTag("br", null), and an unclosed comment or annotation is
        // reported whole.
        if(this.contentBuffer.length() > 0) {
            switch(this.state) {
                case READY_START_TAG:
                    handler.startTag(this.extractName(this.flush(contentBuffer, handler.getContext())), null);
                    break;
                case READY_END_TAG:
                    handler.endTag(this.extractName(this.flush(contentBuffer, handler.getContext())));
                    break;
                case READY_ATTR_NAME:
                case READING_ATTR_NAME:
                    attributes.add(new HtmlAttribute(this.flush(contentBuffer, handler.getContext()), null));
                    handler.startTag(tagName, attributes);
                    
                    break;
                case READING_ATTR_VALUE:
                    attributes.add(new HtmlAttribute(attrName, this.flush(contentBuffer, handler.getContext())));
                    handler.startTag(tagName, attributes);
                    break;
                case READY_COMMENT:
                    handler.handleComment(flush(contentBuffer, handler.getContext()));
                    break;
                case READY_ANNOTATION:
                	handler.handleAnnotation(flush(contentBuffer, handler.getContext()));
                	break;
                default:
                    handler.handleContent(flush(contentBuffer, handler.getContext()));
                    break;
            }
            }
        
        }catch (BreakHtmlParserException e) {
        }
    }

    /**
     * A null value marks an attribute written without '='; the list must already exist.
     */
    private void addAttribute(List attributes, String name, String value)
    {
        attributes.add(new HtmlAttribute(name, value));
    }

    /**
     * "</p" gives "p", "<p" gives "p", and "ab<c" gives the text after the last '<', "c"; a string
     * with no '<' gives null.
     */
    private String extractName(String string) {
        String result = null;
        if (string != null) {
            if (string.startsWith("</")) {
                result = string.substring(2);
            } else if (string.startsWith("<")) {
                result = string.substring(1);
            } else if (string.lastIndexOf("<") >= 0) {
                result = string.substring(string.lastIndexOf("<") + 1);
            }
        }
        
        return result;
    }
    
    /**
     * Drops the closing "--" that READY_COMMENT keeps in the buffer; other text is returned
     * unchanged.
     */
    private String extractComment(String string) {
        String result = string;        
        if (string == null) {
            result = null;
        }else if (string.endsWith("--")) {
            result = string.substring(0, string.length()-2);
        }

        return result;
    }

    /**
     * Drops the last character, the ']' left before '>'; the string needs at least one character.
     */
    private String extractAnnotation(String string) {
    	if(string == null) return null;
        String result = string.substring(0, string.length()-1);
        return result;
    }
    
    /**
     * Checks the buffer's current text as a String, so callers can test for markers such as "<!-"
     * or "--" before the next character is appended.
     */
    private boolean endsWith(StringBuffer buf, String string) {
        String buffer = buf.toString();
        
        if (buffer == null)
            return false;
        else
            return buffer.endsWith(string);
    }

	private int indexOf(StringBuffer buf, String string) {
	    String buffer = buf.toString();
	    
	    if (buffer == null)
	        return -1;
	    else
	        return buffer.indexOf(string);
	}

    /**
     * Returns the buffer's text without carriage returns and tabs and clears the buffer.
     */
    private String flush(StringBuffer buf, HtmlReadContext context) {
    	this.clear(textBuffer);
        
        // Line feeds survive only when the context has isWhitespacesReserved set, as
        // HtmlPreTagHandler does inside pre: "a\r\n\tb" flushes to "ab" normally and to "a\nb" in
        // that case; spaces are always kept.
        boolean reserveWSCR = context != null && context.isWhitespacesReserved;
    	
    	char tmp;
    	int l = buf.length();
    	for(int k=0; k<l; k++) {
    		tmp = buf.charAt(k);
    		if(tmp == '\r' || tmp == '\t') {
    			continue;
            }
    		// if whitespaces are not reserved, line feeds are dropped too.
            else if(!reserveWSCR) {
            	if(tmp == '\n'){
            		continue;
            	}
            }
    		
    		this.textBuffer.append(tmp);
    	}
    	
    	String returnStr = this.textBuffer.toString();
    	
    	if(returnStr != null) {
    	    // The source buffer is emptied so the next token starts fresh.
    	    buf.delete(0, buf.length());
	    }
    	return returnStr;
    }
    
    private void clear(StringBuffer buf) {
    	buf.delete(0, buf.length());
    }
    
    /**
     * Number of characters read by the most recent parse call.
     */
    public int getCount(){
    	return this.count;
    }

	/**
	 * True once any parse on this instance has closed an '<?...?>' declaration.
	 */
	public boolean isXml() {
		return this.isXml;
	}
}
