/*
 * Loads a customer XML configuration into a DOM document once per process and answers
 * dot-separated path lookups against it. The single instance is built by the holder class on the
 * first getInstance call. Its constructor prefers customer.xml under the directory named by the
 * persist.sys.omc_path property. It falls back to /system/csc/customer.xml when that property
 * gives no path or that file is absent. findNode walks from the root element one child per path
 * segment through findChildNode, and getNodeText turns the node it finds into text.
 */
package app.cu.stub;

import android.os.SemSystemProperties;

import java.io.File;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.log.LogUtils;

public final class CscParser {
	public Document document;

	public CscParser() {
		LogUtils.logInfo("CU.CscParser", "CscParser(String fileName)");
		String omcFilePath = getOmcCustomerPath();
		if (omcFilePath == null || !new File(omcFilePath).exists()) {
			loadDocument("/system/csc/customer.xml");
		} else {
			loadDocument(omcFilePath);
		}
	}

	public static CscParser getInstance() {
		return SingletonHolder.getInstance();
	}

	public final String getOmcCustomerPath() {
		String omcPath = SemSystemProperties.get("persist.sys.omc_path");
		// Only a null value counts as absent; any other value is joined with /customer.xml, and
		// the constructor then checks that the file exists.
		if (omcPath != null) {
			return omcPath + "/customer.xml";
		}
		return null;
	}

	public String getNodeText(Node node) {
		if (node == null) {
			return null;
		}
		// Each child's node value is concatenated in document order; a child whose value is null,
		// such as an element, adds the text "null".
		if (node.getChildNodes().getLength() > 1) {
			StringBuilder builder = new StringBuilder();
			int length = node.getChildNodes().getLength();
			for (int i = 0; i < length; i++) {
				builder.append(node.getChildNodes().item(i).getNodeValue());
			}
			return builder.toString();
		}
		// With zero or one child, this returns the first child's value, or null for an element
		// with no children.
		return node.getFirstChild() == null ? null : node.getFirstChild().getNodeValue();
	}

	/**
	 * The JVM initialises instance on the first access to SingletonHolder, so the XML is parsed on
	 * the first getInstance call, and class initialisation makes that happen once.
	 */
	public static class SingletonHolder {
		public static final CscParser instance = new CscParser();

		public static CscParser getInstance() {
			return instance;
		}
	}

	/**
	 * A missing file or a parse failure is only logged and leaves document as it was, which is
	 * null on the first load, so later findNode calls return null.
	 */
	public final void loadDocument(String fileName) {
		LogUtils.logInfo("CU.CscParser", "update");
		DocumentBuilder builder = null;
		try {
			builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			LogUtils.logVerbose("CU.CscParser", "[CONFIG]ParserConfigurationException is occured");
		}
		File xmlFile = new File(fileName);
		if (xmlFile.exists() && builder != null) {
			LogUtils.logVerbose("CU.CscParser", "fileName + ", fileName);
			try {
				this.document = builder.parse(xmlFile);
				return;
			} catch (Exception e) {
				LogUtils.logVerbose("CU.CscParser", "%s is occured", e.toString());
				return;
			}
		}
		LogUtils.logVerbose("CU.CscParser", "update(%s): file not exist", fileName);
	}

	public Node findNode(String nodeTag) {
		if (nodeTag == null || this.document == null) {
			return null;
		}
		Node node = this.document.getDocumentElement();
		// For example, "Settings.Main" visits the root's child named Settings, then that child's
		// child named Main; the root's own name is not part of the path. An empty or all-dot path
		// has no tokens and returns the root element itself.
		StringTokenizer tokenizer = new StringTokenizer(nodeTag, ".");
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			// A missing segment sets node to null; the check at the next token ends the walk, and
			// after the last token the null is returned as is.
			if (node == null) {
				return null;
			}
			LogUtils.logInfo("CU.CscParser", "search token: %s", token);
			node = findChildNode(node, token);
		}
		return node;
	}

	public final Node findChildNode(Node parentNode, String nodeTag) {
		if (parentNode == null) {
			return null;
		}
		NodeList children = parentNode.getChildNodes();
		if (children == null) {
			return null;
		}
		int childCount = children.getLength();
		for (int i = 0; i < childCount; i++) {
			Node child = children.item(i);
			LogUtils.logInfo("CU.CscParser", "search chile: %s", child.getNodeName());
			// The first child whose name matches exactly, case included, wins; text and comment
			// children carry names such as #text, so they do not match a plain tag.
			if (child.getNodeName().equals(nodeTag)) {
				return child;
			}
		}
		return null;
	}
}
