/*
 * A small XML tree in which each node holds a tag, attributes kept in insertion order, child
 * nodes, text content and the text that follows it inside its parent. Text becomes a tree through
 * the createNode factories: files and readers are read into a String, and compressed byte arrays
 * are inflated and decoded as UTF-8. A synthetic root node then runs the recursive parse, which
 * adds one child per element and recurses into it until that element's closing tag. toString and
 * streamNode write the tree back as text, escaping attributes and content only when their stored
 * flags say it is needed. toZipBytes and createNode(byte[]) share one format: a 4-byte big-endian
 * length of the uncompressed UTF-8 text, followed by raw deflate data.
 */
package com.lanvebex.lcajnavmessage.xml;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

// ==============================================================================
// Very simple XmlNode implementation used by the applet.
// ==============================================================================

public class AppletXmlNode
{
    // Public methods
    // --------------

    // ------------------
    // Constructors
    // ------------------

    public AppletXmlNode( String tg )
    {
        // The full tag, prefix included, is interned so that equal tags share one String instance;
        // a null tg throws NullPointerException here, so every node's _tag is non-null.
        _tag = tg.intern();
        _localtag = tg;
        int    depindex = _localtag.indexOf(':');

        if (depindex > -1)
        {
            // Only the text after the first colon is kept, so "soap:Body" gives the local tag
            // "Body" and "a:b:c" gives "b:c".
            _localtag = _localtag.substring(depindex + 1);
        }
            
        _children = null;
        _attributes = null;
    }

    public AppletXmlNode( String tg, String cont )
    {
        this( tg );
        _content = cont;
    }

    // ------------
    // Factories
    // ------------
    public static AppletXmlNode createNode( File f )
    {
        FileReader       fr = null;
        AppletXmlNode  res = null;

        // Returns null if the file cannot be opened or read, and also when the text holds no
        // element.
        try
        {
            fr = new FileReader( f );
            res = AppletXmlNode.createNode( fr );

            fr.close();
        }
        catch (IOException e)
        { }

        return res;
    }

    public static AppletXmlNode createNode( Reader ris )
    {
        // Reads the whole reader in 4096-char chunks, closes it and parses the collected text; any
        // exception while reading gives null.
        StringBuffer buff = new StringBuffer( 500 );
        int          nbreads;
        char         buffer[];

        try
        {
            buffer = new char[4096];

            while ( (nbreads = ris.read(buffer, 0, 4096)) != -1 )
            {
                buff.append( buffer, 0, nbreads );
            }

            ris.close();
        }
        catch (Exception ex)
        {
            return( null );
        }

        return( createNode(buff.toString()) );
    }

    public static AppletXmlNode createNode( String content )
    {
        AppletXmlNode    res, root;

        // The root's tag "<ROOT>" would need the closing text "</<ROOT>>", which no well-formed
        // XML contains, so root.parse consumes the whole input and every top-level element becomes
        // its child.
        root = new AppletXmlNode( rootNodeTag );

        root.parse( content, 0 );

        // Empty or whitespace-only input creates no child, so null is returned.
        if ( !root.hasChildren() )
        {
            return( null );
        }
        res = (AppletXmlNode)root._children.firstElement();
        // A first element tagged "?xml" is replaced by its own first child, repeatedly; if one has
        // no child the result becomes null.
        while ( res != null && res.tagIs("?xml") )
        {
            res = res.getFirstChild();
        }

        return( res );
    }

    public static AppletXmlNode createNode( byte unZipbuffer[] )
    {
        // Stays null when any step throws, for example an array shorter than 4 bytes, corrupt
        // deflate data, or a header whose sign bit is set: a negative size makes the
        // ByteArrayOutputStream constructor throw.
        AppletXmlNode  mainXml = null;
        try
        {
            /* 1 - uncompress the data */
            int originalSize = (unZipbuffer[0] << 24) & 0xFF000000;
            // Each byte is sign-extended before masking, so the masks are what keep only its 8
            // bits: the bytes 00 00 01 2C give 300, and a byte 0x80 in position 1 contributes
            // 0x800000 rather than a negative value.
            originalSize += (unZipbuffer[1] << 16) & 0xFF0000;
            originalSize += (unZipbuffer[2] << 8) & 0xFF00;
            originalSize += (unZipbuffer[3]) & 0xFF;

            // the buffer grows with the data actually inflated, up to the announced size
            ByteArrayOutputStream decomp = new ByteArrayOutputStream( Math.min(originalSize, unZipbuffer.length) );

            // Raw deflate without header or checksum, matching the Deflater created with nowrap in
            // toZipBytes; the data starts after the 4 header bytes.
            Inflater d= new Inflater(true); // raw deflate format
            d.setInput(unZipbuffer, 4, unZipbuffer.length-4);// 4 = size of the int at position 0

            byte chunk[] = new byte[4096];
            try
            {
                // Each inflate call asks for at most the bytes still missing from the announced
                // size, so the output never grows past originalSize even if the stream holds more.
                while ( decomp.size() < originalSize && !d.finished() )
                {
                    int nbinfl = d.inflate(chunk, 0, Math.min(chunk.length, originalSize - decomp.size()));
                    // With no output and the inflater waiting for input or a dictionary, the data
                    // is truncated or needs a dictionary; breaking here stops an endless loop, and
                    // the text inflated so far is still parsed.
                    if ( nbinfl == 0 && (d.needsInput() || d.needsDictionary()) )
                    {
                        break;
                    }
                    decomp.write(chunk, 0, nbinfl);
                }
            }
            finally
            {
                // Releases the inflater's native memory whether inflation ends normally or throws.
                d.end();
            }

            /* 2 - create the result */
            mainXml = createNode(decomp.toString("UTF-8"));
        }
        catch (Exception e)
        {
            // The exception is only printed; the caller just sees null.
            e.printStackTrace();
        }
        
        return mainXml;
    }

    // ---------------------
    // Content management
    // ---------------------

    public AppletXmlNode addNode( AppletXmlNode chld )
    {
        // A null child is ignored and returned as null; otherwise the same node is returned so
        // calls can be chained. The children Vector is created on first use.
        if ( chld == null )
        {
            return( null );
        }

        if ( _children == null )
        {
            _children = new Vector();
        }

        _children.addElement( chld );

        return( chld );
    }

    public void addNodeAtBegin( AppletXmlNode chld )
    {
        if ( _children == null )
        {
            _children = new Vector();
        }

        // Inserting at index 0 shifts the other children, so this node becomes getFirstChild; it
        // is not checked for null.
        _children.insertElementAt( chld, 0 );
    }

    // Indicates whether given attribute has specified value.
    public boolean attrIs( String name, String value )
    {
        // attrIs("id", null) is true only when the attribute is missing, since the identity test
        // in the else branch matches only when both sides are null.
        String  attrVal = getAttr( name, null );

        if ( attrVal != null  &&  value != null )
        {
            return( attrVal.equals(value) );
        }
        else
        {
            return( attrVal == value );
        }
    }

    // 
    // Returns true if the attribute value must be escaped when
    // displayed as XML (i.e., contains chars <, >, &, etc.)
    //
    public boolean attrIsDirty( String name )
    {
        // Holds only names that setAttr marked because their decoded value has one of & ' " < >.
        return( _attrdirty != null && _attrdirty.contains(name) );
    }

    // Accessors.

    // Gets Attribute value.  Returns default value if attribute isn't present.
    public String getAttr( String name, String def )
    {
        // A missing attribute, or a node with no attributes at all, gives def, which may itself be
        // null.
        String  res = null;

        if ( _attributes != null )
        {
            res = (String)_attributes.get( name );
        }

        if ( res == null )
        {
            res = def;
        }

        return( res );
    }

    public String getAttrFromAnother( String tag, String atttag, String attrval, String attrGetval )
    {
        AppletXmlNode    chld;
        String         attr;
        boolean           found = false;
        // Returns attrval unchanged when no child matches. Example: with a child <item id="3"
        // label="x"/>, getAttrFromAnother("item", "id", "3", "label") gives "x", "4" gives "4",
        // and a matching child without label gives "3".
        String           res   = attrval;

        if ( _children != null )
        {
            for ( int i = 0; i < _children.size()  &&  !found; i++ )
            {
                chld = (AppletXmlNode)_children.elementAt( i );

                // A null tag matches every child; the loop stops at the first child whose
                // attribute equals attrval.
                if ( tag == null  ||  chld.tagIs(tag) )
                {
                    attr = chld.getAttr( atttag, null );

                    if ( attr != null  &&  attr.equals(attrval) == true )
                    {
                        found = true;
                        res = chld.getAttr( attrGetval, attrval );
                    }
                }
            }
        }

        return( res );
    }


    public Enumeration getAttributeNames()
    {
        if ( _attributes == null )
        {
            // A node without attributes gets an empty enumeration instead of null, so callers can
            // always loop over it.
            return( (new Vector()).elements() );
        }
        else
        {
            // The names come out in the order setAttr first stored them; replacing a value keeps
            // the name's place.
            return( _attrorder.elements() );
        }
    }

    //
    // Returns the values of an attribute for children with given tag.
    //
    public Enumeration getAttrValues( String tag, String attr )
    {
        Vector            res;
        String         val;
        AppletXmlNode    chld;

        // Children with a matching tag that lack the attribute are skipped, so the result may be
        // shorter than the matching child count.
        res      = new Vector();

        if ( _children != null )
        {
            for ( int i = 0; i < _children.size(); i++ )
            {
                chld = (AppletXmlNode)_children.elementAt( i );

                if ( tag == null  ||  chld.tagIs(tag) )
                {
                    val = chld.getAttr( attr, null );

                    if ( val != null )
                    {
                        res.addElement( val );
                    }
                }
            }
        }

        return( res.elements() );
    }


	/**
	 * True once parse met a CDATA section in this node or setCDATAcontent(true) was called; the
	 * writers then output the content raw inside a CDATA wrapper.
	 */
	public boolean getCDATAcontent() {
		return _CDATAcontent;
	}

    //
    // Returns child node with specified tag, or
    // null if not found.
    //
    public AppletXmlNode getChildNode( String t )
    {
        AppletXmlNode    chld;

        // Returns the first match in document order; a null t matches no child, because every
        // node's tag is non-null.
        if ( _children != null )
        {
            for ( int i = 0; i < _children.size(); i++ )
            {
                chld = (AppletXmlNode)_children.elementAt( i );

                if ( chld.tagIs(t) )
                {
                    return( chld );
                }
            }
        }

        return( null );

    }

    // Returns child node having given index.
    public AppletXmlNode getChildNode( int index )
    {
        // An index at or past the child count gives null, while a negative index makes elementAt
        // throw ArrayIndexOutOfBoundsException.
        if ( _children != null  &&  index < _children.size() )
        {
            return( (AppletXmlNode)_children.elementAt(index) );
        }

        return( null );
    }

    // Non destructive enumeration of children.
    public Enumeration getChildren()
    {
        if ( _children == null )
        {
            return( (new Vector()).elements() );
        }
        else
        {
            // Enumerates the node's own Vector, not a copy, so children added or removed while
            // looping show up in the enumeration.
            return( _children.elements() );
        }
    }

    // Counts children with given tag (all children if tag is null).
    public int getChildCount( String tag )
    {
        int    count = 0;

        if ( _children == null )
        {
            count = 0;
        }
        else if ( tag == null )
        {
            // A null tag counts every child without looking at tags.
            count = _children.size();
        }
        else
        {
            for ( int i = 0; i < _children.size(); i++ )
            {
                if ( ((AppletXmlNode)_children.elementAt(i)).tagIs(tag) )
                {
                    count++;
                }
            }
        }

        return( count );
    }

    // Counts children with given tag having the attribute.  Additionally,
    // if value is specified, then only children with this attribute value
    // are counted.
    public int getChildCount( String tag, String attr, String value )
    {
        AppletXmlNode    chld;
        String         attrval;
        int               count = 0;

        if ( _children == null )
        {
            count = 0;
        }
        else
       {
            for ( int i = 0; i < _children.size(); i++ )
            {
                chld = (AppletXmlNode)_children.elementAt(i);

                // The attribute must be present to count; value null counts every present value,
                // otherwise only an equal one counts.
                if ( tag == null  ||  chld.tagIs(tag) )
                {
                    attrval = chld.getAttr( attr, null );

                    if ( attrval != null )
                    {
                        if ( value != null )
                        {
                            if ( attrval.equals(value) )
                            {
                                count++;
                            }
                        }
                        else
                        {
                            count++;
                        }
                    }
                }
            }
        }

        return( count );
    }

    // Returns vector of children with given tag (a copy of all children
    // if tag is null).
    public Vector getChildren( String tag )
    {
        Vector    res;

        res = new Vector();

        if ( _children != null )
        {
			// A null tag with children gives a shallow copy: the caller may change the Vector, but
			// the nodes in it are shared.
			if ( tag == null && _children.size() > 0 )
			{
                res = (Vector)_children.clone();
			}
            else
			{
                // Also reached when tag is null and the list is empty, in which case the loop runs
                // zero times and the empty Vector is returned.
                for ( int i = 0; i < _children.size(); i++ )
                {
                    AppletXmlNode chld = (AppletXmlNode)_children.elementAt( i );
                    if ( chld.tagIs(tag) )
                    {
                        res.addElement( chld );
                    }
                }
			}
        }

        return( res );
    }

    // Returns vector of children with given tag having the attribute.
    // Additionally, if value is specified, then only children with this
    // attribute value are returned.
    public Vector getChildren( String tag, String attr, String value )
    {
        AppletXmlNode    chld;
        Vector            res;
        String         attrval;

        // Same filter as the three-argument getChildCount, but it collects the nodes instead of
        // counting them.
        res = new Vector();

        if ( _children != null )
        {
            for ( int i = 0; i < _children.size(); i++ )
            {
                chld = (AppletXmlNode)_children.elementAt( i );

                if ( tag == null  ||  chld.tagIs(tag) )
                {
                    attrval = chld.getAttr( attr, null );

                    if ( attrval != null )
                    {
                        if ( value != null )
                        {
                            if ( attrval.equals(value) )
                            {
                                res.addElement( chld );
                            }
                        }
                        else
                        {
                            res.addElement( chld );
                        }
                    }
                }
            }
        }

        return( res );
    }

    // returns xml tag content or null
    public String getContent()
    {
        return( _content );
    }

    

    public AppletXmlNode getFirstChild()
    {
        AppletXmlNode    res = null;

        // The size check already rules out an empty Vector, so the catch leaves res as null only
        // for an unexpected failure.
        if ( _children != null  &&  _children.size() >= 1 )
        {
            try
            {
                res = (AppletXmlNode)_children.firstElement();
            }
            catch (Exception ex)
            {
                res = null;
            }
        }

        return( res );
    }

    // gets the content that comes before the first child
    public String getFirstContent()
    {
        return _firstContent;
    }

    public AppletXmlNode getLastChild()
    {
        AppletXmlNode    res = null;

        // Null when the node has no children; parse uses this child to store the text that follows
        // it.
        if ( _children != null  &&  _children.size() >= 1 )
        {
            try
            {
                res = (AppletXmlNode)_children.lastElement();
            }
            catch (Exception ex)
            {}
        }

        return( res );
    }

    /**
     * The tag without its prefix, as cut by the constructor; tagIs and every other lookup compare
     * the full tag.
     */
    public String getLocalTag()
    {
        return( _localtag );
    }

    // Returns Tag
    public String getTag()
    {
        return( _tag );
    }
    
    public boolean hasAttributes()
    {
        // False both when no attribute was ever set and when the map exists but is empty.
        return( _attributes != null && _attributes.size() > 0 );
    }


    public boolean hasChildren()
    {
        return( _children != null  &&  _children.size() > 0 );
    }

    private int parse( String content, int offset )
    {
        char[]    chars;

        // Copies the text into a char array so the recursive parse can index it directly.
        chars = new char[content.length()];
        content.getChars( 0, chars.length, chars, 0 );

        return( parse(chars, offset) );
    }

    private int parse( char df[], int offset )
    {
        int               idx;
        int               leftSize;
        // plain stays true while contentBuff holds only whitespace; whitespace-only text between
        // tags is never stored.
        boolean           plain = true;
        int               tagLen = _tag.length();
        int               srcSize = df.length;
        StringBuffer     contentBuff;

        // Parsing starts just after this node's opening tag and returns the index after its
        // closing tag, or the text length if that tag is never found.
        idx = offset;

        contentBuff = new StringBuffer( 256 );

        while ( idx < srcSize )
        {
            char c = df[idx];

            if ( c != '<' )
            {
                // plain stays true as long as only white space was read
                plain = plain && Character.isWhitespace( c );
                contentBuff.append( c );
                idx++;
                continue;
            }

            int next = idx + 1;
            int remaining = srcSize - next;

            // A closing tag ends this node only when its name equals this node's full tag and is
            // followed directly by '>'.
            if ( df[next] == '/' )  // closing tag
            {
                int end = next + tagLen + 1;

                // Example: with _tag "item" (tagLen 4) and "</item>" at idx, end = idx + 6 is the
                // '>', and the name is read from idx + 2 to idx + 5; parsing resumes at end + 1.
                if ( end < srcSize && df[end] == '>' && _tag.equals(new String(df, idx + 2, tagLen)) )
                {
                    if ( plain == false )
                    {
                        String    val;

                        val = contentBuff.toString().trim();
                        // Text before the closing tag belongs after the last child when there are
                        // children; otherwise it is the node's own text, decoded from entities and
                        // then passed to setContent to set the clean flag.
                        if ( hasChildren() )
                        {
                            getLastChild().setFatherNodeContent( val );
                        }
                        else
                        {
                            setContent( fromXmlFormattedString(val) );
                        }
                    }
                    return( end + 1 );
                }
                // A closing tag with another name is not consumed as a tag: only the '<' is
                // skipped, and the rest is read as ordinary text.
                idx++;
                continue;
            }

            // Comments are dropped: idx moves past "<!--" and then past the next "-->", adding
            // nothing to the tree or the text buffer.
            if ( remaining >= 3 && "!--".equals(new String(df, next, 3)) )  // begining of a comment
            {
                int limit = srcSize - 3;
                idx += 4;
                while ( idx < limit )
                {
                    if (df[idx] == '-' && df[idx+1] == '-' && df[idx+2] == '>')
                    {
                        idx = idx +3;
                        break;
                    }
                    idx++;
                }
                continue;
            }

            // Processing instructions such as the XML declaration are skipped up to "?>", so they
            // never become nodes.
            if ( df[next] == '?' )  // begining of a processing instruction
            {
                idx += 2;
                while ( idx < srcSize-1 )
                {
                    if (df[idx] == '?' && df[idx+1] == '>')
                    {
                        idx = idx +2;
                        break;
                    }
                    idx++;
                }
                continue;
            }

            // Requires at least 11 chars after '<': the 8 of "![CDATA[" plus the 3 of "]]>".
            if ( df[next] == '!' && remaining >= 11 && "![CDATA[".equals(new String(df, next, 8)) )  // begining of a cdata content
            {
                int limit = srcSize - 3;
                // Moves past the 9 chars of "<![CDATA[". The section's chars are copied verbatim,
                // with no entity decoding, until "]]>".
                idx = idx + 9;
                while ( idx < limit )
                {
					if ( df[idx] == ']' && df[idx+1] == ']' && df[idx+2] == '>' )
					{
						idx = idx +3;
						break;
					}
					else
					{							
						contentBuff.append( df[idx++] );
					}
                }
				// The content is whatever contentBuff holds, including any non-whitespace text
				// read before the CDATA. Clearing the buffer and resetting plain keeps the
				// closing-tag step from overwriting it with the whitespace that follows.
				setContent( contentBuff.toString() );
				setCDATAcontent( true );
				contentBuff.setLength(0);
				plain = true;
				continue;
            }

            // A new element starts, so the pending text is stored first: after the previous child
            // if there is one, otherwise as the text before the first child.
            if ( plain == false )
            {
                String    val;

                val = contentBuff.toString().trim();
                if ( hasChildren() )
                {
                    getLastChild().setFatherNodeContent( val );
                }
                else
                {
                    setFirstContent( val );
                }
            }

            contentBuff.setLength( 0 );
            plain = true;

            // Skip white space.
            idx = next;
            // Whitespace and control chars (code <= ' ') between '<' and the tag name are skipped.
            while (df[idx] <= ' ')
            {
                idx++;
            }

            // Extract tag.
            leftSize = idx;
            // The tag name ends at '/', '>' or whitespace, so "<br/>" gives the tag "br" and
            // leaves idx on the '/'.
            while ( idx < srcSize  &&  df[idx] != '/'  &&  df[idx] != '>' &&df[idx] > ' ' )
            {
                idx++;
            }
            String    tag = new String( df, leftSize, idx - leftSize );

            AppletXmlNode child = new AppletXmlNode( tag );

            // add the attrs
            while ( idx < srcSize && df[idx] != '>' )
            {
                // Skip white spaces
                while ( df[idx] <= ' ' )
                {
                    idx++;
                }

                // For a self-closing tag, idx moves onto the '>' and the attribute loop ends; the
                // check after addNode then sees "/>" and does not recurse.
                if ( df[idx] == '/'  &&  df[idx + 1] == '>' )
                {
                    idx++;
                    break;
                }
                else
                {
                    if ( df[idx] != '>' )
                    {
                        leftSize = idx;
                        // The attribute name runs up to whitespace or '='; the tag variable is
                        // reused to hold it.
                        while ( df[idx] > ' ' && df[idx] != '=' )
                        {
                            idx++;
                        }

                        tag = new String( df, leftSize, idx - leftSize );

                        // Everything up to the first single or double quote is skipped, including
                        // the '=' and any spaces around it.
                        while ( df[idx] != '"' && df[idx] != '\'')
                        {
                            idx++;
                        }
                        char q = df[idx];

                        idx++;

                        leftSize = idx;

                        // The value ends at the same quote char unless a backslash comes right
                        // before it, or at a control char below ' '; the other quote kind may
                        // appear inside the value.
                        while ( df[idx] >= ' ' && (df[idx] != q || df[idx-1] == '\\') )
                        {
                            idx++;
                        }

                        // setAttr decodes entities in the value and marks it dirty if the decoded
                        // text needs escaping on output.
                        child.setAttr( tag, new String( df, leftSize, idx - leftSize) );

                        idx++;
                    }

                }
            }

            addNode( child );
            // idx now points just past the '>' of the opening tag, so df[idx - 1] and df[idx - 2]
            // show whether the tag ended with "/>".
            idx++;

            // parse the child content unless the tag is self-closing
            if ( df[idx - 1] != '>'  ||  df[idx - 2] != '/' )
            {
                // The child parses its own content and returns the index after its closing tag,
                // where this node's scan continues.
                idx = child.parse( df, idx );
            }
        }

        // Reached only when the text ends before this node's closing tag, as with the synthetic
        // root. The leftover text is stored raw, without decoding and without updating the clean
        // flag.
        _content = contentBuff.toString();

        return( idx );
    }

    // Property management.

    // Removes child AppletXmlNode.
    public void removeNode( AppletXmlNode chld )
    {
        if ( _children != null )
        {
            // Removes the first entry equal to chld; AppletXmlNode does not override equals, so
            // this matches that exact node object.
            _children.removeElement( chld );
        }
    }

   
    public AppletXmlNode setAttr( String name, int value )
    {
        // The number is stored as its decimal text, then handled like any other value.
        setAttr( name, String.valueOf(value) );

        return( this );
    }

    public AppletXmlNode setAttr( String name, String value )
    {
        String      key;
        boolean        dirty;

        // A null value changes nothing, and this is returned so calls can be chained.
        if (value == null)
        {
            return( this );
        }

        key = name.intern();
        // Values are stored decoded: "a&amp;b" is kept as "a&b" and marked dirty, so toString
        // writes it back as "a&amp;b".
        value = fromXmlFormattedString( value );

        dirty = (value.indexOf('&') >= 0
              ||  value.indexOf('\'') >= 0
              ||  value.indexOf('\"') >= 0
              ||  value.indexOf('<') >= 0
              ||  value.indexOf('>') >= 0);

        if (_attributes == null) _attributes = new Hashtable();
        if (_attrorder == null) _attrorder = new Vector();
        if (_attrdirty == null) _attrdirty = new Vector();

        // Only a name seen for the first time is appended, so replacing a value keeps the
        // attribute's original position in the output.
        if ( !_attributes.containsKey(key) )
        {
            _attrorder.addElement( key );
        }

        // A name is never removed from _attrdirty; toXmlFormattedString returns a value without
        // special chars unchanged, so a later clean value is still written correctly.
        if (dirty)
        {
            _attrdirty.addElement( key );
        }  

        // The interned name is the key, so getAttr finds the value with any equal String.
        _attributes.put( key, value );

        return( this );
    }


	public void setCDATAcontent( boolean val ) 
	{
		// Only changes how the content is written; the content text stays the same.
		_CDATAcontent = val;
	}

    /**
     * set Content String for the Xml tag and record whether it
     * needs entity substitution when written out
     */ 
    public void setContent( String value )
    {
        boolean    hasamp = false;

        // An '&' counts as needing escape only when none of the five entity names appear anywhere
        // in the value: "a &amp; b" counts as already escaped, while "a & b" does not. A null
        // value throws NullPointerException here.
        hasamp = value.indexOf('&') >= 0;
        if ( hasamp )
        {
            hasamp = (value.indexOf("&amp;") < 0
                   &&  value.indexOf("&apos;") < 0
                   &&  value.indexOf("&quot;") < 0
                   &&  value.indexOf("&lt;") < 0
                   &&  value.indexOf("&gt;") < 0);
        }

        // Clean content is written as is; otherwise toXmlFormattedString escapes it, so "a & b"
        // comes out as "a &amp; b".
        _content = value;
        
        // flag that will monitor the fact that the content do not contain any caracter that needs to be translated using toXmlFormattedString
        _contentClean = (hasamp == false && 
                         _content.indexOf('\'') < 0 &&
                         _content.indexOf('\"') < 0 &&
                         _content.indexOf('<') < 0 &&
                         _content.indexOf('>') < 0   );
    }

    public void setFatherNodeContent( String content )
    {
        // Text that follows this node inside its parent; the parent's writers output it right
        // after this node.
        _fatherXMLNodeContent = content;
    }

    // stores the content that comes before the first child
    public void setFirstContent( String value )
    {
        _firstContent = value;
    }

    // Determines if AppletXmlNode has given tag.
    public boolean tagIs( String t )
    {
        if ( _tag != null && t != null )
        {
            // Both tags must be non-null to compare by content; with a null argument the identity
            // test is false, since _tag is never null.
            return( _tag.equals(t) );
        }
        else
        {
            return( _tag == t );
        }
    }

    public String toString()
    {
        // Writes the whole subtree on one line with no margin.
        return( toString(true, false, "") );
    }

    // write node to string
    public String toString( boolean usechilds, boolean useCR, String margin )
    {
        StringBuffer   buf;
        String       tagname;
        String       lineBreak,    //line break, empty if not used
                    innerMargin;   //margin use for the children

        buf = new StringBuffer();
        tagname = getTag();

        String    attname,
                attval;

        // The margin is the indentation for this level; children get it plus two spaces when useCR
        // is true.
        buf.append( margin + "<" + tagname );

        // Output attributes.
        for ( Enumeration names = getAttributeNames(); names.hasMoreElements(); )
        {
            attname = (String)names.nextElement();
            attval = getAttr( attname, null );

            // Dirty values are escaped and every value is wrapped in double quotes; a dirty value
            // with a double quote becomes &quot;, which keeps the quoting intact.
            if ( attrIsDirty(attname) )
            {
                attval = toXmlFormattedString( attval );
            }

            buf.append( " " + attname + "=\"" + attval + "\"");
        }

        // Output children if there is more than one
        if ( usechilds == true && hasChildren() == true )
        {
            buf.append(">");

            // Text before the first child turns line breaks off for this node and all its
            // children, so no line breaks or indentation are added inside mixed content.
            if( _firstContent != null )
            {
                buf.append( _firstContent );
                useCR = false;
            }

            // Example with useCR true and margin "": a node a with one empty child b comes out as
            // "<a>", "\n  <b/>", "\n" and "</a>", so each child goes on its own line and the
            // closing tag is back at the parent's margin.
            lineBreak = useCR == false ?  "" : "\n";
            innerMargin = useCR == false ?  ""  : (margin + "  ");

            AppletXmlNode    chld;

            for ( Enumeration e = getChildren(); e.hasMoreElements(); )
            {
                chld = (AppletXmlNode)e.nextElement();

                buf.append( lineBreak + chld.toString(usechilds, useCR, innerMargin) );

                // Text that followed the child in the parsed input is written right after it,
                // before the next child.
                if ( chld._fatherXMLNodeContent != null )
                {
                    buf.append( chld._fatherXMLNodeContent );
                }
            }

            buf.append( (useCR == false) ? 
                            "" : 
                            lineBreak + margin );

            buf.append( "</" + tagname + ">" );
        }
        else if ( _content != null )
        {
            // Used only when children are not written (usechilds false, or no children); the
            // content then fills the element.
            buf.append( ">" );

            // CDATA content is written without escaping; content with "]]>" in it would end the
            // section early.
            if ( _CDATAcontent == true )
			{
                buf.append( "<![CDATA[" + _content + "]]>" );
			}
            else if ( _contentClean == true )
            {
                buf.append( _content );
            }
            else
            {
                buf.append( toXmlFormattedString(_content) );
            }
            buf.append( "</" + tagname + ">" );
        }
        else
        {
            // With no children written and no content, the element is written as self-closing, so
            // with usechilds false a node whose content is null loses its children in the output.
            buf.append( "/>" );
        }

        return( buf.toString() );
    }

    public void streamNode( Writer outStream ) throws IOException
    {
        // Same defaults as toString(): children included, no line breaks, no margin.
        streamNode(outStream, true, false, "");
    }

    public void streamNode( Writer outStream, boolean usechilds, boolean useCR, String margin) throws IOException
    {
        String   lineBreak,    //line break, empty if not used
                         innerMargin;   //margin use for the children

        String   tagname = getTag();
        String   attname,attval;

        // the root node is streamed
        outStream.write( margin + "<" + tagname );

        // Output attributes.
        for ( Enumeration names = getAttributeNames(); names.hasMoreElements(); )
        {
            attname = (String)names.nextElement();
          
            attval = getAttr( attname, null );
            

            if ( attrIsDirty(attname) )
            {
                attval = toXmlFormattedString( attval );
            }

            outStream.write( " " + attname + "=\"" + attval + "\"");
        }

        // Output children if there is more than one
        if ( usechilds == true && hasChildren() == true )
        {
            outStream.write(">");

            if( _firstContent != null )
            {
                outStream.write( _firstContent);
                useCR = false;
            }

            // This level uses "\r\n", but each child is written by toString, which uses "\n", so
            // deeper levels end their lines with "\n".
            lineBreak = useCR == false ?  "" : "\r\n";
            innerMargin = useCR == false ?  ""  : (margin + "  ");

            AppletXmlNode   chld;
            for ( Enumeration e = getChildren(); e.hasMoreElements(); )
            {
                chld = (AppletXmlNode)e.nextElement();

                // Each child's subtree is built as one String before it is written.
                outStream.write( lineBreak + chld.toString(usechilds, useCR, innerMargin) );

                if (chld._fatherXMLNodeContent != null)
                {
                    outStream.write( chld._fatherXMLNodeContent );
                }
            }

            outStream.write( (useCR == false) ? 
                                    "" : 
                                    lineBreak + margin );

            outStream.write( "</" + tagname + ">" );
        }
        else if ( _content != null )
        {

            outStream.write( ">" );
            
            if ( _CDATAcontent  )
				{
                 outStream.write( "<![CDATA[" + _content + "]]>" );
				}
            else if ( _contentClean == true )
            {
                outStream.write( _content );
            }
            else
            {
                outStream.write(toXmlFormattedString(_content) );
            }
            outStream.write( "</" + tagname + ">" );
        }
        else
        {
            outStream.write(  "/>" );
        }
    }

    /** Translates the content string in XML understandable format
      * 
      *    @modifies Critical caracters '<','>','"',"'" and '&' are replaced by their XML entity
      */ 
    public  String toXmlFormattedString( String src)
    {    
        // Writes each of ' " < > as its entity and each bare '&' as "&amp;", but keeps the five
        // known entities as they are, so text that is already escaped is not escaped twice:
        // "a&lt;b<c" gives "a&lt;b&lt;c". A null src throws NullPointerException.
        StringBuffer    buffer = new StringBuffer( src.length() );

        char[] srcArray = src.toCharArray();

        // Cache char array lengths.
        int    index=0;
        int   srcSize = srcArray.length;

        while ( index < srcSize )
        {
            if ( srcArray[index] == '&' )//&amp;  &apos;  &quot;  &lt;  &gt;
            {
                int    remaining = srcSize - index;

                // check first if&amp;  &apos;  &quot;  &lt;  &gt;  are required for not
                // destroying existing XML entity.
                if ( remaining > 4
                    &&  srcArray[index + 1] == 'a'
                    &&  srcArray[index + 2] == 'm'
                    &&  srcArray[index + 3] == 'p'
                    &&  srcArray[index + 4] == ';' )
                {
                    // "&amp;" is 5 chars, so remaining must be at least 5; index moves onto the
                    // ';' and the index++ below steps past it.
                    buffer.append( "&amp;" );
                    index += 4;
                }
                else if ( remaining > 5
                         &&  srcArray[index + 1] == 'a'
                         &&  srcArray[index + 2] == 'p'
                         &&  srcArray[index + 3] == 'o'
                         &&  srcArray[index + 4] == 's'
                         &&  srcArray[index + 5] == ';' )
                {
                    buffer.append( "&apos;" );
                    index += 5;
                }
                else if ( remaining > 5
                          && srcArray[index + 1] == 'q'
                          && srcArray[index + 2] == 'u'
                          && srcArray[index + 3] == 'o'
                          && srcArray[index + 4] == 't'
                          && srcArray[index + 5] == ';' )
                {
                    buffer.append( "&quot;" );
                    index += 5;
                }
                else if ( remaining > 3
                          &&  srcArray[index + 1] == 'g'
                          &&  srcArray[index + 2] == 't'
                          &&  srcArray[index + 3] == ';' )
                {
                    buffer.append( "&gt;" );
                    index += 3;
                }
                else if ( remaining > 3
                          &&  srcArray[index + 1] == 'l'
                          &&  srcArray[index + 2] == 't'
                          &&  srcArray[index + 3] == ';' )
                {
                    buffer.append( "&lt;" );
                    index += 3;
                }
                else
                {
                    // Any other '&', including one at the end of the text, becomes "&amp;" and the
                    // text after it is read normally.
                    buffer.append( "&amp;" );
                }
            }
            else
            {
                switch ( srcArray[index] )
                {
                case '\'':  buffer.append("&apos;");break; //' --> &apos;
                case '\"':  buffer.append("&quot;");break; //" --> &quot;
                case '<':   buffer.append("&lt;");break; //< --> &lt;
                case '>':   buffer.append("&gt;");break; //> --> &gt;
                default:  buffer.append(srcArray[index]);break;
                }
            }
            // inc char array index.
            index++;
        }

        return buffer.toString();
    }



        // Translates typical XML tags (like &lt; or &amp;) into Java readable
        // representations
    public String fromXmlFormattedString( String src )
    {
        // Decodes only one level: "&amp;lt;" gives "&lt;", not "<".
        if ( src == null)
        {
            return null;
        }

        // Without any '&' the same String object is returned, with no copy made.
        if ( src.indexOf('&') < 0 )
        {
            // Nothing to replace! (No ampersand)
            return src;
        }

        StringBuffer    buffer = new StringBuffer( src.length() );

        char[] srcArray = src.toCharArray();

        // Cache char array lengths.
        int index        = 0;
        int srcSize      = srcArray.length;

        while ( index < srcSize )
        {
            if ( srcArray[index] == '&' )//&amp;  &apos;  &quot;  &lt;  &gt;
            {
                int remaining = srcSize - index;

                if ( remaining > 4 &&
                     srcArray[index + 1]=='a' &&
                     srcArray[index + 2]=='m' &&
                     srcArray[index + 3]=='p' &&
                     srcArray[index + 4]==';'    )
                {
                    // index moves onto the ';' of the entity, and the index++ below moves past it,
                    // so each entity gives exactly one char.
                    index += 4;
                    buffer.append( '&' );
                }
                else if ( remaining > 5  &&
                          srcArray[index + 1]=='a' &&
                          srcArray[index + 2]=='p' &&
                          srcArray[index + 3]=='o' &&
                          srcArray[index + 4]=='s' &&
                          srcArray[index + 5]==';'    )
                {
                    index += 5;
                    buffer.append( '\'' );
                }
                else if ( remaining > 5 &&
                          srcArray[index + 1]=='q' &&
                          srcArray[index + 2]=='u' &&
                          srcArray[index + 3]=='o' &&
                          srcArray[index + 4]=='t'  &&
                          srcArray[index + 5]==';' )
                {
                    index += 5;
                    buffer.append( '\"' );
                }
                else if ( remaining > 3 &&
                          srcArray[index + 1]=='l' &&
                          srcArray[index + 2]=='t' &&
                          srcArray[index + 3]==';' )
                {
                    index += 3;
                    buffer.append( '<' );
                }
                else if ( remaining > 3 &&
                          srcArray[index + 1]=='g' &&
                          srcArray[index + 2]=='t' &&
                          srcArray[index + 3]==';' )
                {
                    index += 3;
                    buffer.append( '>' );
                }
                else
                {
                    // An '&' that does not start one of the five entities, such as in "&#38;" or
                    // "&nbsp;", is kept as is.
                    buffer.append( srcArray[index] );
                }
            }
            else
            {
                buffer.append( srcArray[index] );
            }

            // inc char array index.
            index++;
        }

        return( buffer.toString() );
    }

    /* returns the bytes that represent the stream compressed for network transportation
    Size is written first, coded on 4 bytes
    */
    public byte[] toZipBytes()
    {
        byte[] result = null;
        try
        {
            // Compresses the one-line toString output as UTF-8; the 4-byte length counts bytes,
            // not chars.
            byte[] uncompr = toString().getBytes("UTF-8");

            // extra margin so that the compressed data fits in one deflate call
            byte comprb[] = new byte[uncompr.length+2000];

            // Raw deflate at the highest level, which createNode(byte[]) reads with
            // Inflater(true).
            Deflater             d = new Deflater(Deflater.BEST_COMPRESSION, true); // raw deflate format
            d.setInput(uncompr);
            d.finish();
            // finish() was called before deflate, so a single call writes the whole compressed
            // stream into comprb when it fits; nbcompr is the number of bytes written.
            int nbcompr = d.deflate(comprb);
            d.end();

            // size of the uncompressed data on 4 bytes
            int uncomprSize = uncompr.length;
            result = new byte[4+nbcompr]; // put a size marker on top
            // Big-endian length header: 300 bytes of text give 00 00 01 2C, the same order
            // createNode(byte[]) reads back.
            result[0] = (byte) ((uncomprSize >> 24) & 0xFF);
            result[1] = (byte) ((uncomprSize >> 16) & 0xFF);
            result[2] = (byte) ((uncomprSize >> 8) & 0xFF);
            result[3] = (byte) ((uncomprSize >> 0) & 0xFF);
            
            System.arraycopy(comprb, 0, result, 4, nbcompr);
            
        }
        catch(Exception e)
        { }
	    // Null when encoding or compression throws, since the exception is swallowed.
	    return result;
    }
    

    // Protected attributes.
    protected Hashtable  _attributes;
    /**
     * Attribute names in the order they were first set; toString and streamNode write attributes
     * in this order.
     */
    protected Vector      _attrorder;
    /**
     * Names whose values must be escaped when written; this Vector may hold the same name more
     * than once.
     */
    protected Vector      _attrdirty;

    /**
     * Child nodes in document order, created by addNode, addNodeAtBegin or parse on first use;
     * null until then.
     */
    protected Vector      _children;

    protected String   _firstContent;           // content that comes before the first child
    protected  boolean  _CDATAcontent = false;
	protected  boolean  _contentClean = false;   //entity subsitution not required at the end of a tag
	protected  String   _fatherXMLNodeContent;   // gets the content that cames after the children. we add it just before the end of the node

    /**
     * Text content used when children are not written; parse stores it decoded, except for CDATA
     * and leftover text at the end of the input.
     */
    protected String   _content;
    protected String   _tag;
    protected String   _localtag;

    /**
     * Used only as the tag of the synthetic parse root in createNode(String); the caller never
     * receives that root.
     */
    protected static final String    rootNodeTag = "<ROOT>";
}
