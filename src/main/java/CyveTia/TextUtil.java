package CyveTia;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import calrarel.CalraRel;

/**
 * This class is used for text and stream manipulation
 * @see java.lang.String
 */
public final class TextUtil {

	static { CalraRel.classLoaded("CyveTia.bf"); }

	/**
	 * Extracts first part of comma-separated string
	 * ie (eins,zwei,drei) will return "eins"
	 **/
	public static String beforeComma(String temp)
	{
		// With no comma the whole string is returned, so beforeComma and afterComma both return
		// the input unchanged.
		int i=0;
		if ((i=temp.indexOf(","))>=0)
			return temp.substring(0,i);
		else
			return temp;
	} // public static String beforeComma(String temp)

	/**
	 * Extracts what follows the first comma
	 * ie (eins,zwei,drei) will return "zwei,drei"
	 **/
	public static String afterComma(String temp)
	{
		int i=0;
		if ((i=temp.indexOf(","))>=0)
			return temp.substring(i+1);
		else
			return temp;
	} // public static String afterComma(String temp)


	/**
	* Reads one line (up to 512 bytes) from a stream,
	* without the line terminator
	* @param in a stream to read from
	* @return a byte-array with the line, or null if the line is too long
	*/
	public static byte[] readLine(InputStream in) throws IOException {
		// The read stops at the 512-byte line limit; a line that reaches it without a '\n' yields
		// null, and the remaining bytes of that line are left in the stream.
		byte[] buf=new byte[512];
		int b,i;
		for (i=0;i<512;i++) {
			// End of stream, even mid-line, throws EOFException, so a final line without '\n' is
			// lost.
			if ((b = in.read())==-1) {
				throw new EOFException();
			} else {
				buf[i]=(byte)b;
				if (buf[i]=='\n')
					break; //waiting for the end of line
			}
		}
		if (i == 512)//overflow
			return null;
		//cut a trailing \r, if any
		if (i > 0 && buf[i-1]=='\r') {
			i--;
		}
		byte[] buf2=new byte[i];
		System.arraycopy(buf,0,buf2,0,i);
		return buf2;
	} // public static byte[] readLine(InputStream in) 

	/**
	* Similar to perl's split
	* @param source the string that must be splitted up
	* @param splitter token(s) to pass at
	* @return String[] Array with pieces of splitted string
	*/
	public static String[] split(String source, String splitter) {
		// A null source gives null, but a null splitter throws; an empty splitter returns the
		// source unsplit.
		if (source==null) { //bad call
			return null;
		} else if (source.equals("") || splitter.length()==0) {
			//no need to split, 
			return new String[]{source}; 
		}

		Vector vec=new Vector();
		int start=0;
		int end= source.indexOf(splitter,start);
		// Adjacent or trailing splitters produce empty pieces: split("a,,b", ",") gives "a", "",
		// "b".
		while (end!=-1) {
			vec.addElement(source.substring(start,end));
			start=end+splitter.length();
			end=source.indexOf(splitter,start);
		}
		vec.addElement(source.substring(start));
		String[] sstrings=new String[vec.size()];
		for (int i=0;i<sstrings.length;i++) {
			sstrings[i]=(String)vec.elementAt(i);
		}
		return sstrings;
	} // public static String[] split(String source, String splitter)

	/**
	* Checks if a string is empty or null
	*/
	public static boolean isEmpty(String string) {
		return (string==null || string.equals("") || string.getBytes().length==0);
	}

	/**
	* URLEncodes a byte array
	*/
	public static String urlEncode(byte[] bs) {
		if (bs == null) {
			return null;
		}

		StringBuffer buf=new StringBuffer();

		for (int i=0, j=bs.length;i<j;i++) {
			int b;
			// Letters, digits and . - * _ pass through and space becomes '+'; every other byte
			// becomes %XX in lowercase hex, for example 10 becomes "%0a".
			if ((b=(bs[i] & 0xff)) >= '0' && b <= '9'
					|| b >= 'A' && b <= 'Z'
					|| b >= 'a' && b <= 'z'
					|| b == '.' || b == '-' || b =='*' || b =='_') {
				buf.append((char)b);
			} else if (b == ' ') {
				buf.append('+');
			} else {
				buf.append('%');
				if (b < 16) buf.append('0');
				buf.append(Integer.toHexString(b));
			}
		}
		return buf.toString();
	}


	/**
	 * A name counts as a channel when its first character is #, & or !; an empty string is false
	 * and null throws.
	 */
	public static boolean isChannelName(String name) 
	{
		boolean res=false;
		char t=' ';
		if (name.length()>0) t=name.charAt(0);
		switch (t)
		{
			case '#':
			case '&':
			case '!':
				res=true;
		}
		return res;
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("CyveTia.bf");
	}

	public static void staticSuperCleaningRoutine() {}

} // public final class TextUtil
