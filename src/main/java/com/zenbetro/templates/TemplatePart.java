/*
 * Provides the placeholder values for one repeated copy of a sub-template block.
 */
package com.zenbetro.templates;

import java.util.HashMap;

public interface TemplatePart
{
	@SuppressWarnings("unchecked")
	public HashMap getReplacements();
}
