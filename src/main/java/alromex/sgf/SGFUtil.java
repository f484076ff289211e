/*
 * Static helpers for SGF color and coordinate conversion, file name handling, hex dumps and simple
 * logging. Console logging goes to System.err only while the writeLog switch is on, with times
 * measured from the first printTime call. Named Log objects hold timestamped LogEvent lists in a
 * synchronized map, are created on demand by getLog and can be dumped to a file.
 */
package alromex.sgf;

import alromex.sgf.parser.SGFReadError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SGFUtil implements Constants
{
private static final String version="2.2.21";
private static long baseTime;
private static boolean baseInit=false;
private static boolean writeLog;
private static Map logs=Collections.synchronizedMap(new HashMap());

public static class Log
	{
	// list of LogEvent objects    	
	private List events=Collections.synchronizedList(new LinkedList());
	
	/**
	 * A counter that only nextVersion changes. It starts at 0.
	 */
	private int version;
	
	public List getEvents()
		{return(events);}
	
	public int getVersion()
		{return(version);}
	
	public void nextVersion()
		{
		version++;
		}
			
	public void saveFull(File f)
		throws IOException
		{
		PrintWriter pw=null;
		FileOutputStream fos=null;
		
		try{
			fos=new FileOutputStream(f);
			pw=new PrintWriter(fos);
			// Works on a copy of the synchronized list, so events added during the write do not
			// disturb the loop.
			ArrayList e=new ArrayList(events);
			for(int ct=0;ct<e.size();ct++)
				{
				LogEvent evt=(LogEvent)e.get(ct);
				evt.write(pw);
				}
			pw.flush();
			
		} finally {
			if(pw!=null) pw.close();
			if(fos!=null) fos.close();
		}
		}
	
	} // class SGFUtil.Log

public static class LogEvent
	{
	protected long time;
	protected String message;
	protected Throwable exception;
	
	/**
	 * Shared by all events. SimpleDateFormat is not thread-safe, which is why each use below locks
	 * on it.
	 */
	static SimpleDateFormat format=new SimpleDateFormat("yyMMdd-HH:mm:ss.SSS");

	public LogEvent(String m, Throwable e)
		{
		time=System.currentTimeMillis();
		message=m;
		exception=e;
		}

	public LogEvent(long t, String m, Throwable e)
		{
		time=t;
		message=m;
		exception=e;
		}
	
	public Throwable getException()
		{return(exception);}
	
	public long getTime()
		{return(time);}
	
	public String getMessage()
		{return(message);}
	
	public String toString()
		{
		synchronized(format)
			{
			return(format.format(new Date(time))+
				   ": "+message+
				   (exception!=null?": "+exception:""));
			}
		}
	
	public void write(PrintWriter pw)
		{
		synchronized(format)
			{
			pw.println(
				format.format(new Date(time))+
				": "+message+
				(exception!=null?": "+exception:""));
			// SGFReadError entries print only their message line. Other exceptions also get a
			// stack trace and a blank line.
			if(exception!=null && !(exception instanceof SGFReadError))
				{
				exception.printStackTrace(pw);
				pw.println();
				}
			}
		}
		
	} // class LogEvent

private SGFUtil()
	{}

/**
 * Convert from black=>white, white=>black, other=>other
 */
public static int getAlternateColor(int color)
	{
	// 1 and 2 are the two player colors. Any other value, such as 0, comes back unchanged.
	if(color==1)
		return(2);
	else if(color==2)
		return(1);
	else return(color);
	}

public static String getVersion()
	{
	return(version);
	}

public static char getColor2SGF(int color)
	{
	switch(color)
		{
	case 1: return('B');
	case 2: return('W');
	default: return(' ');
		}
	}

/**
 * Returns black, white or nothing.
 */
public static int getSGF2Color(char ch)
	{
	// Case does not matter, so 'b' gives 1. Anything other than B or W gives 0.
	ch=Character.toUpperCase(ch);
	if(ch=='B')
		return(1);
	else if(ch=='W')
		return(2);
	return(0);
	}

public static int getSGF2X(char x)
	{
	// Lower case covers 0..25 and upper case covers 26..51. For example, 'C' gives 28, and any
	// other character gives -1.
	if(x>='a' && x<='z')
		return(x-'a');
	else if(x>='A' && x<='Z')
		return(x-'A'+26);
	else return(-1);
	}

public static char getX2SGF(int x)
	{
	// The reverse of getSGF2X, so 28 gives 'C'. Values outside 0..51 are not checked.
	if(x>=26)
		return((char )(x-26+'A'));
	else return((char )(x+'a'));
	}

//
// logging
//

public static synchronized void printTime(String msg)
	{
	// The first call fixes the time base even when logging is off. Later lines print milliseconds
	// elapsed since that call.
	if(!baseInit)
		{
		baseInit=true;
		baseTime=new Date().getTime();
		}
	if(writeLog)
		{
		System.err.println((new Date().getTime()-baseTime)+": "+msg);
		System.err.flush();
		}
	}

public static synchronized void printStackTrace(Throwable err)
	{
	err.printStackTrace(System.err);
	}

public static void printLog(String msg)
	{
	if(writeLog)
		printTime(msg);
	}

public static void printLog(Throwable err)
	{
	if(writeLog)
		err.printStackTrace(System.err);
	}

public static void printLog(String msg, Throwable err)
	{
	if(writeLog)
		{
		printTime(msg);
		printStackTrace(err);
		}
	}

/**
 * Prints a stack trace, up to the caller.
 */
public static void printLogStack(String msg)
	{
	if(!writeLog)
		return;
	printTime(msg);
	// A new Throwable records the current call stack, so the trace shows how this point was
	// reached.
	printStackTrace(new Throwable());
	}

public static boolean isWriteLog()
	{return(writeLog);}

public static void setWriteLog(boolean log)
	{writeLog=log;}

//
// file utility
//

/**
 * Remove file name extension ("abc.def.ghi" => "abc") 
 */
public static String removeExtension(String name)
	{
	// Cuts at the first dot, so "abc.def.ghi" gives "abc" and ".profile" gives "".
	int inx=name.indexOf('.');
	if(inx<0)
		return(name);
	else if(inx==0)
		return("");
	else return(name.substring(0, inx));
	}

public static String getExtension(String name)
	{
	// Takes everything after the first dot, so "abc.def.ghi" gives "def.ghi". A name ending in a
	// dot gives "".
	int inx=name.indexOf('.');
	if(inx<0)
		return("");
	else if(inx==name.length()-1)
		return("");
	else return(name.substring(inx+1));
	}

public static String getBaseName(File f)
	{return(removeExtension(f.getName()));}

public static String getBaseName(String name)
	{return(getBaseName(new File(name)));}

public static String getExtension(File f)
	{return(getExtension(f.getName()));}


/**
 * Return the path of one file relative to another, or null if there is any problem.
 */
public static File getRelativePath(File file, File relativeTo)
  {
  // Both paths are made absolute so that the parent chain can be compared with equals.
  relativeTo = relativeTo.getAbsoluteFile();
  File absFile = file.getAbsoluteFile();
  List fileParts = new ArrayList();
  // parts are collected from the file upwards
  while (absFile != null && !absFile.equals(relativeTo))
    {
    fileParts.add(absFile.getName());
    absFile = absFile.getParentFile();
    }
      
  // Null when relativeTo is never reached while walking up. Also null when the two paths are
  // equal.
  if (absFile == null || fileParts.size() == 0)
    {
    return null;
    }
    
  // Parts were collected from the leaf upwards, so they are rebuilt in reverse. For example,
  // /a/b/c.sgf relative to /a gives b/c.sgf.
  File res = new File((String) fileParts.get(fileParts.size() - 1));
  for (int ct = fileParts.size() - 2; ct >= 0; ct--)
    {
    res = new File(res, (String) fileParts.get(ct));
    }
  return res;
  }

/**
 * Utility: convert raw bytes into a hex string.
 */
public static String toHex(byte []data, int off, int len, boolean littleEndian)
	{
	char []ch=new char[2*len];
	int i=0, step=1, d, b;
	if(littleEndian)
		{
		// Little endian starts at the last byte and walks backwards. For example, bytes 0x12,0xAB
		// give "12AB", or "AB12" when reversed.
		off+=len-1;
		step=-1;
		}
	while(len-->0)
		{
		b=(((int )data[off])&0xff);
		d=b>>4;
		// Each nibble becomes an upper-case hex digit, 0-9 then A-F.
		d=(d<10)?(d+'0'):(d-10+'A');
		ch[i++]=(char )d;
		d=b&0xf;
		d=(d<10)?(d+'0'):(d-10+'A');
		ch[i++]=(char )d;
		off+=step;
		}
	return(new String(ch));
	}

// logs

public static boolean logExists(String id)
	{return(logs.containsKey(id));}

/**
 * Synchronized so that concurrent callers asking for a new id share one Log.
 */
public static synchronized Log getLog(String id)
	{
	Log l=(Log )logs.get(id);
	if(l==null) 
		{
		l=new Log();
		logs.put(id, l);
		}
	return(l);
	}

}
