package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

/**
 * Template Body database bean -- this class is an in-memory representation of the 
 * TemplateBody table in the database.
 */
public class TemplateBodyDBO extends UUIDKeyedDBObject {
	public static final String TYPE_KEY = "TemplateBody";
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

    private String templateUuid = null;
    private String description = "";
    private String from = "";
    private String subject = "";
    private String bodyKey = "";
    private String bodyText = "";
    private String locale = "en_US";
 
 
 
public String getBodyKey() {
		return bodyKey;
	}

	public String getBodyText() {
		return bodyText;
	}

	public String getDescription() {
		return description;
	}

	public String getFrom() {
		return from;
	}

	public String getLocale() {
		return locale;
	}

	public String getSubject() {
		return subject;
	}

	public String getTemplateUuid() {
		return templateUuid;
	}

	public void setBodyKey(String bodyKey) {
		this.bodyKey = bodyKey;
	}

	public void setBodyText(String bodyText) {
		this.bodyText = bodyText;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setTemplateUuid(String templateUuid) {
		this.templateUuid = templateUuid;
	}

public String toString() {
        String name = getClass().getName();
        name = name.substring(name.lastIndexOf('.') + 1);
        StringBuilder sb = new StringBuilder(name).append('[');
        sb.append("uuid=" + getUuid() + ", ");
        sb.append("templateUuid=" + getTemplateUuid() + ", ");
        sb.append("desc=" + getDescription() + ", ");
        sb.append("from=" + getFrom() + ", ");
        sb.append("subject=" + getSubject() + ", ");
        sb.append("locale=" + getLocale() + ", ");
        sb.append("bodyText=" + getBodyText() + "]");        
        return sb.toString();       
    }
/**
     * Returns the contents of this object.
     */
    public Object[] toArray() {
        Object[] array = new Object[7];
        array[0] = getUuid();
        array[1] = getTemplateUuid();
        array[2] = getDescription();
        array[3] = getFrom();
        array[4] = getSubject();
        array[5] = getBodyText();
        array[6] = getLocale();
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
    public TemplateBodyDBO fromArray(Object[] thisArray) throws APIException {
        checkArray(7, thisArray);
        setUuid(              TextUtils.toString(thisArray[0], getUuid()));
        setTemplateUuid( TextUtils.toString(thisArray[1], getTemplateUuid()));
        setDescription(TextUtils.toString(thisArray[2], getDescription()));
        setFrom(                  TextUtils.toString(thisArray[3], getFrom()));
        setSubject(            TextUtils.toString(thisArray[4], getSubject()));
        setBodyText(          TextUtils.toString(thisArray[5], getBodyText())); 
        setLocale(TextUtils.toString(thisArray[6], getLocale()));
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
			Object[] result = new Object[7];
		    result[0] = getUuid();
	        result[1] = getTemplateUuid();
	        result[2] = getDescription();
	        result[3] = getFrom();
	        result[4] = getSubject();
	        result[5] = getBodyText();
	        result[6] = getLocale();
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
    public TemplateBodyDBO fromArray(Object[] thisArray, Version version) throws APIException {
        if (version == Version.CURRENT) {
			return fromArray(thisArray);
		} else if (version == Version.V2 || version == Version.V1) {
			checkArray(7, thisArray);
	        setUuid(               TextUtils.toString(thisArray[0], getUuid()));
	        setTemplateUuid(  TextUtils.toString(thisArray[1], getTemplateUuid()));
	        setDescription( TextUtils.toString(thisArray[2], getDescription()));
	        setFrom(                  TextUtils.toString(thisArray[3], getFrom()));
	        setSubject(            TextUtils.toString(thisArray[4], getSubject()));
	        setBodyText(       TextUtils.toString(thisArray[5], getBodyText())); 
	        setLocale(TextUtils.toString(thisArray[6], getLocale()));
	        return this;
		} else {
			throw APIException.unsupportedVersion(version);
		}
    }

    public TemplateBodyDBO clone() {
    	TemplateBodyDBO result = new TemplateBodyDBO();
        result.setUuid(null);
        result.setTemplateUuid(this.getTemplateUuid());
        result.setDescription(this.getDescription());
        result.setFrom(this.getFrom());
        result.setSubject(this.getSubject());
        result.setBodyText(this.getBodyText());
        result.setLocale(this.getLocale());
        return result;
    }

}
