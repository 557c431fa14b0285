/*
 * Represents one property condition of a selector: a name, a value, a comparison Operator and a
 * required flag, tied to an owning selector UUID and optionally to an included selector UUID. The
 * record moves to and from a seven-slot Object array in one fixed order, and the Version overloads
 * accept CURRENT, V1 and V2 with that layout. Equality and hashing fall back on the condition
 * fields when the superclass does not settle them. clone copies the condition but not the record's
 * own UUID.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

/**
 * Common implementation selector attribute.
 */
public class SelectorPropertyDBO
      extends UUIDKeyedDBObject {

	public static final String TYPE_KEY = "SelectorProperty";

	/**
	 * Each constant carries the text code that fromDB matches against, e.g. GE has ">=" and
	 * CONTAINS has "><".
	 */
	public enum Operator {
		EQ("=="), 	NE("!="), 	GT(">"), GE(">="), 	LT("<"), LE("<="), CONTAINS("><"); 

		public static final Class<Operator> CLASS = Operator.class;

		public final String code;
		Operator(String code) {
			this.code = code;
		}
		
		/**
		 * Linear scan comparing codes exactly, so fromDB(">=") returns GE.
		 */
		public static Operator fromDB(String s) {
			for( Operator oper : values() ) {
				if (oper.code.equals(s)) {
					return oper;
				}
			}
			// An unmatched or null string falls back to EQ instead of failing, so an unknown code
			// reads as equality.
			return EQ;
		}
		
		/**
		 * Unlike fromDB, this converts through TextUtils.toEnum with the Operator class rather
		 * than through the code symbols.
		 */
		public static Operator fromObject(Object o) throws APIException {
			return TextUtils.toEnum( CLASS, o );
		}
	}

	@Override
	public String getTypeKey() {
		return TYPE_KEY;
	}

   @Override
   public boolean isLive() {
	   return !TextUtils.isEmpty(getUuid());
   }

	private String selectorUuid = null;	// uuid of the selector that "owns" this property
	private String includedSelectorUuid = null; // optional uuid of the selector inlined into this one
	private String propertyName = null;
	private String propertyValue = null;
	private Operator operator = null;
	private boolean required = true;

	public SelectorPropertyDBO() {
		super();
	}
	
	public String getIncludedSelectorUuid() {
		return this.includedSelectorUuid;
	}
	
	/**
	 * 	Enumerated type specifies valid operators.
	 * @return Operator enum
	 */
	public Operator getOperator() {
		return operator;
	}
	
	public String getPropertyName() {
		return propertyName;
	}
	
	public String getPropertyValue() {
		return propertyValue;
	}
	
	public boolean getRequired() {
		return this.required;
	}
	
	public String getSelectorUuid() {
		return selectorUuid;
	}
	
	
	public void setIncludedSelectorUuid(String newIncludedSelectorUuid) {
		this.includedSelectorUuid = newIncludedSelectorUuid;
	}
	
	public void setOperator(Operator newOperator) {
		// A null argument is ignored and the previous operator is kept, so once set the operator
		// cannot return to null; in fromArray a slot 4 that converts to null leaves the current
		// operator untouched.
		if (newOperator != null)
			this.operator = newOperator;
	}
	
	public void setPropertyName(String newPropertyName) {
		propertyName = newPropertyName;
	}
	
	public void setPropertyValue(String newPropertyValue) {
		this.propertyValue = newPropertyValue;
	}
	
	public void setRequired(boolean newRequired) {
		this.required = newRequired;
	}
	
	public void setSelectorUuid(String newSelectorUuid) {
		this.selectorUuid = newSelectorUuid;
	}
	
	/**
	 * @param data data to pull optional UUID, selector UUID, name, value, operator, required flag and included selector UUID for attribute
	 */
	@Override
	public SelectorPropertyDBO fromArray(Object[] data) throws APIException {
		// Slot order is uuid, selector UUID, name, value, operator, required, included selector
		// UUID, matching toArray; checkArray gets the count 7 first.
		checkArray(7, data);
		this.setUuid( TextUtils.toString(data[0], this.getUuid()));
		this.setSelectorUuid( TextUtils.toString(data[1], this.getSelectorUuid()));
		this.setPropertyName( TextUtils.toString(data[2], this.getPropertyName()));
		this.setPropertyValue( TextUtils.toString(data[3], this.getPropertyValue()));
		// The operator slot alone is not read against its current value; it goes through
		// Operator.fromObject, and any exception from that call propagates to the caller.
		this.setOperator( Operator.fromObject(data[4]));
		this.setRequired( TextUtils.toBoolean(data[5], this.getRequired()));
		this.setIncludedSelectorUuid( TextUtils.toString(data[6], this.getIncludedSelectorUuid()));
		return this;
	}

	public Object[] toArray() {
		// Slot 4 holds the Operator constant itself and slot 5 a boxed Boolean.
		Object[] ret = {
			this.getUuid(),
			this.getSelectorUuid(),
			this.getPropertyName(),
			this.getPropertyValue(),
			this.getOperator(),
			this.getRequired(),
			this.getIncludedSelectorUuid()
		};
		return ret;
	}

	public Object[] toArray(Version version) throws APIException {
		if (version == Version.CURRENT) {
			return toArray();
		}
		// Versions other than CURRENT, V1 and V2, null included, are rejected; V1 and V2 share the
		// current seven-slot layout.
		if (version != Version.V2 && version != Version.V1) {
			throw APIException.unsupportedVersion(version);
		}
		Object v1[] = {
			this.getUuid(),
			this.getSelectorUuid(),
			this.getPropertyName(),
			this.getPropertyValue(),
			this.getOperator(),
			this.getRequired(),
			this.getIncludedSelectorUuid()
		};
		return v1;
	}

	@Override
	public SelectorPropertyDBO fromArray(Object[] data, Version version) throws APIException {
		if (version == Version.CURRENT) {
			return fromArray(data);
		}
		if (version != Version.V2 && version != Version.V1) {
			throw APIException.unsupportedVersion(version);
		}
		checkArray(7, data);
		this.setUuid( TextUtils.toString(data[0], this.getUuid()));
		this.setSelectorUuid( TextUtils.toString(data[1], this.getSelectorUuid()));
		this.setPropertyName( TextUtils.toString(data[2], this.getPropertyName()));
		this.setPropertyValue( TextUtils.toString(data[3], this.getPropertyValue()));
		this.setOperator( Operator.fromObject(data[4]));
		this.setRequired( TextUtils.toBoolean(data[5], this.getRequired()));
		this.setIncludedSelectorUuid( TextUtils.toString(data[6], this.getIncludedSelectorUuid()));
		return this;
	}
	
	/**
	 * @param thisSelectorUuid selector UUID candidate
	 * @throws APIException if null or empty
	 */
    public static void sanityCheckSelectorUuid( String thisSelectorUuid ) throws APIException {
        // The failure names the selector type key rather than this class's key, with UUID as the
        // invalid field; null and empty are both rejected.
        if( TextUtils.isEmpty( thisSelectorUuid )) {
            throw APIException.invalid( SelectorDBO.TYPE_KEY, "UUID");
        }
    }
    
	/**
	 * @param propertyName property name candidate
	 * @throws APIException if null or empty
	 */
    public static void sanityCheckPropertyName( String propertyName ) throws APIException {
        // This check reports under this class's own type key, with Name as the invalid field.
        if( TextUtils.isEmpty( propertyName )) {
            throw APIException.invalid( TYPE_KEY, "Name");
        }
    }
    
    @Override
    public String toString() {
        // Prefixes the runtime class name, so a subclass prints its own name; each value is
        // single-quoted and null fields show as 'null'.
        StringBuilder builder = new StringBuilder(this.getClass( ).getName() + "[");
        builder.append("uuid='" + getUuid() + "',");
        builder.append("selectorUuid='" + getSelectorUuid() + "',");
        builder.append("propertyName='" + getPropertyName() + "',");
        builder.append("propertyValue='" + getPropertyValue( ) + "',");
        builder.append("operator='" + getOperator() + "',");
        builder.append("required='" + getRequired() + "',");
        builder.append("includedSelectorUuid='" + getIncludedSelectorUuid( ) + "']");
        return builder.toString();
    }
    
    /**
     * Create a clone of this selector property
     */
    @Override
    public SelectorPropertyDBO clone() {
    	// Builds a fresh instance field by field instead of calling super.clone.
    	SelectorPropertyDBO newProp = new SelectorPropertyDBO();
    	// The copy gets a null UUID, so it does not share the original's identity.
    	newProp.setUuid(null);
    	newProp.setOperator(this.getOperator());
    	newProp.setPropertyName(this.getPropertyName());
    	newProp.setPropertyValue(this.getPropertyValue());
    	newProp.setRequired(this.getRequired());
    	newProp.setSelectorUuid(this.getSelectorUuid());
    	newProp.setIncludedSelectorUuid(this.getIncludedSelectorUuid());
    	return newProp;
    }
    
    @Override
    public boolean equals(Object o) {
        // The superclass test runs first; the field comparison below runs only when it reports
        // unequal, so anything the superclass deems equal stays equal.
        boolean equal = super.equals(o);
        // The fallback compares name, value, operator, owning selector UUID and required flag
        // only, so two properties differing just in UUID or included selector UUID compare equal.
        if (!equal && o != null && o instanceof SelectorPropertyDBO) {
            SelectorPropertyDBO otherProp = (SelectorPropertyDBO)o;
            // A pair matches when both references are the same, both null included, or when this
            // side is non-null and equals the other.
            equal = (this.propertyName == otherProp.getPropertyName())  ||  (this.propertyName!=null && this.propertyName.equals( otherProp.getPropertyName()));
            if (equal) {
                equal = (this.propertyValue == otherProp.getPropertyValue()) || (this.propertyValue!=null && this.propertyValue.equals( otherProp.getPropertyValue()));
            }
            if (equal ) {
                equal = (this.operator == otherProp.getOperator()) || (this.operator!=null && this.operator.equals( otherProp.getOperator()));
            }
            if (equal) {
            	equal = (this.selectorUuid == otherProp.getSelectorUuid()) || (this.selectorUuid!=null && this.selectorUuid.equals( otherProp.getSelectorUuid()));
            }
            if (equal) {
                equal = this.required == otherProp.getRequired();
            }
        }
        return equal;
    }

    @Override
    public int hashCode() {
    	int code = super.hashCode();
    	// The field hash is computed only when the superclass returns 0; any non-zero superclass
    	// hash is returned unchanged.
    	if (code == 0) {
	        int propNameCode = propertyName != null ? propertyName.hashCode() : 0;
	        int propValCode = propertyValue != null ? propertyValue.hashCode() : 0;
	        int selectorCode = selectorUuid != null ? selectorUuid.hashCode() : 0;
	        int opCode = operator != null ? operator.hashCode() : 0;
	        
	        // With all four fields null and required true, the result is 0^0^0^0^1 = 1; the
	        // included selector UUID is left out, in line with equals.
	        code = propNameCode ^ propValCode ^ selectorCode ^ opCode ^ (required ? 1 : 0);
    	}
        
        return code;
    }}
