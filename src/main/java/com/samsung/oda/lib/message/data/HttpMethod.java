package com.samsung.oda.lib.message.data;

/**
 * <pre>HttpMethod</pre>
 *
 * - Supported method : GET or POST.
 *
 */
public enum HttpMethod {
	GET,
	POST
}
