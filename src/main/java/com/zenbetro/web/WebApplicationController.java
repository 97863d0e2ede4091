package com.zenbetro.web;

import com.zenbetro.web.utils.UploadedFile;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.DiskFileUpload;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class WebApplicationController implements WebApplicationControllerInterface
{
	private boolean forPrinting;

	/**
	 * Request that every reader consults; it must be set through setRq before any read.
	 */
	private HttpServletRequest rq;

	/**
	 * May be null; session reads then treat every key as missing.
	 */
	private HttpSession session;

	/**
	 * Becomes true once parseRequest has run for the current rq, even if parsing failed.
	 */
	private boolean initialized;

	/**
	 * When false, pln drops messages whose mode is MODE_DEBUG.
	 */
	private boolean forDebug;

	private String rootPath;

	/**
	 * Parser used by parseRequest for multipart bodies; setDfu can replace it to change its
	 * settings.
	 */
	private DiskFileUpload dfu = new DiskFileUpload();

	/**
	 * Every part from the last multipart parse, text fields and files alike.
	 */
	private List requestItems = new ArrayList();

	/**
	 * File parts keyed by field name; when a field name repeats, the later part replaces the
	 * earlier one.
	 */
	private HashMap parsedFileItems = new HashMap();

	/**
	 * Text-field parts, decoded to strings and keyed by field name; a repeated name keeps the last
	 * value.
	 */
	private HashMap parsedItems = new HashMap();

	private ResourceBundle resourceBundle;

	public boolean isForPrinting()
	{
		return forPrinting;
	}

	public void setForPrinting(boolean forPrinting)
	{
		this.forPrinting = forPrinting;
	}

	public HttpServletRequest getRq()
	{
		return rq;
	}

	/**
	 * Clears the multipart cache so parts parsed for an earlier request are not read for this one;
	 * the session is left alone and needs its own setSession call.
	 */
	public void setRq(HttpServletRequest rq)
	{
		this.rq = rq;
		this.initialized = false;
		this.requestItems = new ArrayList();
		this.parsedFileItems = new HashMap();
		this.parsedItems = new HashMap();
	}

	public HttpSession getSession()
	{
		return session;
	}

	public void setSession(HttpSession session)
	{
		this.session = session;
	}

	public boolean isInitialized()
	{
		return initialized;
	}

	public void setInitialized(boolean initialized)
	{
		this.initialized = initialized;
	}

	public boolean isForDebug()
	{
		return forDebug;
	}

	public void setForDebug(boolean forDebug)
	{
		this.forDebug = forDebug;
	}

	public String getRootPath()
	{
		return rootPath;
	}

	public void setRootPath(String rootPath)
	{
		this.rootPath = rootPath;
	}

	public DiskFileUpload getDfu()
	{
		return dfu;
	}

	public void setDfu(DiskFileUpload dfu)
	{
		this.dfu = dfu;
	}

	public List getRequestItems()
	{
		return requestItems;
	}

	public void setRequestItems(List requestItems)
	{
		this.requestItems = requestItems;
	}

	public HashMap getParsedFileItems()
	{
		return parsedFileItems;
	}

	public void setParsedFileItems(HashMap parsedFileItems)
	{
		this.parsedFileItems = parsedFileItems;
	}

	public HashMap getParsedItems()
	{
		return parsedItems;
	}

	public void setParsedItems(HashMap parsedItems)
	{
		this.parsedItems = parsedItems;
	}

	public ResourceBundle getResourceBundle()
	{
		return resourceBundle;
	}

	public void setResourceBundle(ResourceBundle resourceBundle)
	{
		this.resourceBundle = resourceBundle;
	}

	/**
	 * Shared rule for all string reads. A null value, the text "null" when checkNull is set, or a
	 * whitespace-only value when canBeEmpty is false all return defaultValue unchanged. Any other
	 * value comes back untrimmed, with each LF or CRLF turned into <br> when brConversion is set.
	 * For example, "a\r\nb" gives "a<br>b", and " " with canBeEmpty false gives the default.
	 */
	private String initValue(String value, String defaultValue, boolean canBeEmpty, boolean brConversion,
			boolean checkNull)
	{
		if (value == null || (checkNull && value.equals("null")) || (!canBeEmpty && value.trim().length() == 0))
			return defaultValue;
		return brConversion ? value.replaceAll("\r?\n", "<br>") : value;
	}

	/**
	 * Null or blank input gives the default. Any other text is true only for true, on, yes or 1,
	 * ignoring case and outer spaces, so "no" or "x" gives false rather than the default.
	 */
	private static boolean toBoolean(String value, boolean defaultValue)
	{
		if (value == null || value.trim().length() == 0)
			return defaultValue;
		value = value.trim().toLowerCase();
		return value.equals("true") || value.equals("on") || value.equals("yes") || value.equals("1");
	}

	/**
	 * Null input fails on trim, and unparseable or out-of-range text fails on parseInt; both end
	 * in the catch and give the default. For example, "x1" gives the default and " 42 " gives 42.
	 */
	private static int toInt(String value, int defaultValue)
	{
		try
		{
			return Integer.parseInt(value.trim());
		}
		catch (Exception e)
		{
			return defaultValue;
		}
	}

	/**
	 * Same rule as toInt, for the long range.
	 */
	private static long toLong(String value, long defaultValue)
	{
		try
		{
			return Long.parseLong(value.trim());
		}
		catch (Exception e)
		{
			return defaultValue;
		}
	}

	/**
	 * Same rule as toInt, for doubles.
	 */
	private static double toDouble(String value, double defaultValue)
	{
		try
		{
			return Double.parseDouble(value.trim());
		}
		catch (Exception e)
		{
			return defaultValue;
		}
	}

	/**
	 * Builds a new SimpleDateFormat from format on each call and does not trim the input. A null
	 * value or text that does not start with a match gives the default, and text after a matching
	 * date is ignored by parse.
	 */
	private static Date toDate(String value, Date defaultValue, String format)
	{
		try
		{
			return new SimpleDateFormat(format).parse(value);
		}
		catch (Exception e)
		{
			return defaultValue;
		}
	}

	/**
	 * Turns any attribute into text through toString, so an Integer 5 reads back as "5"; a missing
	 * session or attribute gives null.
	 */
	private String sessionValue(String key)
	{
		Object value = session == null ? null : session.getAttribute(key);
		return value == null ? null : value.toString();
	}

	/**
	 * Starts the one-time multipart parse; for a request that is not multipart the map stays empty
	 * and every key gives null.
	 */
	private String partValue(String key)
	{
		parseRequest();
		return (String) parsedItems.get(key);
	}

	/**
	 * The first cookie with a matching name wins; the loop condition covers getCookies returning
	 * null when the client sent no cookies.
	 */
	private String cookieValue(String key)
	{
		Cookie[] cookies = rq.getCookies();
		for (int i = 0; cookies != null && i < cookies.length; i++)
		{
			if (cookies[i].getName().equals(key))
				return cookies[i].getValue();
		}
		return null;
	}

	private void parseRequest()
	{
		if (initialized)
			return;
		try
		{
			// A request that is not multipart is left unparsed, yet initialized is still set
			// below.
			if (ServletFileUpload.isMultipartContent(rq))
			{
				requestItems = getDfu().parseRequest(rq);
				// Fields are decoded with the request's declared encoding, or with UTF-8 when it
				// declares none.
				String encoding = rq.getCharacterEncoding() == null ? "UTF-8" : rq.getCharacterEncoding();
				for (Iterator itr = requestItems.iterator(); itr.hasNext();)
				{
					FileItem item = (FileItem) itr.next();
					if (item.isFormField())
						parsedItems.put(item.getFieldName(), item.getString(encoding));
					else
						parsedFileItems.put(item.getFieldName(), item);
				}
			}
		}
		catch (Exception e)
		{
			// A parse failure is logged, not thrown; the maps keep any entries added before it,
			// and reads then fall back to their defaults.
			pln(e, MODE_ERROR);
		}
		// Set after a failure too, so a broken body is not parsed again on every read.
		initialized = true;
	}

	public String checkOutString(String value)
	{
		if (value == null)
			return null;
		// Replaces & first, so the & inside the entities added afterwards is not escaped a second
		// time.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public String initRP(String key, boolean canBeEmpty)
	{
		return initRP(key, canBeEmpty, false);
	}

	/**
	 * Passes null as the default, so a missing or rejected value stays null after the optional
	 * escaping.
	 */
	public String initRP(String key, boolean canBeEmpty, boolean escape)
	{
		String value = initRP(key, null, canBeEmpty);
		return escape ? checkOutString(value) : value;
	}

	public String initRP(String key)
	{
		return initRP(key, (String) null);
	}

	public String initRP(String key, String defaultValue)
	{
		return initRP(key, defaultValue, true);
	}

	public String initRP(String key, String defaultValue, boolean canBeEmpty)
	{
		return initRP(key, defaultValue, canBeEmpty, false);
	}

	public String initRP(String key, String defaultValue, boolean canBeEmpty, boolean brConversion)
	{
		return initRP(key, defaultValue, canBeEmpty, brConversion, false);
	}

	/**
	 * Every initRP string overload ends here; shorter forms pass canBeEmpty true, brConversion
	 * false and checkNull false unless the caller gives them. getParameter returns only the first
	 * value of a repeated key.
	 */
	public String initRP(String key, String defaultValue, boolean canBeEmpty, boolean brConversion, boolean checkNull)
	{
		return initValue(rq.getParameter(key), defaultValue, canBeEmpty, brConversion, checkNull);
	}

	public boolean initRBP(String key, boolean defaultValue)
	{
		return toBoolean(rq.getParameter(key), defaultValue);
	}

	public int initRIP(String key, int defaultValue)
	{
		return toInt(rq.getParameter(key), defaultValue);
	}

	public long initRLP(String key, long defaultValue)
	{
		return toLong(rq.getParameter(key), defaultValue);
	}

	public double initRDP(String key, double defaultValue)
	{
		return toDouble(rq.getParameter(key), defaultValue);
	}

	/**
	 * Chosen over the double form by its argument list; this one parses the parameter with the
	 * SimpleDateFormat pattern in format.
	 */
	public Date initRDP(String key, Date defaultValue, String format)
	{
		return toDate(rq.getParameter(key), defaultValue, format);
	}

	/**
	 * Returns null when the key is absent, otherwise the values in order. With canBeEmpty false,
	 * blank values are dropped, and unless abstainFromCheck is set each kept value is
	 * HTML-escaped. For example, v=1, v= and v=< read with (false, false) give [1, &lt;].
	 */
	public String[] initRPS(String key, boolean canBeEmpty, boolean abstainFromCheck)
	{
		String[] values = rq.getParameterValues(key);
		if (values == null)
			return null;
		List result = new ArrayList();
		for (int i = 0; i < values.length; i++)
		{
			if (canBeEmpty || values[i].trim().length() > 0)
				result.add(abstainFromCheck ? values[i] : checkOutString(values[i]));
		}
		return (String[]) result.toArray(new String[result.size()]);
	}

	/**
	 * Keeps blank values and skips escaping.
	 */
	public String[] initRPS(String key)
	{
		return initRPS(key, true, true);
	}

	public int[] initRIPS(String key, int defaultValue)
	{
		String[] values = rq.getParameterValues(key);
		if (values == null)
			return null;
		int[] result = new int[values.length];
		for (int i = 0; i < values.length; i++)
			result[i] = toInt(values[i], defaultValue);
		return result;
	}

	public String initSP(String key, boolean canBeEmpty)
	{
		return initSP(key, canBeEmpty, false);
	}

	/**
	 * Only this family of forms checks session values for blanks; the forms that take a default
	 * always pass canBeEmpty true.
	 */
	public String initSP(String key, boolean canBeEmpty, boolean escape)
	{
		String value = initValue(sessionValue(key), null, canBeEmpty, false, false);
		return escape ? checkOutString(value) : value;
	}

	public String initSP(String key)
	{
		return initSP(key, (String) null);
	}

	public String initSP(String key, String defaultValue)
	{
		return initSP(key, defaultValue, false);
	}

	public String initSP(String key, String defaultValue, boolean brConversion)
	{
		return initSP(key, defaultValue, brConversion, false);
	}

	public String initSP(String key, String defaultValue, boolean brConversion, boolean checkNull)
	{
		return initValue(sessionValue(key), defaultValue, true, brConversion, checkNull);
	}

	public boolean initSBP(String key, boolean defaultValue)
	{
		return toBoolean(sessionValue(key), defaultValue);
	}

	public int initSIP(String key, int defaultValue)
	{
		return toInt(sessionValue(key), defaultValue);
	}

	public long initSLP(String key, long defaultValue)
	{
		return toLong(sessionValue(key), defaultValue);
	}

	public double initSDP(String key, double defaultValue)
	{
		return toDouble(sessionValue(key), defaultValue);
	}

	/**
	 * A stored Date object is returned as it is; any other attribute is parsed from its toString
	 * text with format, and defaultValue is used if that fails.
	 */
	public Date initSDP(String key, Date defaultValue, String format)
	{
		Object value = session == null ? null : session.getAttribute(key);
		if (value instanceof Date)
			return (Date) value;
		return toDate(sessionValue(key), defaultValue, format);
	}

	public String initPP(String key, boolean canBeEmpty)
	{
		return initPP(key, canBeEmpty, false);
	}

	/**
	 * Here the third flag trims the result after the blank check, where the matching initRP and
	 * initSP forms escape it instead.
	 */
	public String initPP(String key, boolean canBeEmpty, boolean trim)
	{
		String value = initValue(partValue(key), null, canBeEmpty, false, false);
		return trim && value != null ? value.trim() : value;
	}

	public String initPP(String key)
	{
		return initPP(key, (String) null);
	}

	public String initPP(String key, String defaultValue)
	{
		return initPP(key, defaultValue, false);
	}

	public String initPP(String key, String defaultValue, boolean brConversion)
	{
		return initPP(key, defaultValue, brConversion, false);
	}

	/**
	 * Multipart fields go through initValue just as request parameters do, so the same blank,
	 * "null" and <br> rules apply.
	 */
	public String initPP(String key, String defaultValue, boolean brConversion, boolean checkNull)
	{
		return initValue(partValue(key), defaultValue, true, brConversion, checkNull);
	}

	public boolean initPBP(String key, boolean defaultValue)
	{
		return toBoolean(partValue(key), defaultValue);
	}

	public int initPIP(String key, int defaultValue)
	{
		return toInt(partValue(key), defaultValue);
	}

	public long initPLP(String key, long defaultValue)
	{
		return toLong(partValue(key), defaultValue);
	}

	public double initPDP(String key, double defaultValue)
	{
		return toDouble(partValue(key), defaultValue);
	}

	public String initCookie(String key, boolean canBeEmpty)
	{
		return initCookie(key, canBeEmpty, false);
	}

	public String initCookie(String key, boolean canBeEmpty, boolean escape)
	{
		String value = initValue(cookieValue(key), null, canBeEmpty, false, false);
		return escape ? checkOutString(value) : value;
	}

	public String initCookie(String key)
	{
		return initCookie(key, (String) null);
	}

	public String initCookie(String key, String defaultValue)
	{
		return initCookie(key, defaultValue, false);
	}

	public String initCookie(String key, String defaultValue, boolean brConversion)
	{
		return initCookie(key, defaultValue, brConversion, false);
	}

	/**
	 * Same rules as initRP, but the value comes from the first cookie with this name.
	 */
	public String initCookie(String key, String defaultValue, boolean brConversion, boolean checkNull)
	{
		return initValue(cookieValue(key), defaultValue, true, brConversion, checkNull);
	}

	/**
	 * Logs every parameter with all of its values joined, in debug mode, so nothing appears unless
	 * forDebug is set.
	 */
	public void printRP()
	{
		Enumeration names = rq.getParameterNames();
		while (names.hasMoreElements())
		{
			String name = (String) names.nextElement();
			pln(name + " = " + String.join(", ", rq.getParameterValues(name)));
		}
	}

	/**
	 * Parses the body if that has not happened yet, then logs the text fields and, for each file
	 * part, the file name the client sent.
	 */
	public void printPP()
	{
		parseRequest();
		for (Iterator itr = parsedItems.entrySet().iterator(); itr.hasNext();)
		{
			Map.Entry entry = (Map.Entry) itr.next();
			pln(entry.getKey() + " = " + entry.getValue());
		}
		for (Iterator itr = parsedFileItems.entrySet().iterator(); itr.hasNext();)
		{
			Map.Entry entry = (Map.Entry) itr.next();
			pln(entry.getKey() + " = " + ((FileItem) entry.getValue()).getName());
		}
	}

	public void printCookies()
	{
		Cookie[] cookies = rq.getCookies();
		for (int i = 0; cookies != null && i < cookies.length; i++)
			pln(cookies[i].getName() + " = " + cookies[i].getValue());
	}

	public void pln(Object message)
	{
		pln(message, MODE_DEBUG);
	}

	/**
	 * Debug messages print only when forDebug is set; any other mode always prints to standard
	 * output, prefixed with the mode.
	 */
	public void pln(Object message, String mode)
	{
		if (forDebug || !MODE_DEBUG.equals(mode))
			System.out.println(mode + " " + message);
	}

	/**
	 * Builds key=value pairs for the given keys in the order given, one pair per value, each
	 * URL-encoded as UTF-8 and joined by &; keys with no values add nothing. For example, name=Ann
	 * Lee and v=[1, "", <] give name=Ann+Lee&v=1&v=&v=%3C.
	 */
	public String getURLFromRP(String[] keys)
	{
		StringBuffer result = new StringBuffer();
		try
		{
			for (int i = 0; i < keys.length; i++)
			{
				String[] values = rq.getParameterValues(keys[i]);
				for (int j = 0; values != null && j < values.length; j++)
				{
					// Adds & only between pairs, never before the first pair.
					result.append(result.length() == 0 ? "" : "&").append(URLEncoder.encode(keys[i], "UTF-8"));
					result.append('=').append(URLEncoder.encode(values[j], "UTF-8"));
				}
			}
		}
		catch (IOException e)
		{
			// encode reports an unknown charset as an IOException; when that happens, the pairs
			// built so far are returned.
			pln(e, MODE_ERROR);
		}
		return result.toString();
	}

	public String initTableValue(String fieldName, int colIndex, int rowIndex)
	{
		// Reads a grid cell whose parameter name is field_column_row; for example, price, 2 and 0
		// read price_2_0.
		return initRP(fieldName + "_" + colIndex + "_" + rowIndex);
	}

	public UploadedFile getUploadedFile(FileItem fileItem)
	{
		if (fileItem == null)
			return null;
		String name = fileItem.getName();
		name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
		return new UploadedFile(name, fileItem.getContentType(), fileItem.get());
	}

	/**
	 * Returns the stored name, or null in three cases: the field has no file part, the client sent
	 * an empty file name, or the write fails. A null or empty outputFileName keeps the cleaned
	 * client name.
	 */
	public String uploadFileToServer(String fileItemName, String outputFileName, String uploadPath)
	{
		parseRequest();
		FileItem item = (FileItem) parsedFileItems.get(fileItemName);
		UploadedFile file = getUploadedFile(item);
		if (file == null || file.getFileName().length() == 0)
			return null;
		String name = outputFileName == null || outputFileName.length() == 0 ? file.getFileName() : outputFileName;
		try
		{
			item.write(new File(uploadPath, name));
			return name;
		}
		catch (Exception e)
		{
			pln(e, MODE_ERROR);
			return null;
		}
	}

	public String getWebApplicationPath()
	{
		return rq.getScheme() + "://" + rq.getServerName() + ":" + rq.getServerPort() + rq.getContextPath() + "/";
	}

	/**
	 * True only when a session was given and the session ID the client sent is still valid. A
	 * session created during this request without a client-sent ID fails the check. On failure the
	 * expiry message is written to wr and false is returned.
	 */
	public boolean checkSession(Writer wr, HttpServletRequest request, HttpSession session)
	{
		if (session != null && request.isRequestedSessionIdValid())
			return true;
		try
		{
			wr.write("Your session has expired, please log in again.\n");
		}
		catch (IOException e)
		{
			pln(e, MODE_ERROR);
		}
		return false;
	}

	/**
	 * The same check, with the last two arguments in the other order.
	 */
	public boolean checkSession(Writer wr, HttpSession session, HttpServletRequest request)
	{
		return checkSession(wr, request, session);
	}
}
