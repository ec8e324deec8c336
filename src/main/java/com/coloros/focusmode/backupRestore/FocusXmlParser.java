package com.coloros.focusmode.backupRestore;

import android.util.Xml;

import com.coloros.focusmode.database.entity.FocusHistory;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import app.util.Logger;

/**
 * Reads back the XML written by FocusXmlComposer. The stored id is not taken over, so each restored
 * row gets a new id and rows already on the device stay untouched.
 */
public class FocusXmlParser {
    private static final String TAG = "FocusXmlParser";

    /**
     * Malformed content is logged; the rows read before the fault are returned.
     */
    public static List<FocusHistory> parse(String content) {
        List<FocusHistory> list = new ArrayList<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(content));
            // The first event is START_DOCUMENT, so the loop walks the whole document.
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Matching elements are read at any depth. ROOT and any other tags are passed
                // over.
                if (eventType == XmlPullParser.START_TAG && FocusHistory.TABLE_NAME.equals(parser.getName())) {
                    FocusHistory history = new FocusHistory();
                    history.startMillis = readLong(parser, BackupRestoreConstants.START);
                    history.durationMillis = readLong(parser, BackupRestoreConstants.DURATION);
                    history.dayBeginMillis = readLong(parser, BackupRestoreConstants.DAY_BEGIN);
                    history.stopCount = readLong(parser, BackupRestoreConstants.STOP_COUNT);
                    // A row is added only after all four attributes parse, so a bad number drops
                    // that row and ends parsing.
                    list.add(history);
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException | NumberFormatException e) {
            Logger.error(TAG, "parse", e);
        }
        return list;
    }

    /**
     * A missing attribute reads as 0.
     */
    private static long readLong(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        // A non-numeric value, such as start="abc", throws NumberFormatException, which parse
        // catches.
        return value == null ? 0L : Long.parseLong(value);
    }
}
