package app.feature;

import app.log.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

public final class CallSettingsMenuConfigParser {

	public Iterator<String> lineIterator;
	public String currentLine = null;
	public int currentIndent = 0;

	public CallSettingsMenuConfigParser(InputStream rawResource) {
		this.lineIterator = readLines(rawResource).iterator();
	}

	public static boolean isNonEmpty(String line) {
		return !line.isEmpty();
	}

	public static boolean isNotComment(String line) {
		return !line.startsWith("#");
	}

	public int getIndent() {
		return this.currentIndent;
	}

	public String getLine() {
		return this.currentLine;
	}

	/**
	 * Drops empty lines and lines starting with '#'. An indented '#' line is kept because its
	 * first character is whitespace.
	 */
	public final List<String> readLines(InputStream rawResource) {
		List<String> lineList = Collections.emptyList();
		try (BufferedReader br = new BufferedReader(new InputStreamReader(rawResource, Charset.defaultCharset()))) {
			lineList = br.lines()
					.filter(CallSettingsMenuConfigParser::isNonEmpty)
					.filter(CallSettingsMenuConfigParser::isNotComment)
					.collect(Collectors.toList());
		} catch (IOException e) {
			LogUtils.logInfo("CM.CallSettingsMenuConfigParser", e.toString());
		}

		return lineList;
	}

	/**
	 * At the end, line becomes null and indent 0, so callers' indent checks see the lowest level.
	 */
	public boolean nextLine() {
		if (this.lineIterator == null || !this.lineIterator.hasNext()) {
			this.currentLine = null;
			this.currentIndent = 0;
			return false;
		}

		String next = this.lineIterator.next();
		// indent is the number of whitespace characters; the last character is dropped
		this.currentIndent = (int) next.chars().filter(Character::isWhitespace).count();
		// Example: "\t\tKEY," gives indent 2 and line "KEY". Names must have no inner whitespace.
		// A whitespace-only line makes substring throw.
		this.currentLine = next.substring(this.currentIndent, next.length() - 1);
		return true;
	}

}
