/*
 * Parses an indentation-based outline into a map from each parent line to its direct child lines,
 * with CallSettingsMenuConfigParser supplying each line and its indent. parseConfig walks the
 * top-level lines, and when the next line is indented deeper it calls parseChildren, which
 * collects siblings at the first child's indent and recurses for deeper lines. The parser's
 * position is shared state, so each level resumes on the line where the deeper level stopped. On
 * engineering builds the result is logged.
 */
package app.feature;

import app.log.LogUtils;

import app.util2.BuildInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public final class CallSettingsMenuConfigLoader {

	public static void logValue(String value) {
		LogUtils.logInfo("CM.CallSettingsMenuConfigLoader", "\tvalue : %s", value);
	}

	public static void logEntry(String entry, List list) {
		LogUtils.logInfo("CM.CallSettingsMenuConfigLoader", "key : %s", entry);
		list.forEach((Consumer<String>) CallSettingsMenuConfigLoader::logValue);
	}

	public static Map<String, List<String>> parseConfig(InputStream rawResource) {
		Map<String, List<String>> parsedConfig = new HashMap();

		CallSettingsMenuConfigParser parser = new CallSettingsMenuConfigParser(rawResource);

		// the first line becomes the initial parent
		parser.nextLine();
		int indent = parser.getIndent();
		String key = parser.getLine();

		// A top-level line not followed by a deeper line gets no map entry.
		while (parser.nextLine()) {
			if (parser.getIndent() > indent) {
				parseChildren(parser, key, parsedConfig);
			}

			indent = parser.getIndent();
			key = parser.getLine();
		}

		if (BuildInfo.isEngBuild) {
			logConfig(parsedConfig);
		}

		return parsedConfig;
	}

	public static void logConfig(Map<String, List<String>> config) {
		config.forEach(CallSettingsMenuConfigLoader::logEntry);
	}

	public static void parseChildren(CallSettingsMenuConfigParser parser, String parentKey,
									  Map<String, List<String>> mapping) {

		List<String> valueList = new ArrayList<>();

		String firstChild = parser.getLine();
		int firstChildIndent = parser.getIndent();

		valueList.add(firstChild);

		// The loop ends on the first shallower line and leaves the parser on it, so the caller
		// continues from that line. Example: "ROOT", "  A", "    A1", "  B" gives {A:[A1],
		// ROOT:[A,B]}.
		while (parser.nextLine() && parser.getIndent() >= firstChildIndent) {
			if (parser.getIndent() > firstChildIndent) {
				parseChildren(parser, firstChild, mapping);

				// After recursion, the parser sits on a line shallower than the nested child. If
				// it is also shallower than this level, it belongs to an ancestor. Otherwise it is
				// taken as the next sibling here.
				if (parser.getIndent() < firstChildIndent) {
					break;
				}
			}
			firstChild = parser.getLine();
			valueList.add(firstChild);
		}

		if (!valueList.isEmpty()) {
			mapping.put(parentKey, valueList);
		}
	}
}
