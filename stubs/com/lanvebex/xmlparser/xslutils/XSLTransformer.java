/*
 * Stand-in for the XSLTransformer class of the maker's separate XML parser library, which can't be
 * had here. It keeps only the members that XSLTransformUtils calls and hands the transformation to
 * the JDK's javax.xml.transform.
 */
package com.lanvebex.xmlparser.xslutils;

import java.io.Reader;
import java.io.Writer;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/** Runs XSL transformations. */
public class XSLTransformer
{
    private static final XSLTransformer instance = new XSLTransformer();

    /** Returns the one shared instance. */
    public static XSLTransformer getInstance()
    {
        return instance;
    }

    /**
    Runs the stylesheet over the document and writes the result, flushed, to out.
    @param xsl Stylesheet.
    @param xml Document to transform.
    @param out Where the result is written.
    */
    public void transform(Reader xsl, Reader xml, Writer out) throws Exception
    {
        TransformerFactory.newInstance().newTransformer(new StreamSource(xsl))
            .transform(new StreamSource(xml), new StreamResult(out));
        out.flush();
    }
}
