/*
 * Declares the contract for a per-request web controller. It holds the servlet request and
 * session, the state of a Commons FileUpload multipart parse, a resource bundle, and flags for
 * printing, debug and initialization. Most methods are overloaded lookups that take a key and
 * return a String, boolean, int, long, double, Date or array, often with a default value and flags
 * controlling emptiness, escaping, trimming or null checks. The remaining methods handle printing
 * messages and values, building URLs, reading table cells, handling uploaded files and checking
 * sessions.
 */
package com.zenbetro.web;

import com.zenbetro.web.utils.UploadedFile;

import java.io.Writer;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.DiskFileUpload;
import org.apache.commons.fileupload.FileItem;

public interface WebApplicationControllerInterface
{
	/**
	 * Interface fields are implicitly public static final. These four hold bracketed labels, and
	 * the mode parameter of pln takes a String.
	 */
	public final static String MODE_DEBUG = "[DEBUG]";

	public final static String MODE_INFO = "[INFO]";

	public final static String MODE_ERROR = "[ERROR]";

	public final static String MODE_WARNING = "[WARNING]";

	public boolean isForPrinting();

	public void setForPrinting(boolean forPrinting);

	public HttpServletRequest getRq();

	public void setRq(HttpServletRequest rq);

	public HttpSession getSession();

	public void setSession(HttpSession session);

	public boolean isInitialized();

	public void setInitialized(boolean initialized);

	public boolean isForDebug();

	public void setForDebug(boolean forDebug);

	public String getRootPath();

	public void setRootPath(String rootPath);

	/**
	 * DiskFileUpload and FileItem come from Apache Commons FileUpload. The parsed item maps and
	 * the request item list hold the results of a multipart request.
	 */
	public DiskFileUpload getDfu();

	public void setDfu(DiskFileUpload dfu);

	public List getRequestItems();

	/**
	 * Interface methods are implicitly public, so this and setParsedItems are public even without
	 * the modifier.
	 */
	void setRequestItems(List requestItems);

	public HashMap getParsedFileItems();

	public void setParsedFileItems(HashMap parsedFileItems);

	public HashMap getParsedItems();

	void setParsedItems(HashMap parsedItems);

	public ResourceBundle getResourceBundle();

	public void setResourceBundle(ResourceBundle resourceBundle);

	public String checkOutString(String value);

	public String initRP(String key, boolean canBeEmpty);

	public String initRP(String key, boolean canBeEmpty, boolean escape);

	public String initRP(String key);

	public String initRP(String key, String defaultValue);

	public String initRP(String key, String defaultValue, boolean canBeEmpty);

	/**
	 * The longest overload takes every option. The shorter overloads drop trailing flags or swap
	 * the default value for a canBeEmpty flag.
	 */
	public String initRP(String key, String defaultValue, boolean canBeEmpty, boolean brConversion);

	public String initRP(String key, String defaultValue, boolean canBeEmpty, boolean brConversion, boolean checkNull);

	public boolean initRBP(String key, boolean defaultValue);

	public int initRIP(String key, int defaultValue);

	public long initRLP(String key, long defaultValue);

	public double initRDP(String key, double defaultValue);

	/**
	 * Overloads initRDP by parameter types: this form returns a Date parsed with a format string,
	 * while the other returns a double.
	 */
	public Date initRDP(String key, Date defaultValue, String format);

	/**
	 * Array forms return every value for the key. initRIPS returns ints and takes one default
	 * value used for the elements.
	 */
	public String[] initRPS(String key, boolean canBeEmpty, boolean abstainFromCheck);

	public String[] initRPS(String key);

	public int[] initRIPS(String key, int defaultValue);

	public String initSP(String key, boolean canBeEmpty);

	public String initSP(String key, boolean canBeEmpty, boolean escape);

	public String initSP(String key);

	public String initSP(String key, String defaultValue);

	public String initSP(String key, String defaultValue, boolean brConversion);

	public String initSP(String key, String defaultValue, boolean brConversion, boolean checkNull);

	public boolean initSBP(String key, boolean defaultValue);

	public int initSIP(String key, int defaultValue);

	public long initSLP(String key, long defaultValue);

	public double initSDP(String key, double defaultValue);

	public Date initSDP(String key, Date defaultValue, String format);

	public String initPP(String key, boolean canBeEmpty);

	public String initPP(String key, boolean canBeEmpty, boolean trim);

	public String initPP(String key);

	public String initPP(String key, String defaultValue);

	public String initPP(String key, String defaultValue, boolean brConversion);

	public String initPP(String key, String defaultValue, boolean brConversion, boolean checkNull);

	public boolean initPBP(String key, boolean defaultValue);

	public int initPIP(String key, int defaultValue);

	public long initPLP(String key, long defaultValue);

	public double initPDP(String key, double defaultValue);

	public String initCookie(String key, boolean canBeEmpty);

	public String initCookie(String key, boolean canBeEmpty, boolean escape);

	public String initCookie(String key);

	public String initCookie(String key, String defaultValue);

	public String initCookie(String key, String defaultValue, boolean brConversion);

	public String initCookie(String key, String defaultValue, boolean brConversion, boolean checkNull);

	public void printRP();

	public void printPP();

	public void printCookies();

	public void pln(Object message);

	public void pln(Object message, String mode);

	public String getURLFromRP(String[] keys);

	public String initTableValue(String fieldName, int colIndex, int rowIndex);

	/**
	 * Converts a Commons FileUpload FileItem into the program's UploadedFile type.
	 */
	public UploadedFile getUploadedFile(FileItem fileItem);

	/**
	 * Takes the upload item's name, a target file name and a directory, and returns a String.
	 */
	public String uploadFileToServer(String fileItemName, String outputFileName, String uploadPath);

	public String getWebApplicationPath();

	public boolean checkSession(Writer wr, HttpServletRequest request, HttpSession session);

	/**
	 * Both checkSession overloads take the same three arguments in a different order, so either
	 * order compiles.
	 */
	public boolean checkSession(Writer wr, HttpSession session, HttpServletRequest request);
}
