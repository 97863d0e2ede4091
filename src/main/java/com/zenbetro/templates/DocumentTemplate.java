/*
 * Holds the data for one pass of DocumentTemplateProcessor. Replacements map placeholder names to
 * strings, and sub-templates map block names to arrays of TemplatePart rows.
 */
package com.zenbetro.templates;

import java.util.HashMap;

public class DocumentTemplate
{
	/**
	 * Values must be Strings, because processTemplate casts each one. Null values are skipped.
	 */
	@SuppressWarnings("unchecked")
	private HashMap replacements;

	private HashMap subTemplates;

	public HashMap getReplacements()
	{
		return replacements;
	}

	public void setReplacements(HashMap replacements)
	{
		this.replacements = replacements;
	}

	public HashMap getSubTemplates()
	{
		return subTemplates;
	}

	public void setSubTemplates(HashMap subTemplates)
	{
		this.subTemplates = subTemplates;
	}

	public DocumentTemplate()
	{
		this.replacements = new HashMap();
		this.subTemplates = new HashMap();
	}

	public void addReplacement(Object key, Object value)
	{
		replacements.put(key, value);
	}

	/**
	 * Each TemplatePart in the array yields one copy of the named block, and any other element is
	 * ignored.
	 */
	public void addSubTemplate(Object key, Object[] value)
	{
		subTemplates.put(key, value);
	}
}
