/*
 * Checks that AppletXmlNode parses one catalog text into the same tree from a String, a Reader and
 * a File, with assertCatalog as the shared check, and that a missing file or blank text gives
 * null. Later tests write the tree back out through toString and streamNode and require that text
 * to reparse into the same catalog. Parse and write must therefore agree on entities, CDATA and
 * empty elements. Comments are dropped on reading. Compressed transport is checked by sending
 * toZipBytes back through createNode.
 */
package com.lanvebex.lcajnavmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanvebex.lcajnavmessage.xml.AppletXmlNode;

import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The XML node parser, its writer and its compressed transport. */
public class AppletXmlNodeTest
{
    /**
     * One string covers every case assertCatalog checks: a declaration, comments before the root
     * and among the children, both quote styles, entities in attributes and in content, a CDATA
     * section and a self-closing element.
     */
    static final String TEXT =
        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<!-- a comment before the root -->\n"
        + "<Catalog Name=\"Tom &amp; Jerry\" Kind='cartoon'>\n"
        + "  <!-- a comment among children -->\n"
        + "  <Item ID=\"1\">a &lt; b</Item>\n"
        + "  <Item ID=\"2\"><![CDATA[<raw> & text]]></Item>\n"
        + "  <Empty/>\n"
        + "</Catalog>\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Every parse route must give these results: entities come back decoded, so &amp; becomes &
     * and &lt; becomes <. The comment is not counted as a child, so getChildCount(null) over all
     * tags is 3 while "Item" alone gives 2. A self-closing element has null content rather than
     * "".
     */
    static void assertCatalog(AppletXmlNode root)
    {
        assertEquals("Catalog", root.getTag());
        assertEquals("Tom & Jerry", root.getAttr("Name", null));
        assertEquals("cartoon", root.getAttr("Kind", null));
        assertEquals(3, root.getChildCount(null));
        assertEquals(2, root.getChildCount("Item"));
        assertEquals("a < b", root.getChildNode(0).getContent());
        AppletXmlNode cdata = root.getChildNode(1);
        // The CDATA flag is what lets the writer put the section back as CDATA instead of escaping
        // the markup inside it.
        assertTrue(cdata.getCDATAcontent());
        assertEquals("<raw> & text", cdata.getContent());
        assertNull(root.getChildNode("Empty").getContent());
    }

    @Test
    public void parsesStringReaderAndFile() throws Exception
    {
        assertCatalog(AppletXmlNode.createNode(TEXT));
        assertCatalog(AppletXmlNode.createNode(new StringReader(TEXT)));
        File f = folder.newFile("catalog.xml");
        FileWriter w = new FileWriter(f);
        w.write(TEXT);
        w.close();
        assertCatalog(AppletXmlNode.createNode(f));
        // A file that does not exist and text that is only whitespace both give null rather than
        // an exception or an empty node.
        assertNull(AppletXmlNode.createNode(new File(folder.getRoot(), "missing.xml")));
        assertNull(AppletXmlNode.createNode("   "));
    }

    @Test
    public void skipsShortCommentAtEndAndDecodesAttributeOnce()
    {
        // The attribute "&amp;lt;" must be decoded exactly once, to "&lt;" and not on to "<". The
        // short comment after the closing root must neither become a node nor stop the parse.
        AppletXmlNode root = AppletXmlNode.createNode("<Request Text=\"&amp;lt;\"><A/></Request><!-- c -->");
        assertEquals("Request", root.getTag());
        assertEquals("&lt;", root.getAttr("Text", null));
        assertEquals(1, root.getChildCount(null));
    }

    @Test
    public void writesBackEscaped() throws Exception
    {
        AppletXmlNode root = AppletXmlNode.createNode(TEXT);
        String written = root.toString();
        assertTrue(written, written.contains("Name=\"Tom &amp; Jerry\""));
        assertTrue(written, written.contains("<Item ID=\"1\">a &lt; b</Item>"));
        assertTrue(written, written.contains("<![CDATA[<raw> & text]]>"));
        assertTrue(written, written.contains("<Empty/>"));
        // Comments read in are not kept, so neither one reaches the written text.
        assertFalse(written, written.contains("comment"));
        StringWriter streamed = new StringWriter();
        root.streamNode(streamed);
        // streamNode writes to a Writer exactly what toString returns, character for character.
        assertEquals(written, streamed.toString());
        assertCatalog(AppletXmlNode.createNode(written));

        // For a node built by hand, quotes, the apostrophe and the angle brackets in content are
        // written as the five predefined entities, and ">" in an attribute value is written as
        // &gt;.
        AppletXmlNode made = new AppletXmlNode("Note", "\"quoted\" it's <b>");
        made.setAttr("Title", "x > y");
        assertEquals("<Note Title=\"x &gt; y\">&quot;quoted&quot; it&apos;s &lt;b&gt;</Note>", made.toString());
    }

    @Test
    public void keepsTextAroundChildren()
    {
        // In mixed content the text before and after the child is kept, but trimmed, so the spaces
        // around <b> are gone when written back.
        AppletXmlNode p = AppletXmlNode.createNode("<p>before <b>bold</b> after</p>");
        assertEquals("before", p.getFirstContent());
        assertEquals("bold", p.getChildNode("b").getContent());
        assertEquals("<p>before<b>bold</b>after</p>", p.toString());
    }

    @Test
    public void zipBytesAndBack()
    {
        AppletXmlNode root = AppletXmlNode.createNode(TEXT);
        // createNode also accepts the byte array from toZipBytes and gives back the same catalog.
        assertCatalog(AppletXmlNode.createNode(root.toZipBytes()));

        // larger than one inflate chunk, with a non-ASCII character
        AppletXmlNode big = new AppletXmlNode("Big");
        for (int i = 0; i < 500; i++) big.addNode(new AppletXmlNode("Item", "caf\u00e9 number " + i));
        AppletXmlNode back = AppletXmlNode.createNode(big.toZipBytes());
        assertEquals(500, back.getChildCount("Item"));
        assertEquals("caf\u00e9 number 499", back.getLastChild().getContent());
        // Comparing the written form of both trees checks all 500 items, not only the count and
        // the last one.
        assertEquals(big.toString(), back.toString());
    }
}
