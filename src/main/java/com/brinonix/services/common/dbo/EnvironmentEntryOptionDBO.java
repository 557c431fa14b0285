/*
 * Holds one named value within an environment entry, linked to its parent by envEntryUuid and
 * ordered by a sequence number, and converts it to and from a positional five-element array.
 * fromArray and toArray share one element order (uuid, parent uuid, sequence, name, value), and
 * the Version overloads accept only CURRENT, V2 and V1, all with that same layout. Static
 * sanityCheck helpers each validate a single identifier or number and throw on failure.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

/**
 * <p>This class encapsulates a single option of an environment entry. These objects belong to an EnvironmentEntryDBO object.</p>
 */
public class EnvironmentEntryOptionDBO extends UUIDKeyedDBObject {
	
	public static final String TYPE_KEY = "EnvOpt";
	
	@Override public String getTypeKey() {return TYPE_KEY;}
    
    /**
     * Liveness rests only on the uuid field, read directly rather than through getUuid.
     */
    @Override
    public boolean isLive() {return !TextUtils.isEmpty(uuid);}

	/**
	 * Starts at 0, which sanityCheckSequenceNumber rejects, so a sequence must be set before that
	 * check can pass.
	 */
	private int sequence = 0;
	private String envEntryUuid = null;
	private String name = "";
	private String value = "";

	/**
	 * @return the envEntryUuid
	 */
	public String getEnvEntryUuid() {return envEntryUuid;}

	/**
	 * @return the name
	 */
	public String getName() {return name;}

	/**
	 * @return the value
	 */
	public String getValue() {return value;}

	/**
	 * @return the sequence
	 */
	public int getSequence() {return sequence;}

	/**
	 * @param newEnvEntryUuid the envEntryUuid to set
	 */
	public void setEnvEntryUuid(String newEnvEntryUuid) {
		this.envEntryUuid = newEnvEntryUuid;
	}

	/**
	 * @param newName the name to set
	 */
	public void setName(String newName) {
		this.name = newName;
	}

	/**
	 * @param newValue the value to set
	 */
	public void setValue(String newValue) {
		this.value = newValue;
	}

	/**
	 * @param newSequence the sequence to set
	 */
	public void setSequence(int newSequence) {
		this.sequence = newSequence;
	}

	/**
	 * Reads elements by position (0 uuid, 1 parent entry uuid, 2 sequence, 3 name, 4 value), the
	 * same order toArray writes. checkArray is given 5 before any index is touched, each
	 * conversion also receives the field's current value, and the method returns this so calls can
	 * be chained.
	 */
	@Override
	public EnvironmentEntryOptionDBO fromArray(Object[] objs) throws APIException {
		checkArray(5, objs);
        setUuid(TextUtils.toString(objs[0], getUuid()));
		setEnvEntryUuid(TextUtils.toString(objs[1], getEnvEntryUuid()));
		setSequence(TextUtils.toInt(objs[2], getSequence()));
		setName(TextUtils.toString(objs[3], getName()));
		setValue(TextUtils.toString(objs[4], getValue()));
		return this;
	}
	
	public static void sanityCheckUuid(final String uuid) throws APIException {
		if (TextUtils.isEmpty(uuid)) throw APIException.invalid(TYPE_KEY, "UUID");
	}

	/**
	 * Failure is reported under the parent entry's type key, not this class's own.
	 */
	public static void sanityCheckEnvEntryUuid(final String envEntryUuid) throws APIException {
		if (TextUtils.isEmpty(envEntryUuid)) throw APIException.invalid(EnvironmentEntryDBO.TYPE_KEY, "UUID");
	}

	public static void sanityCheckEnvUuid(final String envUuid) throws APIException {
		if (TextUtils.isEmpty(envUuid)) throw APIException.invalid("Env", "UUID");
	}

	/**
	 * Zero and negatives are rejected, so valid sequence numbers start at 1; for example 0 throws
	 * and 1 passes.
	 */
	public static void sanityCheckSequenceNumber(final int seqNumber) throws APIException {
		if (seqNumber <= 0) throw APIException.invalid(TYPE_KEY, "Sequence");
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(getClass().getName() + "[");
		sb.append("uuid="+getUuid()+", ");
		sb.append("envEntryUuid="+getEnvEntryUuid()+", ");
		sb.append("sequence="+getSequence()+", ");
		sb.append("name="+getName()+", ");
		sb.append("value="+getValue()+"]");
		return sb.toString();
	}

	/**
	 * Copies every field except uuid, which is set to null so the copy does not share the
	 * original's key.
	 */
	@Override
	public EnvironmentEntryOptionDBO clone() {
		EnvironmentEntryOptionDBO result = new EnvironmentEntryOptionDBO();
		result.setEnvEntryUuid(getEnvEntryUuid());
		result.setSequence(getSequence());
		result.setName(getName());
		result.setValue(getValue());
        result.setUuid(null);
		return result;
	}
	
	public Object[] toArray() {
		return new Object[]{getUuid(), getEnvEntryUuid(), getSequence(), getName(), getValue()};
	}

	/**
	 * V1 and V2 produce the same five-element layout as CURRENT; any other version throws
	 * unsupportedVersion.
	 */
	public Object[] toArray(Version version) throws APIException {
		if (version == Version.CURRENT) return toArray();
		if (version == Version.V2 || version == Version.V1) {
			return new Object[]{getUuid(), getEnvEntryUuid(), getSequence(), getName(), getValue()};
		}
		throw APIException.unsupportedVersion(version);
	}

	/**
	 * Same rule as toArray(Version): CURRENT delegates to fromArray, V1 and V2 repeat the
	 * identical five-element parse inline, and other versions throw, so a change to the layout
	 * must be made in both parse paths.
	 */
	@Override
    public EnvironmentEntryOptionDBO fromArray(Object[] objs, Version version) throws APIException {
		if (version == Version.CURRENT) return fromArray(objs);
		if (version == Version.V2 || version == Version.V1) {
			checkArray(5, objs);
            setUuid(TextUtils.toString(objs[0], getUuid()));
			setEnvEntryUuid(TextUtils.toString(objs[1], getEnvEntryUuid()));
			setSequence(TextUtils.toInt(objs[2], getSequence()));
			setName(TextUtils.toString(objs[3], getName()));
			setValue(TextUtils.toString(objs[4], getValue()));
			return this;
		}
		throw APIException.unsupportedVersion(version);
	}
}
