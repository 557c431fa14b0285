/*
 * Models a message: a severity, a message key, an ordered list of MessageArgDBO arguments, and
 * context such as timestamp, user, process and component. Each argument is either a literal or a
 * key, and the indirection mask packs that choice into one int. So setArgs must run before
 * setIndirectionMask, which only relabels arguments already present. translate hands the message
 * to a Localizer held in a static field shared by every instance. fromArray and toArray exchange a
 * ten-slot array: slot 8 holds the mask and slot 9 the argument values as strings.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.Localizer;
import com.brinonix.services.common.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageDBO extends UUIDKeyedDBObject implements Cloneable {

    public static final String TYPE_KEY = "Message";

    public String getTypeKey() { return TYPE_KEY; }
    
    public boolean isLive() { return true; }
    
    public static final Class<MessageDBO> CLASS = MessageDBO.class;
    
    public enum Severity {
        ERROR('E'),
        WARNING('W'),
        INFO('I'),
        AUDIT('A');
        public final char code;
        Severity(char code) { this.code=code; }
        public static Severity fromDB(char c) {
            switch(c) {
                case 'A': return AUDIT;
                case 'I': return INFO;
                case 'W': return WARNING;
                case 'E': return ERROR;
            }
            return ERROR;
        }
        public static final Class<Severity> CLASS = Severity.class;
        public static Severity fromObject(Object obj) throws APIException {
            if (!(obj instanceof String)) return null;
            return TextUtils.toEnum(CLASS, (String)obj);
        }
    }
    
    /**
     * Static and shared by every MessageDBO, so setLocalizer changes rendering for all instances
     * at once.
     */
    private static Localizer localizer = Localizer.Generic.INSTANCE;
    /**
     * Seconds since the Unix epoch, narrowed to int by the constructors and by the no-argument
     * setTimestamp.
     */
    private int timestamp=0;
    private String userUuid="";
    private int processId=0;
    private Severity severity=Severity.INFO;
    private String type="";
    private String messageKey="";
    /**
     * Owned by this message: setArgs copies entries into this list instead of adopting the
     * caller's list, and clone replaces it with a copy.
     */
    private List<MessageArgDBO> args=new ArrayList<MessageArgDBO>();
    private String componentUuid=null;
    
    public MessageDBO() {}
    /**
     * The mask is applied only after setArgs has built the arguments, because setIndirectionMask
     * walks the existing list; with null args the mask is dropped. Example: mask 1 with args
     * "a","b" makes "a" a KEY and "b" a STRING.
     */
    public MessageDBO(int indirectionMask, Severity severity, String messageKey, String... args) {
        this.severity=severity;
        this.messageKey=messageKey;
        if(args!=null) {
            this.setArgs(args);
            this.setIndirectionMask(indirectionMask);
        }
        this.timestamp=(int)(System.currentTimeMillis()/1000);
    }
    /**
     * With no mask applied, every argument keeps the MessageArgDBO default datatype, STRING.
     */
    public MessageDBO(Severity severity, String messageKey, String... args) {
        this.severity=severity;
        this.messageKey=messageKey;
        if(args!=null) {
            this.setArgs(args);
        }
        this.timestamp=(int)(System.currentTimeMillis()/1000);
    }

    public static Localizer getLocalizer() {
        return MessageDBO.localizer;
    }

    public static void setLocalizer(Localizer localizer) {
        MessageDBO.localizer = localizer;
    }

    public List<MessageArgDBO> getArgs() { return args; }

    public String getComponentUuid() { return componentUuid; }

    public String getMessageKey() { return messageKey; }

    public int getProcessId() { return processId; }

    public Severity getSeverity() { return severity; }

    public int getTimestamp() { return timestamp; }

    public String getType() { return type; }

    public String getUserUuid() { return userUuid; }

    // Bit i is set when argument i is a message key rather than a literal value.
    public int getIndirectionMask() {
        // Example: datatypes KEY, STRING, KEY give 1 | 4 = 5.
        int mask=0;
        for (int i=0; i<args.size(); ++i) {
            if(args.get(i).getDatatype()==MessageArgDBO.Datatype.KEY)
                mask=mask | (1<<i);
        }
        return mask;
    }

    /**
     * Any Throwable from the configured localizer falls back to the generic rendering, so a
     * failing localizer does not stop the message from being rendered. ThreadDeath is rethrown
     * first so that a stopped thread still stops.
     */
    public String translate() {
        try {
            return localizer.render(this);
        } catch (ThreadDeath td) {
            throw td;
        } catch (Throwable e) {
            return Localizer.Generic.INSTANCE.render(this);
        }
    }

    /**
     * The sequence is the list size before adding, so the third argument gets 2. The argument
     * takes this message's current UUID, so a later setUuid leaves earlier arguments with the old
     * one.
     */
    public void addArg(MessageArgDBO newArg) {
        newArg.setMessageUuid(this.getUuid());
        newArg.setSequence(args.size());
        args.add(newArg);
    }

    /**
     * Copies the references, then renumbers from 0 and stamps this message's UUID on each, so the
     * caller's argument objects are changed in place. Their datatypes are kept, and a null list
     * leaves the arguments empty.
     */
    public void setArgs(List<MessageArgDBO> newArgList) {
        args.clear();
        if (newArgList != null) { 
            args.addAll(newArgList); 
            for (int i = 0; i < args.size(); ++i) {
                args.get(i).setSequence(i);
                args.get(i).setMessageUuid(this.getUuid());
            }
        }
    }

    /**
     * The array must be non-null, which is why both constructors check before calling. Each value
     * becomes a fresh STRING argument.
     */
    public void setArgs(String newArgList[]) {
        args.clear();
        for (int i = 0; i < newArgList.length; ++i) {
            MessageArgDBO arg = new MessageArgDBO();
            arg.setSequence(i);
            arg.setValue(newArgList[i]);
            arg.setMessageUuid(this.uuid);
            args.add(arg);
        }
    }

    public void setComponentUuid(String componentUuid) { this.componentUuid = componentUuid; }

    public void setMessageKey(String messageKey) { this.messageKey = messageKey; }

    public void setProcessId(int processId) { this.processId = processId; }

    /**
     * Null is ignored, so a non-String severity slot in fromArray leaves the current severity in
     * place.
     */
    public void setSeverity(Severity severity) {
        if (severity != null) { this.severity = severity; }
    }

    public void setTimestamp(int timestamp) { this.timestamp = timestamp; }
    public void setTimestamp() { this.timestamp=(int)(System.currentTimeMillis()/1000); }

    public void setType(String type) { this.type = type; }

    public void setUserUuid(String userUuid) { this.userUuid = userUuid; }

    /**
     * Consumes one low bit per argument and shifts right after each, so bits beyond the argument
     * count are ignored. Example: mask 6 (binary 110) over three arguments gives STRING, KEY, KEY.
     */
    public void setIndirectionMask(int mask) {
        for (MessageArgDBO arg:args) {
            arg.setDatatype((mask&1)==1 ? MessageArgDBO.Datatype.KEY : MessageArgDBO.Datatype.STRING);
            mask=mask>>1;
        }
    }
    
    /**
     * The test for what counts as no user is left to UserDBO.isNone.
     */
    public static void sanityCheckUserUuid(String id) throws APIException { if (UserDBO.isNone(id)) throw APIException.invalid(TYPE_KEY, "ID"); }
    /**
     * Zero passes; only negative ids are rejected.
     */
    public static void sanityCheckProcessId(int id) throws APIException { if (id < 0) throw APIException.invalid("Process", "ID"); }
	
    /**
     * Only the argument values appear, joined with '|'; their datatypes show through the
     * indirection mask.
     */
    public String toString() {
        String argList[];
        args = this.getArgs(); 
        argList = new String[args.size()]; 
        for (int i = 0; i < args.size(); i++) { argList[i] = args.get(i).getValue(); } 
        StringBuilder sb = new StringBuilder("Message[");
        sb.append("uuid=" + getUuid() + ", ");
        sb.append("timestamp=" + getTimestamp() + ", ");
        sb.append("userUuid=" + getUserUuid() + ", ");
        sb.append("processId=" + getProcessId() + ", ");
        sb.append("severity=" + getSeverity() + ", ");
        sb.append("type=" + getType() + ", ");
        sb.append("componentUuid=" + getComponentUuid() + ", ");
        sb.append("messageKey=" + getMessageKey() + ", ");
        sb.append("indirectionMask=" + getIndirectionMask() + ", ");
        sb.append("args={" + TextUtils.join('|', argList) + "}]");
        return sb.toString();
    }
    
    public MessageDBO fromArray(Object[] ary) throws APIException { return fromArray(ary, Version.CURRENT); }
    public MessageDBO fromArray(Object[] ary, Version version) throws APIException {
        if (version == Version.CURRENT) {
            checkArray(10, ary);
            setUuid(TextUtils.toString(ary[0], getUuid()));
            setTimestamp(TextUtils.toInt(ary[1], getTimestamp()));
            setUserUuid(TextUtils.toString(ary[2], getUserUuid()));
            setProcessId(TextUtils.toInt(ary[3], getProcessId()));
            // Severity.fromObject returns null for non-String input, and setSeverity then keeps
            // the current value.
            setSeverity(Severity.fromObject(ary[4]));
            setType(TextUtils.toString(ary[5], getType()));
            setComponentUuid(TextUtils.toString(ary[6], getComponentUuid()));
            setMessageKey(TextUtils.toString(ary[7], getMessageKey()));
            // Slot 9 is read before slot 8 because the mask can only be applied to arguments that
            // already exist. setUuid has already run, so the new arguments carry the incoming
            // message UUID. String.valueOf turns a null element into "null". If the slot is not an
            // array, the existing arguments are kept.
            Object o = ary[9];
            if (o instanceof Object[]) {
                Object[] objAry = (Object[])o;
                String[] args = new String[objAry.length];
                for (int i=0; i<objAry.length; ++i) args[i]=String.valueOf(objAry[i]);
                setArgs(args);
            }
            // The mask computed from the current arguments is passed to TextUtils.toInt as the
            // fallback.
            setIndirectionMask(TextUtils.toInt(ary[8],getIndirectionMask()));
        } else if (version == Version.V2 || version == Version.V1) {
            checkArray(10, ary);
            setUuid(TextUtils.toString(ary[0], getUuid()));
            setTimestamp(TextUtils.toInt(ary[1], getTimestamp()));
            setUserUuid(TextUtils.toString(ary[2], getUserUuid()));
            setProcessId(TextUtils.toInt(ary[3], getProcessId()));
            setSeverity(Severity.fromObject(ary[4]));
            setType(TextUtils.toString(ary[5], getType()));
            setComponentUuid(TextUtils.toString(ary[6], getComponentUuid()));
            setMessageKey(TextUtils.toString(ary[7], getMessageKey()));
            Object o = ary[9];
            if (o instanceof Object[]) {
                Object[] objAry = (Object[])o;
                String[] args = new String[objAry.length];
                for (int i=0; i<objAry.length; ++i) args[i]=String.valueOf(objAry[i]);
                setArgs(args);
            }
            setIndirectionMask(TextUtils.toInt(ary[8],getIndirectionMask()));
        } else throw APIException.unsupportedVersion(version);
        return this;
    }

    /**
     * Slot 9 carries only the values; the datatypes travel in slot 8 as the mask, which fromArray
     * needs to rebuild KEY arguments.
     */
    public Object[] toArray() {
        String argList[];
        args = this.getArgs(); 
        argList = new String[args.size()]; 
        for (int i = 0; i < args.size(); i++) { argList[i] = args.get(i).getValue(); } 
        return new Object[] {
            getUuid(),
            getTimestamp(),
            getUserUuid(),
            getProcessId(),
            getSeverity(),
            getType(),
            getComponentUuid(),
            getMessageKey(),
            getIndirectionMask(),
            argList
        };
    }
    public Object[] toArray(Version version) throws APIException {
        if (version == Version.CURRENT) {
            return toArray();
        } else if (version == Version.V2 || version == Version.V1) {
            String argList[];
            args = this.getArgs(); 
            argList = new String[args.size()]; 
            for (int i = 0; i < args.size(); i++) { argList[i] = args.get(i).getValue(); } 
            return new Object[] {
                getUuid(),
                getTimestamp(),
                getUserUuid(),
                getProcessId(),
                getSeverity(),
                getType(),
                getComponentUuid(),
                getMessageKey(),
                getIndirectionMask(),
                argList
            };
        }
        throw APIException.unsupportedVersion(version);
    }
    
    /**
     * Mask 21 (binary 10101) marks arguments 0, 2 and 4, the three object types, as keys and
     * leaves the three names literal.
     */
    public static MessageDBO inUse(String objectType1, String objectName1, String objectType2, String objectName2, String objectType3, String objectName3) {
    	return message(21, "GenericInUseChild", objectType1, objectName1, objectType2, objectName2, objectType3, objectName3);
    }
    /**
     * Mask 5 (binary 101) makes the two object types keys and leaves the two names literal.
     */
    public static MessageDBO inUse(String objectType1, String objectName1, String objectType2, String objectName2) {
    	return message(5, "GenericInUse", objectType1, objectName1, objectType2, objectName2);
    }
    /**
     * Messages built here always have AUDIT severity and are stamped with the current time.
     */
    public static MessageDBO message(int mask, String messageKey, String... args) {
    	return new MessageDBO(mask, Severity.AUDIT, messageKey, args);
    }

    /**
     * Deep-copies the argument list, so edits to the clone's arguments leave the original's
     * untouched. The other fields are shared by reference, which is enough for the Strings, ints
     * and enum held here.
     */
    @Override
    public MessageDBO clone() {
        try {
            MessageDBO clone = (MessageDBO)super.clone();
            clone.args = new ArrayList<MessageArgDBO>(args.size());
            for (MessageArgDBO arg:args) clone.args.add(arg.clone());
            return clone;
        } catch (CloneNotSupportedException cnse) { throw new UnsupportedOperationException(cnse); }
    }
}
