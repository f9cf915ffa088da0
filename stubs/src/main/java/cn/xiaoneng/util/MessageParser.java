// Stand-in for the chat SDK's message body reader: every attribute of the XML body by name, and each element's text under the element's name.
package cn.xiaoneng.util;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

public class MessageParser {

    /** Adds to into when given; what was read before an error is kept. */
    public static Map<String, String> parse(String xml, Map<String, String> into) {
        Map<String, String> map = into != null ? into : new HashMap<String, String>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            String element = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    element = parser.getName();
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        map.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    element = null;
                } else if (event == XmlPullParser.TEXT && element != null) {
                    String text = map.get(element);
                    map.put(element, text == null ? parser.getText() : text + parser.getText());
                }
            }
        } catch (Exception e) {
            Logger.e("Exception MessageParser:", e.toString());
        }
        return map;
    }
}
