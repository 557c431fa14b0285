/*
 * Holds one step's settings as a mutable record keyed by a UUID, and converts it to and from a
 * fixed 29-slot positional array. fromArray and toArray use the same index order, and the
 * versioned overloads accept CURRENT, V1 and V2 with that one layout. The nested enums turn
 * single-letter or word codes into constants, falling back to a default for unknown codes.
 * sanityCheck is a static check that rejects a step with no UUID or project UUID and fills in an
 * empty directory. Equality, hashing and liveness depend only on the UUID, so clone yields a
 * non-live copy that does not equal its source.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

public class StepDBO extends UUIDKeyedDBObject {

    public static final String TYPE_KEY = "Step";

    @Override
    public String getTypeKey() {
        return TYPE_KEY;
    }

    /**
     * A step counts as live only once its UUID is non-empty, so a fresh instance or a clone
     * reports false.
     */
    @Override
    public boolean isLive() {
        return !TextUtils.isEmpty(getUuid());
    }

    public static final char FLAG_DEACTIVATE = 'D'; // this step is deactivated

    /**
     * Failure policy, held as a one-character code per constant.
     */
    public enum OnFail {
        HALT('H'),
        CONTINUE('C');

        public final char code;

        private OnFail(char code) {
            this.code = code;
        }

        /**
         * Any code other than 'C' or 'H' maps to HALT, so 'X' gives HALT, even though a new
         * StepDBO starts with CONTINUE.
         */
        public static OnFail fromDB(char code) {
            switch (code) {
                case 'C':
                    return CONTINUE;
                case 'H':
                    return HALT;
            }
            return HALT;
        }

        public static final Class<OnFail> CLASS = OnFail.class;

        /**
         * Delegates to TextUtils.toEnum with the class token, so the parsing rules belong to that
         * helper, not to fromDB.
         */
        public static OnFail fromObject(Object obj) throws APIException {
            return TextUtils.toEnum(CLASS, obj);
        }
    }

    /**
     * Threading mode, held as a one-character code per constant.
     */
    public enum Threaded {
        NO('N'),
        YES('Y'),
        JOIN('J');

        public final char code;

        Threaded(char code) {
            this.code = code;
        }

        /**
         * Unrecognized codes fall back to NO, which is also the field default, so 'X' and an unset
         * step agree.
         */
        public static Threaded fromDB(char code) {
            switch (code) {
                case 'N':
                    return NO;
                case 'Y':
                    return YES;
                case 'J':
                    return JOIN;
            }
            return NO;
        }

        public static final Class<Threaded> CLASS = Threaded.class;

        public static Threaded fromObject(Object obj) throws APIException {
            return TextUtils.toEnum(CLASS, obj);
        }
    }

    /**
     * Step kinds whose stored strings match the constant names exactly.
     */
    public enum StepType {
        WHILE("WHILE"),
        FOR("FOR"),
        REGULAR("REGULAR"),
        INLINE("INLINE"),
        IF("IF");

        public final String type;

        StepType(String type) {
            this.type = type;
        }

        /**
         * Matching is exact and case-sensitive: "while" or null fails every equals test and falls
         * through to REGULAR.
         */
        public static StepType fromDB(String type) {
            if (WHILE.type.equals(type)) {
                return WHILE;
            } else if (FOR.type.equals(type)) {
                return FOR;
            } else if (REGULAR.type.equals(type)) {
                return REGULAR;
            } else if (INLINE.type.equals(type)) {
                return INLINE;
            } else if (IF.type.equals(type)) {
                return IF;
            } else {
                return REGULAR;
            }
        }

        public static final Class<StepType> CLASS = StepType.class;

        public static StepType fromObject(Object obj) throws APIException {
            return TextUtils.toEnum(CLASS, obj);
        }
    }

    /**
     * These initial values are what a new StepDBO carries until setters or fromArray replace them;
     * fromArray passes the current value into each conversion, so these defaults are the starting
     * point for that.
     */
    private String projectUuid = null;
    private int stepOrdinal = 0;
    private String environmentUuid = null;
    private String filterSetUuid = null;
    private String inlineChainUuid = null;
    private String description = "";
    private String directory = "/";
    private int passNotify = 0;
    private int failNotify = 0;
    private OnFail onFail = OnFail.CONTINUE;
    private String selectorUuid = null;
    private Threaded threaded = Threaded.NO;
    private boolean absolute = false;
    private int timeout = 300;
    private int level = 0;
    private boolean broadcast = false;
    /**
     * The three *Key fields are not in the positional array layout and are not copied by clone;
     * they change only through their setters.
     */
    private String commandKey = "";
    private String commandText = null;
    private String elseCommandKey = "";
    private String elseCommandText = null;
    private String elseInlineUuid = null;
    private String passChainUuid = null;
    private String failChainUuid = null;
    private boolean active = true;
    private boolean passWait = false;
    private boolean failWait = false;
    private String conditionKey = "";
    private String conditionText = null;
    private int maxIterations = 100;
    private boolean failAtMaxIterations = false;
    private StepType stepType = StepType.REGULAR;

    /**
     * Each flag turns true on the first call to its text setter, including a call with null, and
     * nothing resets it; toArray checks the flag before emitting the matching text.
     */
    private boolean commandTextSet = false;
    private boolean conditionTextSet = false;
    private boolean elseCommandTextSet = false;

    public StepDBO() {
    }

    public boolean getAbsolute() {
        return absolute;
    }

    public boolean getActive() {
        return active;
    }

    public boolean getBroadcast() {
        return broadcast;
    }

    public String getCommandKey() {
        return commandKey;
    }

    public String getCommandText() {
        return commandText;
    }

    public String getDescription() {
        return description;
    }

    public String getDirectory() {
        return directory;
    }

    public String getEnvironmentUuid() {
        return environmentUuid;
    }

    public boolean getFailAtMaxIterations() {
        return failAtMaxIterations;
    }

    public String getFailChainUuid() {
        return failChainUuid;
    }

    public int getFailNotify() {
        return failNotify;
    }

    public boolean getFailWait() {
        return failWait;
    }

    public String getFilterSetUuid() {
        return filterSetUuid;
    }

    public String getInlineChainUuid() {
        return inlineChainUuid;
    }

    public int getLevel() {
        return level;
    }

    public OnFail getOnFail() {
        return onFail;
    }

    public String getPassChainUuid() {
        return passChainUuid;
    }

    public int getPassNotify() {
        return passNotify;
    }

    public boolean getPassWait() {
        return passWait;
    }

    public String getProjectUuid() {
        return projectUuid;
    }

    public String getSelectorUuid() {
        return selectorUuid;
    }

    public int getStepOrdinal() {
        return stepOrdinal;
    }

    public Threaded getThreaded() {
        return threaded;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getMaxIterations() {
        return maxIterations;
    }

    public String getConditionKey() {
        return conditionKey;
    }

    public String getConditionText() {
        return conditionText;
    }

    public String getElseCommandKey() {
        return elseCommandKey;
    }

    public String getElseCommandText() {
        return elseCommandText;
    }

    public StepType getStepType() {
        return stepType;
    }

    public String getElseInlineUuid() {
        return elseInlineUuid;
    }

    public void setAbsolute(boolean absolute) {
        this.absolute = absolute;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setBroadcast(boolean broadcast) {
        this.broadcast = broadcast;
    }

    public void setCommandKey(String commandKey) {
        this.commandKey = commandKey;
    }

    /**
     * Marks commandTextSet as well as storing the value, so every path that assigns the text
     * (fromArray, clone) also sets the flag.
     */
    public void setCommandText(String _commandText) {
        commandText = _commandText;
        commandTextSet = true;
    }

    public void setElseCommandKey(String commandKey) {
        this.elseCommandKey = commandKey;
    }

    /**
     * Same pattern as setCommandText, driving elseCommandTextSet.
     */
    public void setElseCommandText(String _commandText) {
        elseCommandText = _commandText;
        elseCommandTextSet = true;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public void setEnvironmentUuid(String environmentId) {
        environmentUuid = environmentId;
    }

    public void setFailAtMaxIterations(boolean newFail) {
        failAtMaxIterations = newFail;
    }

    public void setFailChainUuid(String newFailChainUuid) {
        failChainUuid = newFailChainUuid;
    }

    public void setFailNotify(int failNotify) {
        this.failNotify = failNotify;
    }

    public void setFailWait(boolean failWait) {
        this.failWait = failWait;
    }

    public void setFilterSetUuid(String newFilterSetUuid) {
        filterSetUuid = newFilterSetUuid;
    }

    public void setInlineChainUuid(String newInlineChainUuid) {
        inlineChainUuid = newInlineChainUuid;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * A null argument is ignored and the previous policy kept, so getOnFail never returns null.
     */
    public void setOnFail(OnFail onFail) {
        if (onFail != null) {
            this.onFail = onFail;
        }
    }

    public void setPassChainUuid(String newPassChainUuid) {
        passChainUuid = newPassChainUuid;
    }

    public void setPassNotify(int passNotify) {
        this.passNotify = passNotify;
    }

    public void setPassWait(boolean passWait) {
        this.passWait = passWait;
    }

    public void setProjectUuid(String newProjectUuid) {
        projectUuid = newProjectUuid;
    }

    public void setSelectorUuid(String newSelectorUuid) {
        selectorUuid = newSelectorUuid;
    }

    public void setStepOrdinal(int stepOrdinal) {
        this.stepOrdinal = stepOrdinal;
    }

    /**
     * Ignores null in the same way as setOnFail, so getThreaded never returns null.
     */
    public void setThreaded(Threaded threaded) {
        if (threaded != null) {
            this.threaded = threaded;
        }
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setMaxIterations(int maxIterations) {
        this.maxIterations = maxIterations;
    }

    public void setConditionKey(String conditionKey) {
        this.conditionKey = conditionKey;
    }

    /**
     * Same pattern as setCommandText, driving conditionTextSet.
     */
    public void setConditionText(String _conditionText) {
        conditionText = _conditionText;
        conditionTextSet = true;
    }

    /**
     * Unlike setOnFail and setThreaded, this accepts null, so getStepType can return null after
     * it.
     */
    public void setStepType(StepType stepType) {
        this.stepType = stepType;
    }

    public void setElseInlineUuid(String newElseInlineUuid) {
        elseInlineUuid = newElseInlineUuid;
    }

    /**
     * Checks in order: the step's own UUID first, then the project UUID, each throwing an
     * invalid-value APIException when empty. Only after both pass does it change anything.
     */
    public static void sanityCheck(StepDBO step) throws APIException {
        if (TextUtils.isEmpty(step.getUuid())) {
            throw APIException.invalid(TYPE_KEY, "UUID");
        }
        if (TextUtils.isEmpty(step.getProjectUuid())) {
            throw APIException.invalid("Project", "UUID");
        }
        // An empty directory is replaced in place with "/", so a step that passes this check
        // always has a non-empty directory.
        if (TextUtils.isEmpty(step.getDirectory())) {
            step.setDirectory("/");
        }
    }

    /**
     * Identity is the UUID alone. Two steps with null UUIDs compare equal, while a step with a
     * UUID never equals one without.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof StepDBO) {
            StepDBO otherDBO = (StepDBO) o;
            if (getUuid() != null) {
                return getUuid().equals(otherDBO.getUuid());
            }
            return (otherDBO.getUuid() == null);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Matches equals: a null UUID hashes to 0, and equal UUIDs give equal hashes.
        return getUuid() == null ? 0 : getUuid().hashCode();
    }

    @Override
    public String toString() {
        // Keeps only the text after the last dot: "com.brinonix.services.common.dbo.StepDBO"
        // becomes "StepDBO"; a name with no dot gives lastIndexOf -1, so substring(0) keeps it
        // whole.
        String cn = getClass().getName();
        cn = cn.substring(cn.lastIndexOf('.') + 1);

        // The labels do not all match the field names, e.g. "stepId" shows the ordinal and
        // "failAtIterations" shows failAtMaxIterations. The three *Key fields are listed here even
        // though the array form leaves them out.
        return new StringBuilder(cn).append('[')
                .append("uuid=" + getUuid() + ", ")
                .append("projectId=" + getProjectUuid() + ", ")
                .append("stepId=" + getStepOrdinal() + ", ")
                .append("envId=" + getEnvironmentUuid() + ", ")
                .append("filterUuid=" + getFilterSetUuid() + ", ")
                .append("inlineChainUuid=" + getInlineChainUuid() + ", ")
                .append("description=" + getDescription() + ", ")
                .append("stepType=" + getStepType() + ", ")
                .append("dir=" + getDirectory() + ", ")
                .append("passNotify=" + getPassNotify() + ", ")
                .append("failNotify=" + getFailNotify() + ", ")
                .append("onFail=" + getOnFail() + ", ")
                .append("selectorId=" + getSelectorUuid() + ", ")
                .append("threaded=" + getThreaded() + ", ")
                .append("absolute=" + getAbsolute() + ", ")
                .append("timeout=" + getTimeout() + ", ")
                .append("maxIterations=" + getMaxIterations() + ", ")
                .append("failAtIterations=" + getFailAtMaxIterations() + ", ")
                .append("level=" + getLevel() + ", ")
                .append("broadcast=" + getBroadcast() + ", ")
                .append("commandKey=" + getCommandKey() + ", ")
                .append("commandText=" + getCommandText() + ", ")
                .append("conditionKey=" + getConditionKey() + ", ")
                .append("conditionText=" + getConditionText() + ", ")
                .append("elseCommandKey=" + getElseCommandKey() + ", ")
                .append("elseCommandText=" + getElseCommandText() + ", ")
                .append("passChainUuid=" + getPassChainUuid() + ", ")
                .append("failChainUuid=" + getFailChainUuid() + ", ")
                .append("elseInlineUuid=" + getElseInlineUuid() + ", ")
                .append("active=" + getActive() + ", ")
                .append("passWait=" + getPassWait() + ", ")
                .append("failWait=" + getFailWait() + ']').toString();
    }

    /**
     * Reads slots 0 to 28 in the same order toArray writes them. Most slots go through a TextUtils
     * converter that receives the current value as its second argument, so what lands in the field
     * is that helper's choice for a given input.
     */
    @Override
    public StepDBO fromArray(Object[] fields) throws APIException {
        // Requires the 29-slot layout, checked before any field changes; the exact rule lives in
        // the inherited checkArray.
        checkArray(29, fields);
        setUuid(TextUtils.toString(fields[0], getUuid()));
        setProjectUuid(TextUtils.toString(fields[1], getProjectUuid()));
        setStepOrdinal(TextUtils.toInt(fields[2], getStepOrdinal()));
        setEnvironmentUuid(TextUtils.toString(fields[3], getEnvironmentUuid()));
        setFilterSetUuid(TextUtils.toString(fields[4], getFilterSetUuid()));
        setInlineChainUuid(TextUtils.toString(fields[5], getInlineChainUuid()));
        setDescription(TextUtils.toString(fields[6], getDescription()));
        setDirectory(TextUtils.toString(fields[7], getDirectory()));
        setPassNotify(TextUtils.toInt(fields[8], getPassNotify()));
        setFailNotify(TextUtils.toInt(fields[9], getFailNotify()));
        // Enum slots go through fromObject with no current value passed. A null result is dropped
        // by setOnFail and setThreaded but stored by setStepType.
        setOnFail(OnFail.fromObject(fields[10]));
        setSelectorUuid(TextUtils.toString(fields[11], getSelectorUuid()));
        setThreaded(Threaded.fromObject(fields[12]));
        setAbsolute(TextUtils.toBoolean(fields[13], getAbsolute()));
        setTimeout(TextUtils.toInt(fields[14], getTimeout()));
        setLevel(TextUtils.toInt(fields[15], getLevel()));
        setBroadcast(TextUtils.toBoolean(fields[16], getBroadcast()));
        // setCommandText always runs here, so after fromArray commandTextSet is true whatever slot
        // 17 held.
        setCommandText(TextUtils.toString(fields[17], getCommandText()));
        setPassChainUuid(TextUtils.toString(fields[18], getPassChainUuid()));
        setFailChainUuid(TextUtils.toString(fields[19], getFailChainUuid()));
        setActive(TextUtils.toBoolean(fields[20], getActive()));
        setPassWait(TextUtils.toBoolean(fields[21], getPassWait()));
        setFailWait(TextUtils.toBoolean(fields[22], getFailWait()));
        setConditionText(TextUtils.toString(fields[23], getConditionText()));
        setMaxIterations(TextUtils.toInt(fields[24], getMaxIterations()));
        setStepType(StepType.fromObject(fields[25]));
        setElseCommandText(TextUtils.toString(fields[26], getElseCommandText()));
        setElseInlineUuid(TextUtils.toString(fields[27], getElseInlineUuid()));
        // Slot 28 gets false as its second argument rather than the current value, unlike the
        // other boolean slots.
        setFailAtMaxIterations(TextUtils.toBoolean(fields[28], false));
        return this;
    }

    /**
     * Emits fields in fromArray's slot order, e.g. slot 10 OnFail, 12 Threaded, 25 StepType, 28
     * failAtMaxIterations. Enums go out as constants, not their codes. Text slots 17, 23 and 26
     * are guarded by their *Set flags.
     */
    public Object[] toArray() {
        return new Object[]{
                getUuid(),
                getProjectUuid(),
                getStepOrdinal(),
                getEnvironmentUuid(),
                getFilterSetUuid(),
                getInlineChainUuid(),
                getDescription(),
                getDirectory(),
                getPassNotify(),
                getFailNotify(),
                getOnFail(),
                getSelectorUuid(),
                getThreaded(),
                getAbsolute(),
                getTimeout(),
                getLevel(),
                getBroadcast(),
                (commandTextSet) ? getCommandText() : null,
                getPassChainUuid(),
                getFailChainUuid(),
                getActive(),
                getPassWait(),
                getFailWait(),
                (conditionTextSet) ? getConditionText() : null,
                getMaxIterations(),
                getStepType(),
                (elseCommandTextSet) ? getElseCommandText() : null,
                getElseInlineUuid(),
                getFailAtMaxIterations()
        };
    }

    /**
     * CURRENT delegates to toArray(). V1 and V2 build an array with the same 29-slot layout, and
     * any other version throws unsupportedVersion.
     */
    public Object[] toArray(Version version) throws APIException {
        if (version == Version.CURRENT) {
            return toArray();
        }
        // Both named older versions share one layout, so a new version constant must be added here
        // or it will be rejected.
        if ((version != Version.V2) && (version != Version.V1)) {
            throw APIException.unsupportedVersion(version);
        }
        return new Object[]{
                getUuid(),
                getProjectUuid(),
                getStepOrdinal(),
                getEnvironmentUuid(),
                getFilterSetUuid(),
                getInlineChainUuid(),
                getDescription(),
                getDirectory(),
                getPassNotify(),
                getFailNotify(),
                getOnFail(),
                getSelectorUuid(),
                getThreaded(),
                getAbsolute(),
                getTimeout(),
                getLevel(),
                getBroadcast(),
                (commandTextSet) ? getCommandText() : null,
                getPassChainUuid(),
                getFailChainUuid(),
                getActive(),
                getPassWait(),
                getFailWait(),
                (conditionTextSet) ? getConditionText() : null,
                getMaxIterations(),
                getStepType(),
                (elseCommandTextSet) ? getElseCommandText() : null,
                getElseInlineUuid(),
                getFailAtMaxIterations()
        };
    }

    /**
     * Mirrors toArray(Version): CURRENT delegates, V1 and V2 parse the same 29 slots inline,
     * anything else throws.
     */
    @Override
    public StepDBO fromArray(Object[] fields, Version version) throws APIException {
        if (version == Version.CURRENT) {
            return fromArray(fields);
        }
        if ((version != Version.V2) && (version != Version.V1)) {
            throw APIException.unsupportedVersion(version);
        }
        // The array length is checked only after the version check, so an unsupported version
        // throws even for a well-formed array.
        checkArray(29, fields);
        setUuid(TextUtils.toString(fields[0], getUuid()));
        setProjectUuid(TextUtils.toString(fields[1], getProjectUuid()));
        setStepOrdinal(TextUtils.toInt(fields[2], getStepOrdinal()));
        setEnvironmentUuid(TextUtils.toString(fields[3], getEnvironmentUuid()));
        setFilterSetUuid(TextUtils.toString(fields[4], getFilterSetUuid()));
        setInlineChainUuid(TextUtils.toString(fields[5], getInlineChainUuid()));
        setDescription(TextUtils.toString(fields[6], getDescription()));
        setDirectory(TextUtils.toString(fields[7], getDirectory()));
        setPassNotify(TextUtils.toInt(fields[8], getPassNotify()));
        setFailNotify(TextUtils.toInt(fields[9], getFailNotify()));
        setOnFail(OnFail.fromObject(fields[10]));
        setSelectorUuid(TextUtils.toString(fields[11], getSelectorUuid()));
        setThreaded(Threaded.fromObject(fields[12]));
        setAbsolute(TextUtils.toBoolean(fields[13], getAbsolute()));
        setTimeout(TextUtils.toInt(fields[14], getTimeout()));
        setLevel(TextUtils.toInt(fields[15], getLevel()));
        setBroadcast(TextUtils.toBoolean(fields[16], getBroadcast()));
        setCommandText(TextUtils.toString(fields[17], getCommandText()));
        setPassChainUuid(TextUtils.toString(fields[18], getPassChainUuid()));
        setFailChainUuid(TextUtils.toString(fields[19], getFailChainUuid()));
        setActive(TextUtils.toBoolean(fields[20], getActive()));
        setPassWait(TextUtils.toBoolean(fields[21], getPassWait()));
        setFailWait(TextUtils.toBoolean(fields[22], getFailWait()));
        setConditionText(TextUtils.toString(fields[23], getConditionText()));
        setMaxIterations(TextUtils.toInt(fields[24], getMaxIterations()));
        setStepType(StepType.fromObject(fields[25]));
        setElseCommandText(TextUtils.toString(fields[26], getElseCommandText()));
        setElseInlineUuid(TextUtils.toString(fields[27], getElseInlineUuid()));
        setFailAtMaxIterations(TextUtils.toBoolean(fields[28], false));
        return this;
    }

    /**
     * Copies every field in the array layout onto a new instance except the UUID. The *Key fields
     * are not copied and keep their "" defaults.
     */
    @Override
    public StepDBO clone() {
        StepDBO clone = new StepDBO();
        // A null UUID makes the copy non-live and unequal to a source that has a UUID; sanityCheck
        // would reject it until a UUID is assigned.
        clone.setUuid(null);
        clone.setProjectUuid(getProjectUuid());
        clone.setStepOrdinal(getStepOrdinal());
        clone.setEnvironmentUuid(getEnvironmentUuid());
        clone.setFilterSetUuid(getFilterSetUuid());
        clone.setInlineChainUuid(getInlineChainUuid());
        clone.setDescription(getDescription());
        clone.setDirectory(getDirectory());
        clone.setPassNotify(getPassNotify());
        clone.setFailNotify(getFailNotify());
        clone.setOnFail(getOnFail());
        clone.setSelectorUuid(getSelectorUuid());
        clone.setThreaded(getThreaded());
        clone.setAbsolute(getAbsolute());
        clone.setTimeout(getTimeout());
        clone.setLevel(getLevel());
        clone.setBroadcast(getBroadcast());
        // Going through the text setters sets all three *Set flags on the copy, even when the
        // source never called them.
        clone.setCommandText(getCommandText());
        clone.setPassChainUuid(getPassChainUuid());
        clone.setFailChainUuid(getFailChainUuid());
        clone.setActive(getActive());
        clone.setPassWait(getPassWait());
        clone.setFailWait(getFailWait());
        clone.setConditionText(getConditionText());
        clone.setMaxIterations(getMaxIterations());
        clone.setStepType(getStepType());
        clone.setElseCommandText(getElseCommandText());
        clone.setElseInlineUuid(getElseInlineUuid());
        clone.setFailAtMaxIterations(getFailAtMaxIterations());
        return clone;
    }
}
