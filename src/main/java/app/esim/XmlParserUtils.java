package app.esim;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlParserUtils {

    /**
     * Advances the parser to the next start tag and checks that its name is the expected one.
     *
     * @param p    the parser to assert against
     * @param type the expected tag name
     */
    @SuppressWarnings("SameParameterValue")
    public static final void expectStartTag(XmlPullParser p, String type)
        throws XmlPullParserException, IOException {
        // next() runs before any check, so a start tag the parser already sits on is skipped and
        // the following one is tested.
        ensureStartTag(p);
        String got = p.getName();
        if (!got.equals(type)) {
            throw new XmlPullParserException("Unexpected start tag: found " + got + ", expected " + type);
        }
    }

    // Advances to the next start tag or to the end of the document, without failing.
    public static final void skipToStartTag(XmlPullParser p)
        throws XmlPullParserException, IOException {
        // Callers must check for END_DOCUMENT themselves, because a miss raises no exception.
        int type;
        //noinspection StatementWithEmptyBody
        while ((type = p.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
        }
    }

    /**
     * Throws if the document ends first. End tags and text in between are consumed, so the match
     * may lie outside the current element.
     */
    private static void ensureStartTag(XmlPullParser p)
        throws XmlPullParserException, IOException {

        int type;
        //noinspection StatementWithEmptyBody
        while ((type = p.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
        }

        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }
    }
}
