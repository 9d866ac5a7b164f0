package com.lanvebex.lcajnavmessage.utils;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.BitSet;

/** URL-style encoding and decoding of strings. */

public class EncodeDecodeString
{
  /**
   * Not final: changeEncoding replaces it, and the new value is used by every later encode and
   * decode.
   */
  private static String ENC = "UTF-8";

  static BitSet unencodedCharSet = new BitSet(256);

  /**
   * Equals 32; subtracting it turns a lowercase hex digit into uppercase, e.g. 'c' to 'C'.
   */
  static final int caseDiff = ('a' - 'A');

  /* Characters that are left unencoded */
  static {
    for (int i = 'a'; i <= 'z'; i++) {
      unencodedCharSet.set(i);
    }
    for (int i = 'A'; i <= 'Z'; i++) {
      unencodedCharSet.set(i);
    }
    for (int i = '0'; i <= '9'; i++) {
      unencodedCharSet.set(i);
    }

    // Space is kept out of percent encoding because encode turns it into '+'.
    unencodedCharSet.set(' ');	// we will convert this later
    unencodedCharSet.set('-');
    unencodedCharSet.set('_');
    unencodedCharSet.set('.');
    unencodedCharSet.set('*');
  }

  /**
   * On an unsupported encoding, switches ENC once and retries with the new value.
   */
  private static BufferedWriter getWriter(OutputStream baos){
    BufferedWriter writer=null;

    try {
      writer=new BufferedWriter(new OutputStreamWriter(baos, ENC));
    } catch (UnsupportedEncodingException ex) {
      System.err.println("EncodeDecodeString UnsupportedEncodingException "+ex.getMessage());
      changeEncoding();

      // retry now with new ENCODING
      try {
        writer=new BufferedWriter(new OutputStreamWriter(baos, ENC));
      } catch (UnsupportedEncodingException ex1){
        System.err.println("EncodeDecodeString UnsupportedEncodingException "+ex1.getMessage());
      }
    }

    return writer;
  }

  /**
   * Falls back from "UTF-8" to "UTF8", then to the platform default encoding taken from a writer
   * on System.out.
   */
  private static void changeEncoding(){
    if ("UTF-8".equals(ENC)) {
      // try UTF8
      ENC="UTF8";

      try {
        // Converting an empty string is enough to test whether the encoding name is accepted.
        "".getBytes(ENC); // will generate an exception if encoding not supported
        System.err.println("EncodeDecodeString Use Encoding "+ENC);
        return;
      } catch (UnsupportedEncodingException ex){
        System.err.println("EncodeDecodeString.changeEncoding UnsupportedEncodingException "+ex.getMessage());
      }

      // UTF8 not working. Will use default system encoding
    }

    try {
      OutputStreamWriter osw=new OutputStreamWriter(System.out);

      ENC=osw.getEncoding();

      System.err.println("EncodeDecodeString Use Encoding "+ENC);
    } catch (Throwable th){
      th.printStackTrace();
    }
  }

  /** Translates a string into <code>x-www-form-urlencoded</code>
   * format, using the current encoding to obtain the bytes for unsafe characters.
   *
   * @param   s   <code>String</code> to be translated.
   * @return  the translated <code>String</code>, or an empty string on error.
   */
  public static String encode(String s) {
    try{
      int c;
      int i=0;
      boolean needToChange = false;
      // needToChange stays false when every character is a letter, digit or one of -_.*, and the
      // input string is then returned as is.
      StringBuffer out = new StringBuffer(s.length());
      ByteArrayOutputStream      buf = new ByteArrayOutputStream(10);
      BufferedWriter             writer= getWriter(buf);

      for (int j=0; j < s.length(); j++) {
        c = s.charAt(j);
        if (unencodedCharSet.get(c)) {
          if (c==' ') {
            c='+';
            needToChange=true;
          }
          out.append((char)c);
          i++;
        } else {
          try {
            if (i>0){
              // i counts plain characters since the last escaped one; a fresh writer over buf is
              // made after such a run.
              writer= getWriter(buf);
              i=0;
            }
            writer.write(c);
            /*
             * If this character represents the start of a Unicode
             * surrogate pair, then pass in two characters. A character
             * in the surrogate range outside of a legal pair is
             * treated as any other character.
             */
            if (c >=0xD800 && c <=0xDBFF) {
              if ( (j+1) < s.length()) {
                int d = s.charAt(j+1);
                if (d >= 0xDC00 && d <= 0xDFFF) {
                  writer.write(d);
                  j++;
                }
              }
            }
            writer.flush();
          } catch (IOException ex) {
            // On a write failure the character is dropped from the output and the buffer is
            // cleared for the next one.
            buf.reset();
            continue;
          }
          // Each encoded byte becomes %XY with uppercase hex, e.g. é in UTF-8 gives "%C3%A9".
          byte[] ba = buf.toByteArray();
          for (int k=0; k < ba.length; k++) {
            out.append('%');
            // The mask is needed because bytes are signed: 0xC3 is -61, -61 >> 4 is -4, and its
            // low four bits give 0xC.
            char ch = Character.forDigit( (ba[k] >> 4) & 0xF, 16);
            // converting to use uppercase letter as part of
            // the hex value if ch is a letter.
            if (Character.isLetter(ch)) {
              ch-=caseDiff;
            }
            out.append(ch);
            ch = Character.forDigit(ba[k] & 0xF, 16);
            if (Character.isLetter(ch)) {
              ch-=caseDiff;
            }
            out.append(ch);
          }
          buf.reset();
          needToChange=true;
        }
      }

      return (needToChange? out.toString() : s);
    } catch (Exception ex) {
      // Any other failure, such as a null s, prints the stack trace and yields an empty string.
      ex.printStackTrace();
      return "";
    }
  }

  /** Decodes a <code>application/x-www-form-urlencoded</code>
   * string using the current encoding.
   * @param s the <code>String</code> to decode
   * @return the newly decoded <code>String</code>, or an empty string on error.
   */
  public static String decode(String s) {
    try {
      int c;
      int i=0;
      boolean needToChange = false;
      StringBuffer sb = new StringBuffer();
      int numChars = s.length();

      while (i < numChars) {
        c = s.charAt(i);
        switch (c) {
          case '+' :
            // A '+' always decodes to a space, so a literal plus must arrive as "%2B".
            sb.append(' ');
            i++;
            needToChange = true;
            break;
          case '%' :
            /*
         * Starting with this instance of %, process all
         * consecutive substrings of the form %xy. Each
         * substring %xy will yield a byte. Convert all
         * consecutive  bytes obtained this way to whatever
         * character(s) they represent in the provided
         * encoding.
             */
            try {

              // (numChars-i)/3 is an upper bound for the number
              // of remaining bytes
              byte[] bytes = new byte [ (numChars-i)/3];
              // For "%C3%A9" at i=0 the array holds 6/3 = 2 bytes, and both are filled.
              int pos = 0;

              // Needs two characters after '%'; for "%4" the loop does not run and the check below
              // throws.
              while ( ( (i+2) < numChars) &&
                  (c=='%')) {
                // Bad hex digits raise NumberFormatException, which is rethrown below as
                // IllegalArgumentException.
                bytes[pos++] = (byte) Integer.parseInt(s.substring(i+1,i+3),16);
                i+= 3;
                if (i < numChars)
                  c = s.charAt(i);
              }

              // A trailing, incomplete byte encoding such as
              // "%x" will cause an exception to be thrown

              if ( (i < numChars) && (c=='%'))
                throw new IllegalArgumentException(
                    "URLDecoder: Incomplete trailing escape (%) pattern");
              try {
                sb.append(new String(bytes, 0, pos, ENC));
              } catch (UnsupportedEncodingException ex) {
                System.err.println("EncodeDecodeString.decode UnsupportedEncodingException "+ex.getMessage());

                // Retries once with the fallback encoding; a second failure reaches the outer
                // catch.
                changeEncoding();

                sb.append(new String(bytes, 0, pos, ENC));
              }
            } catch (NumberFormatException e) {
              throw new IllegalArgumentException(
                  "URLDecoder: Illegal hex characters in escape (%) pattern - "
                  + e.getMessage());
            }
            needToChange = true;
            break;
          default :
            // Characters other than '+' and '%' are copied unchanged, including non-ASCII ones.
            sb.append( (char) c);
            i++;
            break;
        }
      }
      return (needToChange? sb.toString() : s);
    } catch (Exception ex) {
      // Every IllegalArgumentException above ends here, so malformed input yields an empty string
      // rather than an exception.
      ex.printStackTrace();
      return "";
    }
  }

  /**
   * Converts a string to a valid filename, replaces 'special' characters.
   * @param s string to convert
   * @param keepSeparators - if true, '/' and '\\' characters are kept; otherwise they are replaced with '_'
   */
  public final static String getValidFilename(String s, boolean keepSeparators){
    // Replace problematic characters (also :)
    char[] c = new char[s.length()];

    // Output has the same length as s, since each character is kept or replaced by '_'; a null s
    // throws.
    s.getChars(0, c.length, c, 0);

    for(int i=0; i < c.length; i++) {
      switch(c[i]){
        case ' ':
          c[i]='_';
          break;
        // Separators fall through to the '_' replacement unless keepSeparators is true, e.g. "a
        // b:c/d" gives "a_b_c_d", or "a_b_c/d" when kept.
        case '\\':
        case '/':
          if( keepSeparators) {
            break;
          }
          // falls through
        case 34:    //"
        case '*':
        case ':':
        case '<':
        case '>':
        case '?':
        case '|':
          c[i]='_';
          break;
      }
    }

    return new String(c);
  }
}
