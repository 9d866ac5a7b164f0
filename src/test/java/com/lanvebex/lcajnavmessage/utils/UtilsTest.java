/*
 * Tests EncodeDecodeString and XSLTransformUtils. encode writes each character as percent-escaped
 * UTF-8 bytes, with a space as "+", and decode reverses this. Bad or null input gives "" in either
 * direction. getValidFilename swaps characters that are not allowed in file names for "_", and its
 * flag keeps path separators. XSLTransformUtils is run on strings and on readers, giving null on
 * failure, and its main is checked for output, usage and missing-file messages on standard error.
 */
package com.lanvebex.lcajnavmessage.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanvebex.lcajnavmessage.xml.AppletXmlNode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.io.StringReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** String coding, file names and XSL transformation. */
public class UtilsTest
{
    /**
     * Two b elements make the for-each produce two items, so the order of the results can be
     * checked.
     */
    static final String XML = "<a><b>1</b><b>2</b></a>";
    static final String XSL =
        "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
        + "<xsl:template match=\"/\"><list><xsl:for-each select=\"a/b\">"
        + "<item><xsl:value-of select=\".\"/></item></xsl:for-each></list></xsl:template>"
        + "</xsl:stylesheet>";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void encodeAndDecode()
    {
        String text = "caf\u00e9 au-lait_1.0*";
        String encoded = EncodeDecodeString.encode(text);
        // "é" becomes its two UTF-8 bytes, %C3%A9. The space becomes "+", and "-", "_", "." and
        // "*" are left as they are.
        assertEquals("caf%C3%A9+au-lait_1.0*", encoded);
        assertEquals(text, EncodeDecodeString.decode(encoded));
        // The surrogate pair is encoded as one four-byte UTF-8 sequence. A literal "+" must become
        // %2B, because decode reads a bare "+" as a space, as the last line shows.
        assertEquals("%F0%9F%98%80%2B", EncodeDecodeString.encode("\ud83d\ude00+"));
        assertEquals("\ud83d\ude00+", EncodeDecodeString.decode("%F0%9F%98%80%2B"));
        assertEquals("plain", EncodeDecodeString.encode("plain"));
        assertEquals("a b", EncodeDecodeString.decode("a+b"));
    }

    @Test
    public void badInputGivesEmptyString()
    {
        // A non-hex escape and a cut-off escape both give "" rather than partly decoded text.
        assertEquals("", EncodeDecodeString.decode("100%zz"));
        assertEquals("", EncodeDecodeString.decode("ab%4"));
        assertEquals("", EncodeDecodeString.decode(null));
        assertEquals("", EncodeDecodeString.encode(null));
    }

    @Test
    public void validFilenames()
    {
        // Each of the nine characters space, colon, both slashes, quote, star, both angle brackets
        // and question mark becomes "_", one for one, so the length is kept.
        assertEquals("a_b_c_d_e_f_g_h_i_j", EncodeDecodeString.getValidFilename("a b:c/d\\e\"f*g<h>i?j", false));
        assertEquals("x_y_z", EncodeDecodeString.getValidFilename("x|y>z", false));
        // With true, "/" and "\" are kept as path separators, but the colon in the name is still
        // replaced.
        assertEquals("dir/sub\\a_b.txt", EncodeDecodeString.getValidFilename("dir/sub\\a:b.txt", true));
    }

    @Test
    public void transformsXmlTextAndReaders() throws Exception
    {
        AppletXmlNode list = XSLTransformUtils.runXSLTransform(XML, XSL);
        assertEquals("list", list.getTag());
        assertEquals(2, list.getChildCount("item"));
        assertEquals("1", list.getChildNode(0).getContent());
        assertEquals("2", list.getChildNode(1).getContent());
        // readXSLTransform returns the result as text, and parsing that text gives the same tree
        // as runXSLTransform.
        assertEquals(list.toString(), AppletXmlNode.createNode(XSLTransformUtils.readXSLTransform(new StringReader(XML), new StringReader(XSL))).toString());

        // A broken stylesheet and a null reader both give null rather than an exception.
        assertNull(XSLTransformUtils.runXSLTransform(XML, "<xsl:stylesheet>broken"));
        assertNull(XSLTransformUtils.readXSLTransform(null, new StringReader(XSL)));
    }

    @Test
    public void transformsFromTheCommandLine() throws Exception
    {
        File xml = write("data.xml", XML);
        File xsl = write("style.xsl", XSL);
        // The result goes to standard output, element 0 of what run returns.
        String[] out = run("-xml", xml.getPath(), "-xsl", xsl.getPath());
        assertTrue(out[0], out[0].contains("<list><item>1</item><item>2</item></list>"));

        out = run("-xml", xml.getPath());
        // Without -xsl, the usage text goes to standard error, element 1.
        assertTrue(out[1], out[1].startsWith("usage:  XSLTransformUtils -xml"));

        File missing = new File(folder.getRoot(), "missing.xsl");
        out = run("-xml", xml.getPath(), "-xsl", missing.getPath());
        // A missing file, as either argument, is reported on standard error by its path. trim
        // removes the line end.
        assertEquals("File not found: " + missing, out[1].trim());
        out = run("-xml", missing.getPath(), "-xsl", xsl.getPath());
        assertEquals("File not found: " + missing, out[1].trim());
    }

    File write(String name, String text) throws Exception
    {
        File f = folder.newFile(name);
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f;
    }

    /** Runs the main, returning what it printed to standard output and to standard error. */
    static String[] run(String... args) throws Exception
    {
        // Both streams are saved and put back in finally, so a main that throws does not leave
        // later tests writing into these buffers.
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream o = new ByteArrayOutputStream(), e = new ByteArrayOutputStream();
        System.setOut(new PrintStream(o, true, "UTF-8"));
        System.setErr(new PrintStream(e, true, "UTF-8"));
        try {
            XSLTransformUtils.main(args);
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return new String[] {o.toString("UTF-8"), e.toString("UTF-8")};
    }
}
