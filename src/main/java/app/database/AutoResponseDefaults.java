/*
 * Lists the seed keyword and response strings, matched by position, that AutoResponseDbHelper
 * writes into a new table; both arrays hold four entries.
 */
package app.database;

public interface AutoResponseDefaults {
    public static final String[] defaultKeywords = {"screen_call_default_auto_response_keyword1", "screen_call_default_auto_response_keyword2", "screen_call_default_auto_response_keyword3", "screen_call_default_auto_response_keyword4"};
    public static final String[] defaultResponses = {"screen_call_default_auto_response1", "screen_call_default_auto_response2", "screen_call_default_auto_response3", "screen_call_default_auto_response4"};
}
