/*
 * Reads a text template file, fills in placeholders and repeated blocks from DocumentTemplate
 * objects, and writes the result to another file. processTemplates applies the templates in array
 * order, and each one works on the output of the one before it. File text is read and written with
 * the platform default charset.
 */
package com.zenbetro.templates;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;

public class DocumentTemplateProcessor
{
	Vector templates;

	private String templateFilePath;

	public DocumentTemplateProcessor(String templateFilePath)
	{
		this.templates = new Vector();
		this.templateFilePath = templateFilePath;
	}

	public static String getDocumentTemplate(String templateFilePath)
	{
		return getDocumentTemplate(new File(templateFilePath));
	}

	public static String getDocumentTemplate(File templateFile)
	{
		FileInputStream fis = null;
		String fileContent = null;
		try
		{
			fis = new FileInputStream(templateFile);
			// available() is taken as the file length, and the file is read with a single read
			// call.
			byte[] b = new byte[fis.available()];
			fis.read(b);
			fileContent = new String(b);
		}
		catch (Exception ex)
		{
			// Any failure yields null, which processTemplates treats as "could not read".
			ex.printStackTrace();
			fileContent = null;
		}
		finally
		{
			try
			{
				// If opening the file failed, fis is still null. The exception from this close
				// attempt is swallowed.
				fis.close();
			}
			catch (Exception e)
			{
			}
		}
		return fileContent;
	}

	public static boolean saveDocumentTemplate(String fileContent, String newFileName)
	{
		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(newFileName);
			// A null fileContent throws here and is reported as false.
			byte[] b = fileContent.getBytes();
			fos.write(b);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
		finally
		{
			try
			{
				fos.close();
			}
			catch (Exception e)
			{
			}
		}
		return true;
	}

	public static String processTemplate(String content, DocumentTemplate template)
	{
		String result = new String(content);
		Map replacements = template.getReplacements();
		Iterator itr = replacements.keySet().iterator();
		while (itr.hasNext())
		{
			String key = itr.next().toString();
			String value = (String) replacements.get(key);
			if (value == null)
				continue;
			// The pattern is a regular expression built from the key, so regex characters in a key
			// keep their special meaning. quoteReplacement makes $ and \ in the value literal.
			result = result.replaceAll("<" + key + ">", Matcher.quoteReplacement(value));
		}
		Map subTemplates = template.getSubTemplates();
		itr = subTemplates.keySet().iterator();
		while (itr.hasNext())
		{
			String key = itr.next().toString();
			Object[] value = (Object[]) subTemplates.get(key);
			String beginStr = "<<" + key + ">>";
			String endStr = "<</" + key + ">>";
			// For each key, only the first block from its opening tag to the next matching closing
			// tag is expanded. A block with no closing tag is left untouched.
			int begin = result.indexOf(beginStr);
			if (begin == -1)
				continue;
			int end = result.indexOf(endStr, begin + beginStr.length());
			if (end == -1)
				continue;
			String subTemplate = result.substring(begin + beginStr.length(), end);
			String stResult = "";
			for (int i = 0; i < value.length; i++)
			{
				if (value[i] instanceof TemplatePart)
				{
					TemplatePart tp = (TemplatePart) value[i];
					DocumentTemplate dt = new DocumentTemplate();
					dt.setReplacements(tp.getReplacements());
					// Each part is rendered through a fresh DocumentTemplate that has no
					// sub-templates, so blocks nested inside the body are not expanded.
					stResult += processTemplate(subTemplate, dt);
				}
			}
			// The tags themselves are removed. If no part applies, the whole block collapses to an
			// empty string.
			result = result.substring(0, begin) + stResult + result.substring(end + endStr.length());
		}
		return result;
	}

	public String getTemplateFilePath()
	{
		return templateFilePath;
	}

	public void setTemplateFilePath(String templateFilePath)
	{
		this.templateFilePath = templateFilePath;
	}

	public Vector getTemplates()
	{
		return templates;
	}

	public void setTemplates(Vector templates)
	{
		this.templates = templates;
	}

	/**
	 * Returns false if the template file could not be read or the result could not be saved.
	 */
	public boolean processTemplates(DocumentTemplate[] templates, String outputFilePath)
	{
		String templateFileContent = getDocumentTemplate(templateFilePath);
		if (templateFileContent == null)
			return false;
		String resultContent = templateFileContent;
		for (int i = 0; i < templates.length; i++)
		{
			resultContent = processTemplate(resultContent, templates[i]);
		}
		return saveDocumentTemplate(resultContent, outputFilePath);
	}
}
