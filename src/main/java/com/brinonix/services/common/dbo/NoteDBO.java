/*
 * Stores a note attached to a target within a project: who wrote it, when, its type and its text.
 * A new note is stamped with the current time in seconds, which fromArray may then overwrite.
 * fromArray and toArray exchange a seven-slot array in the order uuid, created timestamp, user id,
 * type, project UUID, target id, data text. CURRENT, V2 and V1 use the same layout, and any other
 * version throws. sanityCheckTarget validates a target id separately from the fields.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

public class NoteDBO extends UUIDKeyedDBObject {

    public static final String TYPE_KEY = "Note";

    public String getTypeKey() { return TYPE_KEY; }

    /**
     * Live only once a UUID that TextUtils.isEmpty does not treat as empty has been assigned.
     */
    public boolean isLive() {return ! TextUtils.isEmpty(getUuid());}

    /* Data elements */
    private int createdTimestamp = 0;
    private String userId = null;
    private String type = "";
    private String projectUuid = null;
    private String targetId = null;
    /**
     * dataKey appears in neither toArray, fromArray nor toString, so it is held only in memory.
     */
    private String dataKey = "";
    private String dataText = "";

    public NoteDBO() {
        // Seconds since the Unix epoch, narrowed to int; fromArray replaces it with the
        // transported value.
        createdTimestamp = (int)(System.currentTimeMillis() / 1000);
    }

    /* Getters */
    public int getCreatedTimestamp() { return this.createdTimestamp; }
    public String getDataKey() { return this.dataKey; }
    public String getDataText() { return this.dataText; }
    public String getProjectUuid() { return this.projectUuid; }
    public String getTargetId() { return this.targetId; }
    public String getType() { return this.type; }
    public String getUserId() { return this.userId; }

    /* Setters */
    public void setCreatedTimestamp(int createdTimestamp) { this.createdTimestamp = createdTimestamp; }
    public void setDataKey(String dataKey) { this.dataKey = dataKey; }
    public void setDataText(String dataText) { this.dataText = dataText; }
    public void setProjectUuid(String newProjectUuid) { this.projectUuid = newProjectUuid; }
    public void setTargetId(String targetId) { this.targetId = targetId; }
    public void setType(String type) { this.type = type; }
    public void setUserId(String userId) { this.userId = userId; }

    /**
     * Null means no target and passes; only a non-null id that TextUtils.isEmpty treats as empty
     * is rejected, e.g. "" throws while null does not.
     */
    public static void sanityCheckTarget(String targetId) throws APIException {
        if ((targetId != null) && (TextUtils.isEmpty(targetId))) {
            throw APIException.invalid(TYPE_KEY, "NoteTargetID");
        }
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("Note[");
        sb.append("uuid=" + getUuid() + ", ");
        sb.append("created=" + getCreatedTimestamp() + ", ");
        sb.append("userId=" + getUserId() + ", ");
        sb.append("type=" + getType() + ", ");
        sb.append("projectUuid=" + getProjectUuid() + ", ");
        sb.append("targetUuid=" + getTargetId() + ", ");
        sb.append("dataText=" + getDataText() + "]");
        return sb.toString();
    }

    public NoteDBO fromArray(Object[] ary) throws APIException { return fromArray(ary, Version.CURRENT); }
    /**
     * The version is checked before any field is written, so an unsupported version leaves the
     * note unchanged. Each slot passes the current field value to TextUtils as the fallback.
     */
    public NoteDBO fromArray(Object[] ary, Version version) throws APIException {
        if (version == Version.CURRENT) {
            checkArray(7, ary);
            setUuid(TextUtils.toString(ary[0], getUuid()));
            setCreatedTimestamp(TextUtils.toInt(ary[1], getCreatedTimestamp()));
            setUserId(TextUtils.toString(ary[2], getUserId()));
            setType(TextUtils.toString(ary[3], getType()));
            setProjectUuid(TextUtils.toString(ary[4], getProjectUuid()));
            setTargetId(TextUtils.toString(ary[5], getTargetId()));
            setDataText(TextUtils.toString(ary[6], getDataText()));
        } else if (version == Version.V2 || version == Version.V1) {
            checkArray(7, ary);
            setUuid(TextUtils.toString(ary[0], getUuid()));
            setCreatedTimestamp(TextUtils.toInt(ary[1], getCreatedTimestamp()));
            setUserId(TextUtils.toString(ary[2], getUserId()));
            setType(TextUtils.toString(ary[3], getType()));
            setProjectUuid(TextUtils.toString(ary[4], getProjectUuid()));
            setTargetId(TextUtils.toString(ary[5], getTargetId()));
            setDataText(TextUtils.toString(ary[6], getDataText()));
        } else throw APIException.unsupportedVersion(version);
        return this;
    }

    /**
     * Slot order must match fromArray, because both sides read the array by position.
     */
    public Object[] toArray() {
        return new Object[] {
                              getUuid(),
                              getCreatedTimestamp(),
                              getUserId(),
                              getType(),
                              getProjectUuid(),
                              getTargetId(),
                              getDataText()
                              };
    }
    public Object[] toArray(Version version) throws APIException {
        if (version == Version.CURRENT) {
            return toArray();
        } else if (version == Version.V2 || version == Version.V1) {
            return new Object[] {
                                  getUuid(),
                                  getCreatedTimestamp(),
                                  getUserId(),
                                  getType(),
                                  getProjectUuid(),
                                  getTargetId(),
                                  getDataText()
                                  };
        }
        throw APIException.unsupportedVersion(version);
    }
}
