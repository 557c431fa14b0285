package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

/**
 * Tag Var database bean -- this class is an in-memory representation of the 
 * TagVar table in the database.
 */
public class TagVarDBO extends UUIDKeyedDBObject {
    public static final String TYPE_KEY = "TagVar";
    @Override
    public String getTypeKey() {
		return TYPE_KEY;
	}    
    @Override
    public boolean isLive() {
    	return !TextUtils.isEmpty(getUuid());
    }

    public static final Class<TagVarDBO> CLASS = TagVarDBO.class;
    
    public static final String ILLEGAL_TAG_NAME_CHARS = "}:=\u0000-\u001f";

    /********************
     * Member Variables *
     ********************/

    private String projectUuid = null;
    private int sequence = 0;
    private String name = "";
    private int value = 1;
    private int padding = 0;
    private boolean autoInc = false;
    
    /*********************
     * Property Accesors *
     *********************/

    /**
     * Returns the autoinc flag.
     */
    public boolean getAutoInc() {
        return autoInc;
    }

    /**
     * Returns the name of the variable.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the padding.
     */
    public int getPadding() {
        return padding;
    }

    /**
     * Return the UUID of the project to which this variable belongs.
     */
    public String getProjectUuid() {
        return projectUuid;
    }

    /**
     * Returns the sequence.
     */
    public int getSequence() {
        return sequence;
    }

    /**
     * Returns the value.
     */
    public int getValue() {
        return value;
    }

    /**
     * Sets the value of the autoinc.
     */
    public void setAutoInc(boolean newAutoInc) {
        autoInc = newAutoInc;
    }

    /**
     * Sets the value of the name.
     */
    public void setName(String newName) {
        name = newName;
    }

    /**
     * Sets the value of the padding.
     */
    public void setPadding(int newPadding) {
        padding = newPadding;
    }

    /**
     * Sets the value of the projectUuid.
     */
    public void setProjectUuid(String newProjectUuid) {
        projectUuid = newProjectUuid;
    }

    /**
     * Sets the value of the sequence.
     */
    public void setSequence(int newSequence) {
        sequence = newSequence;
    }

    /**
     * Sets the value of the value.
     */
    public void setValue(int newValue) {
        value = newValue;
    }

    /**
     * See if this TagVarDBO is equal to another object.
     */
    public boolean equals(Object o) {
        if (!(o instanceof TagVarDBO)) {
            return false;
        }
        
        TagVarDBO tag = (TagVarDBO) o;
        String thisUuid = this.getUuid();
        String thatUuid = tag.getUuid();
        return ((thisUuid == null && thatUuid == null) || (thisUuid != null && thisUuid.equals(thatUuid)));
    }

    /**
     * Returns a hashcode so we can use this bean in sorted data structures.
     */
    public int hashCode() {
        String uuid = getUuid();
        return uuid == null ? 0 : uuid.hashCode();
    }

    /**
     * Returns the string representation for this object.
     */
    public String toString() {
        String name = getClass().getName();
        name = name.substring(name.lastIndexOf('.') + 1);
        StringBuilder sb = new StringBuilder(name).append('[');
        sb.append("uuid=").append(getUuid());
        sb.append(",projectUuid=").append(getProjectUuid());
        sb.append(",sequence=").append(getSequence());
        sb.append(",name=").append(getName());
        sb.append(",value=").append(getValue());
        sb.append(",padding=").append(getPadding());
        sb.append(",autoinc=").append(getAutoInc());
        sb.append(']');
        return sb.toString();
    }

    /**
     * Returns the contents of this object.
     */
    public Object[] toArray() {
    	
    	int i=0;
        Object[] array = new Object[7];     
        array[i++] =        getUuid();
		array[i++] =  getProjectUuid();                        
		array[i++] =      getSequence();            
		array[i++] =            getName();              
		array[i++] =           getValue();      
		array[i++] =         getPadding();                      
		array[i++] =         getAutoInc();
        return array;
    }

    /**
     * Initializes the contents of this object from an array.
     * 
     * @param   array   The array from which to initialize this object
     *
     * @return  A reference to the object (for chaining calls).
     *
     * @throws APIException Indicates that there was a data problem.  
     */
    public TagVarDBO fromArray(Object[] thisArray) throws APIException {
        checkArray(7, thisArray);
        int i = 0;     
        setUuid(                     TextUtils.toString(thisArray[i++], getUuid()));
		setProjectUuid(       TextUtils.toString(thisArray[i++], getProjectUuid()));                        
		setSequence(             TextUtils.toInt(thisArray[i++], getSequence()));           
		setName(                   TextUtils.toString(thisArray[i++], getName()));              
		setValue(                TextUtils.toInt(thisArray[i++], getValue()));     
		setPadding(            TextUtils.toInt(thisArray[i++], getPadding()));                      
		setAutoInc(         TextUtils.toBoolean(thisArray[i++], getAutoInc()));
        return this;
    }

	/**
	 * Returns the contents of this object in an array.
	 * 
	 * @param   version The version of the array to return.
	 *
	 * @return  Array The array contains the object's fields.
	 * 
	 * @throws APIException Indicates that there was a data problem.  
	 */
	public Object[] toArray(Version version) throws APIException {
		if (version == Version.CURRENT) {
			return toArray();
		} else if (version == Version.V2 || version == Version.V1) {
	        Object[] array = new Object[7];     
	        array[0] =        getUuid();
			array[1] =  getProjectUuid();                        
			array[2] =      getSequence();            
			array[3] =            getName();              
			array[4] =           getValue();      
			array[5] =         getPadding();                      
			array[6] =         getAutoInc();
	        return array;
		} else {
			throw APIException.unsupportedVersion(version);
		}
	}
	
	/**
	 * Initializes the contents of this object from an array.
	 * 
	 * @param   array   The array from which to initialize this object
	 * @param   version The version of the array
	 *
	 * @return  A reference to the object (for chaining calls).
	 *
	 * @throws APIException Indicates that there was a data problem.  
	 */
	@Override
	public TagVarDBO fromArray(Object[] thisArray, Version version) throws APIException {
		if (version == Version.CURRENT) {
			return fromArray(thisArray);
		} else if (version == Version.V2 || version == Version.V1) {
	        checkArray(7, thisArray);
	        setUuid(               TextUtils.toString(thisArray[0], getUuid()));
			setProjectUuid( TextUtils.toString(thisArray[1], getProjectUuid()));                        
			setSequence(     TextUtils.toInt(thisArray[2], getSequence()));           
			setName(           TextUtils.toString(thisArray[3], getName()));              
			setValue(        TextUtils.toInt(thisArray[4], getValue()));     
			setPadding(    TextUtils.toInt(thisArray[5], getPadding()));                      
			setAutoInc(TextUtils.toBoolean(thisArray[6], getAutoInc()));
	        return this;
		} else {
			throw APIException.unsupportedVersion(version);
		}
	}
    
    public TagVarDBO clone() {
    	TagVarDBO result = new TagVarDBO();
    	result.setUuid(null);
    	result.setProjectUuid(null);
    	result.setSequence(this.getSequence());
    	result.setName(this.getName());
    	result.setValue(this.getValue());
    	result.setPadding(this.getPadding());
    	result.setAutoInc(this.getAutoInc());
        return result;
    }



}
