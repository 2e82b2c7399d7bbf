package com.obratix.android.utils;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows the text as typed but hides line breaks, replacing '\n' and '\r' with a zero width
 * no-break space.
 */
public class ObraTixTransformationMethod extends ReplacementTransformationMethod {
	/**
	 * ORIGINAL and REPLACEMENT must be the same length; each index maps to the same index. Only
	 * the display changes, and the text itself keeps its line breaks.
	 */
	private static final char[] ORIGINAL = { '\n', '\r' };
	private static final char[] REPLACEMENT = { '\uFEFF', '\uFEFF' };

	@Override
	protected char[] getOriginal() {
		return ORIGINAL;
	}

	@Override
	protected char[] getReplacement() {
		return REPLACEMENT;
	}
}
