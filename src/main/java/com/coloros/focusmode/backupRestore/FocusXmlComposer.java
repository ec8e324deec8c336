/*
 * One serializer writes into one StringWriter for the composer's whole life, so each call appends
 * to the same single document and a composer is meant for one export. Every step catches
 * IOException, IllegalArgumentException and IllegalStateException and only logs them, so a failed
 * step never throws to the caller; getXmlInfo then returns whatever text was written up to that
 * point.
 */
package com.coloros.focusmode.backupRestore;

import android.util.Xml;

import com.coloros.focusmode.database.entity.FocusHistory;

import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.StringWriter;

import app.util.Logger;

/**
 * Writes the focus history as XML: a ROOT element holding one FocusHistory.TABLE_NAME element per
 * row, whose attributes carry the row's columns. Call startCompose, then addOneRecorderRecord per
 * row, then endCompose before getXmlInfo.
 */
public class FocusXmlComposer {
    private static final String TAG = "FocusXmlComposer";
    /**
     * The only output target; getXmlInfo reads it back as a string.
     */
    private final StringWriter writer = new StringWriter();
    private final XmlSerializer serializer = Xml.newSerializer();

    public void startCompose() {
        try {
            serializer.setOutput(writer);
            // The encoding only names what the declaration states, since the output is a Java
            // string; true marks the document standalone.
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, BackupRestoreConstants.ROOT);
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            Logger.error(TAG, "startCompose", e);
        }
    }

    public void addOneRecorderRecord(FocusHistory history) {
        try {
            // Each row becomes one empty element; every value is written as a decimal string,
            // which FocusXmlParser reads back with Long.parseLong. The id is written too, though
            // the parser does not read it back.
            serializer.startTag(null, FocusHistory.TABLE_NAME);
            serializer.attribute(null, BackupRestoreConstants.ID, String.valueOf(history.id));
            serializer.attribute(null, BackupRestoreConstants.START, String.valueOf(history.startMillis));
            serializer.attribute(null, BackupRestoreConstants.DURATION, String.valueOf(history.durationMillis));
            serializer.attribute(null, BackupRestoreConstants.DAY_BEGIN, String.valueOf(history.dayBeginMillis));
            serializer.attribute(null, BackupRestoreConstants.STOP_COUNT, String.valueOf(history.stopCount));
            serializer.endTag(null, FocusHistory.TABLE_NAME);
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            Logger.error(TAG, "addOneRecorderRecord", e);
        }
    }

    public void endCompose() {
        try {
            serializer.endTag(null, BackupRestoreConstants.ROOT);
            // endDocument closes any start tags still open and flushes the serializer into the
            // writer.
            serializer.endDocument();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            Logger.error(TAG, "endCompose", e);
        }
    }

    public String getXmlInfo() {
        // Call after endCompose; before that the text can lack the closing ROOT tag and any output
        // still held by the serializer.
        return writer.toString();
    }
}
