/*
 * Represents one positional argument of a message: the owning message UUID, its position, whether
 * the value is a literal string or a key, and the value itself. MessageDBO creates and renumbers
 * these when its argument list is set, and packs their datatypes into its indirection mask.
 * fromArray and toArray exchange a five-slot array in the order uuid, message UUID, sequence,
 * datatype, value. CURRENT, V2 and V1 share that layout, and other versions are rejected. clone
 * gives a field-by-field copy, which MessageDBO uses when it copies its argument list.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

public class MessageArgDBO extends UUIDKeyedDBObject implements Cloneable {
    public static final String TYPE_KEY = "Message";

    public String getTypeKey() { return TYPE_KEY; }

    /**
     * Always reports live, unlike the records that test their UUID.
     */
    public boolean isLive() { return true; }
	
    public static final Class<MessageArgDBO> CLASS = MessageArgDBO.class;

    private String messageUuid=null;
    /**
     * Zero-based position within the owning message; MessageDBO overwrites it with the list index
     * whenever arguments are added or replaced.
     */
    private int sequence=0;
    /**
     * STRING means the value is used literally; KEY means the value is itself a message key, as
     * MessageDBO's indirection mask records.
     */
    private Datatype datatype=Datatype.STRING;
    private String value="";
    /**
     * Held only in memory: neither the array form nor toString carries it.
     */
    private String valueKey=null;
    
    public MessageArgDBO() {}
    public MessageArgDBO(String messageUuid, int sequence, Datatype datatype, String value) {
        this.messageUuid=messageUuid;
        this.sequence=sequence;
        this.datatype=datatype;
        this.value=value;
    }
    
    public String getMessageUuid() { return messageUuid; }
    public int getSequence() { return sequence; }
    public Datatype getDatatype() { return datatype; }
    public String getValue() { return value; }
    public String getValueKey() { return valueKey; }
    
    public void setMessageUuid(String messageUuid) { this.messageUuid=messageUuid; }
    public void setSequence(int sequence) { this.sequence=sequence; }
    public void setDatatype(Datatype datatype) { this.datatype=datatype; }
    public void setValue(String value) { this.value=value; }
    public void setValueKey(String valueKey) { this.valueKey=valueKey; }
    
    /**
     * Rejects a message UUID that TextUtils.isEmpty treats as empty, and reports it under this
     * type key.
     */
    public static void sanityCheckMessageUuid(String uuid) throws APIException { if (TextUtils.isEmpty(uuid)) throw APIException.invalid(TYPE_KEY, "UUID"); }
	
    public String toString() {
        return new StringBuilder("MessageArg[").
            append("uuid=" + getUuid() + ", ").
            append("messageUuid=" + getMessageUuid() + ", ").
            append("sequence=" + getSequence() + ", ").
            append("datatype=" + getDatatype() + ", ").
            append("value=" + getValue() + "] ").toString();
    }
    
    public enum Datatype {
        STRING("string"),
        KEY("key");
        public final String code;
        Datatype(String code) { this.code=code; }
        /**
         * Only the exact lowercase "key" gives KEY; every other string, e.g. "KEY" or "string",
         * gives STRING.
         */
        public static Datatype fromDB(String c) { return c.equals("key")?KEY:STRING; }
        public static final Class<Datatype> CLASS = Datatype.class;
        /**
         * Non-String input, including null, returns null without consulting TextUtils.toEnum.
         */
        public static Datatype fromObject(Object obj) throws APIException {
            if (!(obj instanceof String)) return null;
            return TextUtils.toEnum(CLASS, (String)obj);
        }
    }
    
    public MessageArgDBO fromArray(Object[] ary) throws APIException { return fromArray(ary, Version.CURRENT); }
    public MessageArgDBO fromArray(Object[] ary, Version version) throws APIException {
        if (version == Version.CURRENT) {
            checkArray(5, ary);
            setUuid(TextUtils.toString(ary[0], getUuid()));
            setMessageUuid(TextUtils.toString(ary[1], getMessageUuid()));
            setSequence(TextUtils.toInt(ary[2], getSequence()));
            // The sequence read here is overwritten once this argument is placed into a MessageDBO
            // through setArgs or addArg.
            setDatatype(MessageArgDBO.Datatype.fromObject(ary[3]));
            setValue(TextUtils.toString(ary[4], getValue()));
            return this;
        } else if (version == Version.V2 || version == Version.V1) {
            checkArray(5, ary);
            setUuid(TextUtils.toString(ary[0], getUuid()));
            setMessageUuid(TextUtils.toString(ary[1], getMessageUuid()));
            setSequence(TextUtils.toInt(ary[2], getSequence()));
            setDatatype(MessageArgDBO.Datatype.fromObject(ary[3]));
            setValue(TextUtils.toString(ary[4], getValue()));
            return this;
        }
        throw APIException.unsupportedVersion(version);
    }

    public Object[] toArray() {
        return new Object[] {
            getUuid(),
            getMessageUuid(),
            getSequence(),
            getDatatype(),
            getValue()
        };
    }
    public Object[] toArray(Version version) throws APIException {
        if (version == Version.CURRENT) {
            return toArray();
        } else if (version == Version.V2 || version == Version.V1) {
            return new Object[] {
                getUuid(),
                getMessageUuid(),
                getSequence(),
                getDatatype(),
                getValue()
            };
        }
        throw APIException.unsupportedVersion(version);
    }

    /**
     * A shallow copy is enough for the fields declared here, because each is a String, an int or
     * an enum value, all immutable, so changing the copy's fields leaves the original alone.
     */
    @Override
    public MessageArgDBO clone() {
        try {
            return (MessageArgDBO)super.clone();
        } catch (CloneNotSupportedException cnse) { throw new UnsupportedOperationException(cnse); }
    }
}
