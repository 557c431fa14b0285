package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

/**
 * Template database bean -- this class is an in-memory representation of the 
 * Template table in the database.
 */
public class TemplateDBO extends UUIDKeyedDBObject {
	public static final String TYPE_KEY = "Template";
    @Override
    public String getTypeKey() {
		return TYPE_KEY;
	}
    @Override
    public boolean isLive() {
    	return !TextUtils.isEmpty(getUuid());
    }
    
	/********************
	 * Member Variables *
	 ********************/

	private String projectUuid = null;
	private String stepUuid    = null;
	private String type        = "";

	/*********************
	 * Property Accesors *
	 *********************/
	public String getProjectUuid() {
		return projectUuid;
	}
	public String getStepUuid() {
		return stepUuid;
	}

	public String getType() {
		return type;
	}

	public void setProjectUuid(String newProjectUuid) {
		projectUuid = newProjectUuid;
	}

	public void setStepUuid(String newStepUuid) {
		stepUuid = newStepUuid;
	}

	public void setType(String newType) {
		type = newType;
	}


	public String toString() {
		String name = getClass().getName();
		name = name.substring(name.lastIndexOf('.') + 1);
		StringBuilder sb = new StringBuilder(name).append('[');
		sb.append("uuid="        + getUuid() + ", ");
		sb.append("projectUuid=" + getProjectUuid() + ", ");
		sb.append("stepUuid="    + getStepUuid() + ", ");
		sb.append("type="        + getType() + "]");
		return sb.toString();
	}
    /**
     * Returns the contents of this object.
     */
    public Object[] toArray() {
        Object[] array = new Object[4];
        array[0] = getUuid();
        array[1] = getProjectUuid();
        array[2] = getStepUuid();
        array[3] = getType(); 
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
    public TemplateDBO fromArray(Object[] thisArray) throws APIException {
        checkArray(4, thisArray);
        setUuid(              TextUtils.toString(thisArray[0], getUuid()));
        setProjectUuid( TextUtils.toString(thisArray[1], getProjectUuid()));
        setStepUuid( TextUtils.toString(thisArray[2], getStepUuid()));
        setType(                  TextUtils.toString(thisArray[3], getType())); 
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
			Object[] result = new Object[4];
	        result[0] = getUuid();
	        result[1] = getProjectUuid();
	        result[2] = getStepUuid();
	        result[3] = getType(); 
	        return result;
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
    public TemplateDBO fromArray(Object[] thisArray, Version version) throws APIException {
        if (version == Version.CURRENT) {
			return fromArray(thisArray);
		} else if (version == Version.V2 || version == Version.V1) {
			checkArray(4, thisArray);
	        setUuid(                  TextUtils.toString(thisArray[0], getUuid()));
	        setProjectUuid(     TextUtils.toString(thisArray[1], getProjectUuid()));
	        setStepUuid(       TextUtils.toString(thisArray[2], getStepUuid()));
	        setType(                     TextUtils.toString(thisArray[3], getType())); 
	        return this;
		} else {
			throw APIException.unsupportedVersion(version);
		}
    }

    public TemplateDBO clone() {
        TemplateDBO result = new TemplateDBO();
        result.setUuid(null);
        result.setProjectUuid(this.getProjectUuid());
        result.setStepUuid(this.getStepUuid());
        result.setType(this.getType());
        return result;
    }

}
