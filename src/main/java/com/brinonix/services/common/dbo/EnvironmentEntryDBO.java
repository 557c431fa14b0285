/*
 * Holds one entry of an environment definition: a variable name and value with an action, a UI
 * mode and a type, or a reference to an included environment, plus an ordered list of option
 * records. The option list keeps each option's sequence equal to its list position plus one, and
 * insert, remove, move and copy renumber the options that follow the change. Each option is
 * stamped with this entry's uuid when it is added, and again whenever the entry's uuid is set. The
 * entry is exchanged as a fixed ten-slot array whose order is shared by toArray and fromArray.
 * That array carries no options.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>An EnvironmentEntryDBO object contains a single environment variable or include 
 * definition. A list of these objects represent an environment definition.</p>
 */
public class EnvironmentEntryDBO extends UUIDKeyedDBObject {
    
    /**
     * <p>The action to perform when evaluating an environment variable definition.</p>
     *
     */
    public static enum Action {
        /** Set the environment variable, overriding any previous value */
        SET('S'),
        /** Set the variable only if it has not already been set */
        SET_IF_NOT_SET('N'),
        /** Append to an existing variable, creating it if necessary */
        APPEND('A'),
        /** Prepend to an existing variable, creating it if necessary */
        PREPEND('P'),
        /** Set the variable to an empty string */
        CLEAR('C'),
        /** Clear any previous definition*/
        UNSET('U'),
        /** Set the variable and prevent it from being overridden */
        HIDDEN('H');
        
        public static final Class<Action> CLASS = Action.class;
        
        public final char code;
        
        Action(char code) {
            this.code = code;
        }
        
        /**
         * Maps a stored one-letter code back to its constant, and any code not listed falls back
         * to SET, so a bad stored value never fails here. For example, 'A' gives APPEND and 'X'
         * gives SET.
         */
        public static Action fromDB(char code) {
            Action result;
            switch (code) {
                case 'S': result = SET; break;
                case 'N': result = SET_IF_NOT_SET; break;
                case 'A': result = APPEND; break;
                case 'P': result = PREPEND; break;
                case 'C': result = CLEAR; break;
                case 'U': result = UNSET; break;
                case 'H': result = HIDDEN; break;
                default: result = SET; break;
            }
            return result;
        }
        
        public static Action fromObject(Object o) throws APIException {
        	// Anything that is not a String, including null, gives null, and the setters in the
        	// outer class ignore null, so such input leaves the current action in place.
        	if (!(o instanceof String)) return null;
            return TextUtils.toEnum(CLASS, (String) o);
        }
    }

    /**
     * <p>A mode specifying how the environment entry should be treated by the UI.</p>
     *
     */
    public static enum Mode {
        /** Treat like a regular variable, but don't display previous value to user */
        MUST_CHANGE('C'),
        /** Treat like a regular variable */
        NORMAL('N'),
        /** Display a read-only value */
        READ_ONLY('O'),
        /** Treat like a regular variable, but don't allow an empty value */
        REQUIRED('R'),
        /** Display as a hidden field */
        SUPPRESS_DISPLAY('S');
        
        public static final Class<Mode> CLASS = Mode.class;
        
        public final char code;
        
        Mode(char code) {
            this.code = code;
        }
        
        /**
         * Unknown codes fall back to NORMAL; for example, 'O' gives READ_ONLY and 'Z' gives
         * NORMAL.
         */
        public static Mode fromDB(char code) {
            Mode result;
            switch (code) {
                case 'C': result = MUST_CHANGE; break;
                case 'N': result = NORMAL; break;
                case 'O': result = READ_ONLY; break;
                case 'R': result = REQUIRED; break;
                case 'S': result = SUPPRESS_DISPLAY; break;
                default: result = NORMAL; break;
            }
            return result;
        }
        
        public static Mode fromObject(Object o) throws APIException {
        	// A non-String value gives null, which setMode ignores.
        	if (!(o instanceof String)) return null;
            return TextUtils.toEnum(CLASS, (String) o);
        }
    }

    /**
     * <p>The type of an environment variable which further refines its behavior.</p>
     *
     */
    public static enum VariableType {
        /** A regular variable */
        STANDARD('S'),
        /** A pull down menu */
        PULLDOWN('P'),
        /** An include declaration */
        INCLUDE('I');
        
        public static final Class<VariableType> CLASS = VariableType.class;
        
        public final char code;
        
        VariableType(char code) {
            this.code = code;
        }
        
        /**
         * Unknown codes fall back to STANDARD.
         */
        public static VariableType fromDB(char code) {
            VariableType result;
            switch (code) {
                case 'S': result = STANDARD; break;
                case 'P': result = PULLDOWN; break;
                case 'I': result = INCLUDE; break;
                default: result = STANDARD; break;
            }
            return result;
        }
        
        public static VariableType fromObject(Object o) throws APIException {
        	// A non-String value gives null, which setVariableType ignores.
        	if (!(o instanceof String)) return null;
            return TextUtils.toEnum(CLASS, (String) o);
        }
    }
    
    /**
     * Expanded DBObject type key
     */
    public static final String TYPE_KEY = "EnvVar";

	@Override public String getTypeKey() {return TYPE_KEY;}
    
    @Override
    public boolean isLive() {return !TextUtils.isEmpty(getUuid());}
    
    /**
     * Sequence is this entry's position within its environment; sanityCheckSequenceNumber accepts
     * only values of 1 or more.
     */
    private int sequence = 0;
    private String envUuid = null;
    private String parameterName = "";
    private String parameterValue = "";
    private String parameterValueKey = null;
    private String includedEnvironmentUuid = null;
    private String defaultOptionUuid = null;
    private Action action = Action.SET;
    private Mode mode = Mode.NORMAL;
    private VariableType variableType = VariableType.STANDARD;
    /**
     * Kept in display order, where the option at index i carries sequence i + 1.
     */
    private List<EnvironmentEntryOptionDBO> options = new ArrayList<EnvironmentEntryOptionDBO>();
    
    /**
     * @return the action
     */
    public Action getAction() {return action;}

    /**
     * @return the defaultOptionUuid
     */
    public String getDefaultOptionUuid() {return defaultOptionUuid;}

    /**
     * @return the environment UUID
     */
    public String getEnvironmentUuid() {return envUuid;}

    /**
     * @return the variableType
     */
    public VariableType getVariableType() {return variableType;}

    /**
     * @return the includedEnvironmentUuid
     */
    public String getIncludedEnvironmentUuid() {return includedEnvironmentUuid;}

    /**
     * @return the mode
     */
    public Mode getMode() {return mode;}

    /**
     * @return the parameterName
     */
    public String getParameterName() {return parameterName;}

    /**
     * @return the parameterValue
     */
    public String getParameterValue() {return parameterValue;}

    /**
     * @return the parameterValueKey
     */
    public String getParameterValueKey() {return parameterValueKey;}

    /**
     * @return the sequence
     */
    public int getSequence() {return sequence;}

    /**
     * Callers get a read-only view, so every change has to go through the methods below, which
     * keep the sequences and owner uuids in step.
     */
    public List<EnvironmentEntryOptionDBO> getOptions() {return Collections.unmodifiableList(options);}
	
	public EnvironmentEntryOptionDBO getOption(String uuid) {
		int index = findIndex(uuid);
		// An unknown or null uuid gives -1 from findIndex and so null here.
		return (0 <= index) ? options.get(index) : null;
	}

	public EnvironmentEntryOptionDBO getOption(int idx) {
		// A negative index gives null, but an index at or past the end still throws from
		// ArrayList.get.
		return (0 <= idx) ? options.get(idx) : null;
	}

    /**
     * @param action the action to set
     */
    public void setAction(Action action) {
        // A null argument is ignored, so the field is never null; fromArray relies on this to keep
        // the current value when the input slot cannot be parsed.
        if (action != null) this.action = action;
    }

    /**
     * @param newOptionUuid the defaultOptionUuid to set
     */
    public void setDefaultOptionUuid(String newOptionUuid) {
        this.defaultOptionUuid = newOptionUuid;
    }

    /**
     * @param newEnvUuid the environment UUID to set
     */
    public void setEnvironmentUuid(String newEnvUuid) {
        this.envUuid = newEnvUuid;
    }

    /**
     * @param newVariableType the variableType to set
     */
    public void setVariableType(VariableType newVariableType) {
        if (newVariableType != null) this.variableType = newVariableType;
    }

    /**
     * @param newIncludedEnvironmentUuid the includedEnvironmentUuid to set
     */
    public void setIncludedEnvironmentUuid(String newIncludedEnvironmentUuid) {
        this.includedEnvironmentUuid = newIncludedEnvironmentUuid;
    }

    /**
     * @param mode the mode to set
     */
    public void setMode(Mode mode) {
        if (mode != null) this.mode = mode;
    }

    /**
     * @param parameterName the parameterName to set
     */
    public void setParameterName(String parameterName) {
        this.parameterName = parameterName;
    }

    /**
     * @param parameterValue the parameterValue to set
     */
    public void setParameterValue(String parameterValue) {
        this.parameterValue = parameterValue;
    }

    /**
     * @param newParameterValueKey the parameterValueKey to set
     */
    public void setParameterValueKey(String newParameterValueKey) {
        this.parameterValueKey = newParameterValueKey;
    }

    /**
     * @param newSequence the sequence to set
     */
    public void setSequence(int newSequence) {
        this.sequence = newSequence;
    }

    public void setOptions(List<EnvironmentEntryOptionDBO> newOptionList) {
        // Clearing and then copying the elements means later changes to the caller's list do not
        // reach this entry.
        options.clear();
        if (newOptionList != null) { //treat null as empty list
            options.addAll(newOptionList);
            // Copied options are stamped with this entry's uuid; their sequence values are kept as
            // given.
            updateOptionEntryUuids();
        }
    }

	@Override public void setUuid(String newUuid) {
		super.setUuid(newUuid);
		// The null check covers a call made before this class's field initializers run, which is
		// the case for any call made from a superclass constructor.
		if (options != null) {
			for (EnvironmentEntryOptionDBO o : options) o.setEnvEntryUuid(newUuid);
		}
	}

	public void addOption(EnvironmentEntryOptionDBO newOption) {
		// Appends and numbers the option one past the current size, so with 3 options the new one
		// gets sequence 4.
		newOption.setEnvEntryUuid(getUuid());
		newOption.setSequence(options.size() + 1);
		options.add(newOption);
	}
	
	public void addOption(EnvironmentEntryOptionDBO newOption, int index) throws APIException {
		// Index may equal the size, which means append; anything outside 0..size throws.
		if (0 <= index && index <= options.size()) {
		    if (index == options.size()) {
		        addOption(newOption);
		    } else {
		        newOption.setEnvEntryUuid(getUuid());
		        newOption.setSequence(index + 1);
		        options.add(index, newOption);
		        // Shifts the sequences of the options after the insert point. For example,
		        // inserting at index 1 into three options gives the new option sequence 2, and the
		        // former options at indices 1 and 2 become sequences 3 and 4.
		        updateIndices(index + 1);
		    }
		} else {
		    throw APIException.badIndex(index);
		}
	}
	
	public EnvironmentEntryOptionDBO removeOption(int index) {
		// ArrayList.remove throws for an index outside the list, so result is null only if a null
		// element was stored.
		EnvironmentEntryOptionDBO result = options.remove(index);
		// Closes the gap left by the removal: removing index 0 of three options renumbers the
		// remaining two to sequences 1 and 2.
		if (result != null) updateIndices(index);
		return result;
	}

	public EnvironmentEntryOptionDBO removeOption(String uuid) {
	    EnvironmentEntryOptionDBO result = null;
	    int index = findIndex(uuid);
	    // When the uuid is not found, nothing is removed and null is returned.
	    if (0 <= index) result = removeOption(index);
	    return result;
	}

	public EnvironmentEntryOptionDBO removeOption(EnvironmentEntryOptionDBO option) {
	    EnvironmentEntryOptionDBO result = option;
	    // The argument is returned even when no option with its uuid was found; removal goes by
	    // uuid, so the first option with that uuid is removed, whether or not it is the same
	    // object.
	    if (result != null) removeOption(result.getUuid());
	    return result;
	}

	public void moveOption(int fromIndex, int toIndex) throws APIException {
		// Both indices are checked against the size before the removal, so a failed check leaves
		// the list unchanged.
		if (0 <= fromIndex && fromIndex < options.size()) {
			if (0 <= toIndex && toIndex < options.size()) {
				EnvironmentEntryOptionDBO o = removeOption(fromIndex);
				// After the removal the list is one shorter, so a toIndex of the old last position
				// equals the new size and addOption appends. For example, with 4 options, moving 0
				// to 3 removes to 3 items and then appends at sequence 4.
				addOption(o, toIndex);
			} else {
			    throw APIException.badIndex(toIndex);
			}
		} else {
		    throw APIException.badIndex(fromIndex);
		}
	}

	public EnvironmentEntryOptionDBO copyOption(int index) throws APIException {
		if (0 <= index && index < options.size()) {
			// Returns a clone without adding it, so the list and its sequences are unchanged.
			return options.get(index).clone();
		}
		throw APIException.badIndex(index);
	}

	public void copyOption(int fromIndex, int toIndex) throws APIException {
		if (0 <= fromIndex && fromIndex < options.size()) {
			// Unlike moveOption, toIndex may equal the size, which places the copy at the end.
			if (0 <= toIndex && toIndex <= options.size()) {
				EnvironmentEntryOptionDBO o = options.get(fromIndex).clone();
				if (toIndex < options.size()) addOption(o, toIndex);
				else addOption(o);
			} else {
			    throw APIException.badIndex(toIndex);
			}
		} else {
		    throw APIException.badIndex(fromIndex);
		}
	}

	@Override
	public EnvironmentEntryDBO fromArray(Object[] objs) throws APIException {
		// Slot layout: 0 uuid, 1 environment uuid, 2 sequence, 3 name, 4 value, 5 action, 6 mode,
		// 7 included environment uuid, 8 variable type, 9 default option uuid.
		checkArray(10, objs);
        // Each conversion is passed the current value as its fallback; setUuid runs first and also
        // restamps any existing options with the new uuid.
        setUuid(TextUtils.toString(objs[0], getUuid()));
		setEnvironmentUuid(TextUtils.toString(objs[1], getEnvironmentUuid()));
		setSequence(TextUtils.toInt(objs[2], getSequence()));
		setParameterName(TextUtils.toString(objs[3], getParameterName()));
		setParameterValue(TextUtils.toString(objs[4], getParameterValue()));
		// Enum slots are read as names through fromObject, so a non-String slot leaves the current
		// value unchanged.
		setAction(Action.fromObject(objs[5]));
		setMode(Mode.fromObject(objs[6]));
		setIncludedEnvironmentUuid(TextUtils.toString(objs[7], getIncludedEnvironmentUuid()));
		setVariableType(VariableType.fromObject(objs[8]));
		setDefaultOptionUuid(TextUtils.toString(objs[9], getDefaultOptionUuid()));
		return this;
	}
	
	public Object[] toArray() {
		// Enum fields go out as the constants themselves, not their one-letter codes, and options
		// are not included.
		return new Object[]{getUuid(), getEnvironmentUuid(), getSequence(), getParameterName(), getParameterValue(), getAction(), getMode(), getIncludedEnvironmentUuid(), getVariableType(), getDefaultOptionUuid()};
	}
	
	public Object[] toArray(Version version) throws APIException{
		// CURRENT, V2 and V1 all produce the same ten-slot layout; any other version throws.
		if (version == Version.CURRENT) return toArray();
		if (version == Version.V2 || version == Version.V1) {
			return new Object[]{getUuid(), getEnvironmentUuid(), getSequence(), getParameterName(), getParameterValue(), getAction(), getMode(), getIncludedEnvironmentUuid(), getVariableType(), getDefaultOptionUuid()};
		}
		throw APIException.unsupportedVersion(version);
	}

	@Override public EnvironmentEntryDBO fromArray(Object[] objs, Version version) throws APIException {
		// V1 and V2 read the same layout as CURRENT.
		if (version == Version.CURRENT) return fromArray(objs);
		if (version == Version.V2 || version == Version.V1) {
			checkArray(10, objs);
            setUuid(TextUtils.toString(objs[0], getUuid()));
			setEnvironmentUuid(TextUtils.toString(objs[1], getEnvironmentUuid()));
			setSequence(TextUtils.toInt(objs[2], getSequence()));
			setParameterName(TextUtils.toString(objs[3], getParameterName()));
			setParameterValue(TextUtils.toString(objs[4], getParameterValue()));
			setAction(Action.fromObject(objs[5]));
			setMode(Mode.fromObject(objs[6]));
			setIncludedEnvironmentUuid(TextUtils.toString(objs[7], getIncludedEnvironmentUuid()));
			setVariableType(VariableType.fromObject(objs[8]));
			setDefaultOptionUuid(TextUtils.toString(objs[9], getDefaultOptionUuid()));
			return this;
		}
		throw APIException.unsupportedVersion(version);
	}
		
	public static void sanityCheckUuid(final String uuid) throws APIException {
		// An empty uuid is rejected, and the error names this type.
		if (TextUtils.isEmpty(uuid)) throw APIException.invalid(TYPE_KEY, "UUID");
	}

	public static void sanityCheckEnvironmentUuid(final String envUuid) throws APIException {
		if (TextUtils.isEmpty(envUuid)) throw APIException.invalid("Env", "UUID");
	}

	public static void sanityCheckOptionUuid(final String optionUuid) throws APIException {
		if (TextUtils.isEmpty(optionUuid)) throw APIException.invalid(EnvironmentEntryOptionDBO.TYPE_KEY, "UUID");
	}

	public static void sanityCheckSequenceNumber(final int seqNumber) throws APIException {
		// Zero and negative values are rejected, matching the one-based numbering used for
		// positions.
		if (seqNumber <= 0) throw APIException.invalid(TYPE_KEY, "Sequence");
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(this.getClass().getSimpleName() + "[");
		sb.append("uuid="+getUuid()+", ");
		sb.append("envUuid="+getEnvironmentUuid()+", ");
        sb.append("sequence="+getSequence()+", ");
        sb.append("paramName="+getParameterName()+", ");
        sb.append("paramValue="+getParameterValue()+", ");
        sb.append("action="+getAction()+", ");
        sb.append("mode="+getMode()+", ");
        sb.append("includedEnvUuid="+getIncludedEnvironmentUuid()+", ");
        sb.append("type="+getVariableType()+", ");
        sb.append("defaultOptionUuid="+getDefaultOptionUuid()+", ");
		// Each option is appended after the entry's own fields, separated by spaces.
		for (EnvironmentEntryOptionDBO o : getOptions()) sb.append(o.toString() + " ");
		return sb.append(']').toString();
	}

	@Override
	public EnvironmentEntryDBO clone() {
		EnvironmentEntryDBO result = new EnvironmentEntryDBO();
		result.setAction(getAction());
		result.setEnvironmentUuid(getEnvironmentUuid());
		result.setSequence(getSequence());
		result.setMode(getMode());
		result.setParameterName(getParameterName());
		result.setParameterValue(getParameterValue());
		result.setIncludedEnvironmentUuid(getIncludedEnvironmentUuid());
		result.setVariableType(getVariableType());
		// The copy is detached: its uuid and default option are cleared, while environment,
		// sequence and contents are kept.
		result.setDefaultOptionUuid(null);
        result.setUuid(null);
		List<EnvironmentEntryOptionDBO> opts = getOptions();
		if (opts != null) {
			// Option clones are appended through addOption, so they are renumbered 1..n in order
			// and stamped with the copy's uuid as it stands after setUuid(null).
			for (EnvironmentEntryOptionDBO e : opts) result.addOption(e.clone());
		}
		return result;
	}

	private void updateOptionEntryUuids() {
		for (int i = 0; i < options.size(); i++) {
			// Stamps every option with this entry's current uuid, without changing their
			// sequences.
			options.get(i).setEnvEntryUuid(getUuid());
		}
	}

    /**
     * Returns the current option index or -1 if not found.
     */
    private int findIndex(String uuid) {
        // A null uuid matches nothing; otherwise the first option with an equal uuid wins.
        int result = -1;
        if (uuid != null) {
            for (int i = 0; i < options.size(); i++) {
                EnvironmentEntryOptionDBO e = options.get(i);
                if (uuid.equals(e.getUuid())) {
                    result = i; break;
                }
            }
        }
        return result;
    }

	private void updateIndices(int startingHere) {
		for (int i = startingHere; i < options.size(); i++) {
			// Rewrites the sequence of each option from startingHere to the end as its index plus
			// one; earlier options are assumed to be numbered already.
			options.get(i).setSequence(i + 1);
		}
	}
}
