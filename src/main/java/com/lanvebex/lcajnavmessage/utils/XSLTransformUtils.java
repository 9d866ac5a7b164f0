/*
 * Runs an XSL transformation over XML text and hands back the result as a reader or a parsed node.
 * The two-reader readXSLTransform does the work: it writes the transform output into an in-memory
 * UTF-8 buffer through the shared XSLTransformer instance and returns a reader over those bytes,
 * or null on any failure. The string overload wraps both strings in readers, and runXSLTransform
 * parses that reader into an AppletXmlNode. main is a command-line driver that takes the two file
 * names and prints the output.
 */
package com.lanvebex.lcajnavmessage.utils;

import com.lanvebex.lcajnavmessage.xml.AppletXmlNode;
import com.lanvebex.xmlparser.xslutils.XSLTransformer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;

/**
 * Contains utility functions for running an XSL transformation on xml data.
 */
public class XSLTransformUtils
{
    /** Runs an XSL transformation, returning the result. */
    public static AppletXmlNode runXSLTransform(String xml, String xsl)
    {
        AppletXmlNode n = null;
        // A null reader means the transform failed, so n stays null and no parse is tried.
        Reader tra = readXSLTransform(xml, xsl);
        if (tra != null) n = AppletXmlNode.createNode(tra);
        return n;
    }

    /** Runs an XSL transformation, returning the result. */
    public static Reader readXSLTransform(String xml, String xsl)
    {
        return readXSLTransform(new StringReader(xml), new StringReader(xsl));
    }

    /** Runs an XSL transformation, returning a reader over the UTF-8 result, or null on failure. */
    public static Reader readXSLTransform(Reader xml, Reader xsl)
    {
        Reader reader = null;
        if ((xml != null) && (xsl != null)) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The writer and the reader below both use UTF-8, so the buffered bytes decode
                // back to the same characters.
                OutputStreamWriter writer = new OutputStreamWriter(baos, "UTF-8");
                // The stylesheet is passed first and the XML second.
                XSLTransformer.getInstance().transform(xsl, xml, writer);
                reader = new InputStreamReader(new ByteArrayInputStream(baos.toByteArray()), "UTF-8");
            } catch (Exception e) {
                // Errors are only printed; the caller sees just the null return.
                System.err.println(e);
            }
        }
        return reader;
    }

    public static void main(String[] args)
    {
        String xmlName = null;
        String xslName = null;
        String key;
        for (int i=0; i<args.length; i++) {
            // A dash argument names the key and i++ moves to its value, so "-xsl b.xsl a.xml" sets
            // xslName to b.xsl, then a.xml becomes the XML because xmlName is still null.
            if (args[i].startsWith("-"))
                key = args[i++].substring(1);
            else
                key = (xmlName == null) ? "XML" : "XSL";

            if (key.equalsIgnoreCase("XML")) xmlName = args[i];
            if (key.equalsIgnoreCase("XSL")) xslName = args[i];
        }

        if ((xmlName == null) || (xslName == null)) {
            System.err.println("usage:  XSLTransformUtils -xml <xml_file_name> -xsl <xsl_file_name>");
            return;
        }

        File xmlFile = new File(xmlName);
        File xslFile = new File(xslName);

        try {
            FileReader xml = new FileReader(xmlFile);
            FileReader xsl = new FileReader(xslFile);
            Reader r = readXSLTransform(xml, xsl);
            if (r != null) {
                char[] buf = new char[1024];
                int read;
                while ((read = r.read(buf)) > 0)
                    System.out.print(new String(buf, 0, read));
                System.out.println();
                r.close();
            }
        } catch (FileNotFoundException e) {
            // If the XML file exists, the missing one is taken to be the XSL file.
            System.err.println("File not found: "+(((xmlFile != null) && (xmlFile.exists())) ? xslFile : xmlFile));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
