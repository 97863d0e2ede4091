/*
 * Saves a template to a temporary folder, fills it with one replacement and a repeated block of
 * three parts, then reads the output file back. It also checks that a missing template, or a
 * target that cannot be written, makes the processor return false.
 */
package com.zenbetro.templates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DocumentTemplateProcessorTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void fillsTemplateIntoOutputFile() throws Exception
	{
		String template = new File(folder.getRoot(), "letter.tpl").getPath();
		String output = new File(folder.getRoot(), "letter.txt").getPath();
		assertTrue(DocumentTemplateProcessor.saveDocumentTemplate("Dear <name>:<<line>> <item>;<</line>>", template));
		DocumentTemplate dt = new DocumentTemplate();
		// The value holds $1 and a backslash, which must reach the output unchanged rather than be
		// read as a group reference or an escape.
		dt.addReplacement("name", "Ann $1 \\ Lee");
		TemplatePart[] lines = new TemplatePart[3];
		for (int i = 0; i < lines.length; i++)
		{
			HashMap replacements = new HashMap();
			replacements.put("item", "item" + i);
			lines[i] = () -> replacements;
		}
		dt.addSubTemplate("line", lines);
		assertTrue(new DocumentTemplateProcessor(template).processTemplates(new DocumentTemplate[] { dt }, output));
		assertEquals("Dear Ann $1 \\ Lee: item0; item1; item2;", DocumentTemplateProcessor.getDocumentTemplate(output));

		// A template path that does not exist makes processTemplates return false.
		assertFalse(new DocumentTemplateProcessor(output + ".none").processTemplates(new DocumentTemplate[] { dt }, output));
		// The target's parent is a regular file, so the path cannot be created and saving returns
		// false.
		assertFalse(DocumentTemplateProcessor.saveDocumentTemplate("x", new File(output, "none/x.txt").getPath()));
	}
}
