/*
 * Lazily reads a resource of key=value lines into a table and answers lookups from it. getProperty
 * triggers load, which alternates readKey and readValue over one stream; the two readers share
 * lineBuffer and endOfFile. Keys are read as single bytes and values as modified UTF-8. Any error
 * while parsing sets failed, and load then gives up for good.
 */
package c;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UTFDataFormatException;
import java.util.Hashtable;

import calrarel.CalraRel;

/**
 * Loads key=value pairs from a resource. Values are read as modified UTF-8,
 * one entry per line.
 */
public final class PropertyReader
{

  static {
     CalraRel.classLoaded("c.a");
  }

  private Hashtable entries;
  private StringBuffer lineBuffer = new StringBuffer();
  private boolean endOfFile = false;
  private String resourceName;
  /**
   * A missing resource leaves failed false, so a later call tries again; any exception sets it,
   * and load then returns false at once.
   */
  private boolean loaded = false;
  private boolean failed = false;



  public PropertyReader(String resourceName)
  {
    loaded=false;
    this.resourceName = resourceName;
  }

  public final String getProperty(String key)
  {
    // A missing key and a failed load both yield "".
    if (loaded || load())
    {
      String value = (String) entries.get(key);
      if (value == null) {
        return "";
      } else {
        return value;
      }
    } else {
      return "";
    }
  }

  public final boolean load()
  {
    if (failed) return false;
    DataInputStream in = null;
    try
    {
      InputStream inFile = failed ? null : CalraRel.getResourceAsStream(getClass(), this.resourceName, "c.a");
      if (inFile == null)
      {
        return false;
      }
      in = new DataInputStream(inFile);
      entries = new Hashtable();
      endOfFile = false;
      lineBuffer = new StringBuffer();
      String key = readKey(in);
      while (key != null)
      {
        key = key.trim();
        if (key.length() > 0) 
        {
          String value = readValue(in);
          if (value != null) 
          {
            // Key and value are trimmed, and a repeated key keeps the last value read.
            entries.put(key, value.trim());
          }
        }

        key = readKey(in);
      }
      in.close();
      loaded = true;
      return true;
    }
    catch (Exception e)
    {
       failed = true;
       entries = null;
       loaded = false;
       endOfFile = true;
       lineBuffer = null;
       return false;
    }
    finally
    {
       if (in!=null)
       {
           try { in.close(); } catch (IOException e) {;}
       }
    }
  }

  // Reads up to '=' or a line end; returns null at the end of the stream.
  private String readKey(DataInputStream in) throws IOException
  {
    if (endOfFile) return null;
    lineBuffer.setLength(0);
    int b;
    // Stops at newline (10), '=' (61) or any byte of 0 or below; only -1 ends the stream, so a
    // zero byte just ends the key.
    while (((b = in.read()) > 0) && b!=10 && b!=61)
    {
      lineBuffer.append((char)b);
    }
 
    if (b == -1)
    {
      endOfFile=true;
      return null;
    } else return lineBuffer.toString();
  }

  private String readValue(InputStream in) throws IOException
  {
    if (endOfFile) return null;
    int b;
    int c;
    int c2;
    int utfb;
    lineBuffer.setLength(0);
    // At end of stream the text read so far is returned without setting endOfFile; the next
    // readKey then sees -1.
    while (((b = in.read()) > 0) && (b != '\n'))
    {
      utfb = b & 0xFF;
      // The high nibble gives the sequence length: 0-7 one byte, 12-13 two, 14 three; continuation
      // bytes (8-11) and 15 are rejected.
      switch (utfb >> 4)
      {
        case 0: case 1: case 2: case 3: case 4: case 5: case 6: case 7:
          lineBuffer.append((char)utfb);
          break;
        case 12: case 13:
          /* two bytes */
          c = readByte(in);
          if ((c & 0xC0) != 0x80)
          {
            throw new UTFDataFormatException();
          }
          // For example 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
          lineBuffer.append((char)((utfb & 0x1F) << 6
                        | c & 0x3F));
          break;
        case 14:
          /* three bytes */
          c = readByte(in);
          c2 = readByte(in);

          if (((c & 0xC0) != 0x80) || ((c2 & 0xC0) != 0x80))
          {
            throw new UTFDataFormatException();
          }

          // For example 0xE2 0x82 0xAC gives 0x2000 | 0x80 | 0x2C = 0x20AC.
          lineBuffer.append((char)((utfb & 0x0F) << 12
                        | (c & 0x3F) << 6  | c2 & 0x3F));
          break;
        default:
          throw new UTFDataFormatException();
      }

    }
    return lineBuffer.toString();
  }

  private int readByte(InputStream in) throws IOException
  {
    int b = in.read();
    // A newline or end of stream inside a multibyte sequence is a format error, which makes load
    // fail.
    if (b < 0 || b==10)
    {
      endOfFile=true;
      throw new UTFDataFormatException();
    }
    return b;
  }
public static void staticClinitSuperClone() {
	CalraRel.classLoaded("c.a");
}
/**
 * The body is empty, so ClassManager.cleanClass("c.a") has no effect on this class.
 */
public static void staticSuperCleaningRoutine() {
}

}
