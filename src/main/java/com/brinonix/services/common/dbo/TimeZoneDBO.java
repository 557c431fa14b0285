package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

/**
 * This class represents a single time zone (with daylight savings time
 * adjustments).
 */
public class TimeZoneDBO extends DBObject {
	public static final String TYPE_KEY = "TimeZone";
    @Override
    public String getTypeKey() {
		return TYPE_KEY;
	}
    @Override
    public boolean isLive() {
    	return !TextUtils.isEmpty(liveZoneId);
    }
    
    /********************
     * Member Variables *
     ********************/

    private String zoneId          = null;
    private String liveZoneId      = null;
    private String description     = null;
    private int gmtOffset       = 0;
    private int dstStartPos     = 0;
    private int dstStartDay     = -1;
    private int dstStartMon     = -1;
    private int dstEndPos       = 0;
    private int dstEndDay       = -1;
    private int dstEndMon       = -1;
    private int dstOffset;
    private String uuid;
    
    /*********************
     * Property Accesors *
     *********************/
    
    /***
     * @return uuid of this time zone
     */
    public String getUuid() {
        return uuid;
    }
    
    /**
     * Returns the description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Get the dst end day
     */
    public int getDstEndDay() {
		return dstEndDay;
	}

    /**
     * Get the dst end month
     */
	public int getDstEndMon() {
		return dstEndMon;
	}

	/**
	 * Returns the dst end position
	 */
	public int getDstEndPos() {
		return dstEndPos;
	}

	/**
	 * Returns the dst offset
	 */
	public int getDstOffset() {
		return dstOffset;
	}

	/**
	 * Gets the dst start day
	 */
	public int getDstStartDay() {
		return dstStartDay;
	}

	/**
	 * Returns the dst start month
	 */
	public int getDstStartMon() {
		return dstStartMon;
	}

	/**
	 * Returns the dst startposition
	 */
	public int getDstStartPos() {
		return dstStartPos;
	}

	/**
	 * Returns the gmt offset
	 */
	public int getGmtOffset() {
		return gmtOffset;
	}

	/**
	 * Returns the zone id
	 */
	public String getZoneId() {
		return zoneId;
	}

	/**
	 * Returns the live zone id
	 */
	public String getLiveZoneId() {
		return liveZoneId;
	}

	/**
     * Sets the uuid of this time zone
     * @param newUuid
     */
    public void setUuid(String newUuid) {
        uuid = newUuid;
    }

    /**
     * Sets the value of the description.
     */
    public void setDescription(String newDescription) {
        description = newDescription;
    }
    
    /**
     * sets the value of dst end day
     * @param newDstEndDay
     */
    public void setDstEndDay(int newDstEndDay) {
		dstEndDay = newDstEndDay;
	}

    /**
     * sets the value of dst end month
     * @param newDstEndMon
     */
	public void setDstEndMon(int newDstEndMon) {
		dstEndMon = newDstEndMon;
	}

	/**
	 * sets the value of dst end position
	 * @param newDstEndPos
	 */
	public void setDstEndPos(int newDstEndPos) {
		dstEndPos = newDstEndPos;
	}

	/**
	 * sets the value of dst offset
	 * @param newDstOffset
	 */
	public void setDstOffset(int newDstOffset) {
		dstOffset = newDstOffset;
	}

	/**
	 * sets the value of dst start day
	 * @param newDstStartDay
	 */
	public void setDstStartDay(int newDstStartDay) {
		dstStartDay = newDstStartDay;
	}

	/**
	 * sets the value of dst start month
	 * @param newDstStartMon
	 */
	public void setDstStartMon(int newDstStartMon) {
		dstStartMon = newDstStartMon;
	}

	/**
	 * sets the value of dst start position
	 * 
	 * @param newDstStartPos
	 */
	public void setDstStartPos(int newDstStartPos) {
		dstStartPos = newDstStartPos;
	}

	/**
	 * sets the value of gmt offset
	 * @param newGmtOffset
	 */
	public void setGmtOffset(int newGmtOffset) {
		gmtOffset = newGmtOffset;
	}

	/**
	 * sets the value of the zone id
	 * @param newZoneId
	 */
	public void setZoneId(String newZoneId) {
		zoneId = newZoneId;
	}

	/**
	 * sets the value of the live zone id
	 * @param newLiveZoneId
	 */
	public void setLiveZoneId(String newLiveZoneId) {
		liveZoneId = newLiveZoneId;
	}

	/**
	 * Sanity Check an external description.
	 */
    public static void sanityCheck(TimeZoneDBO element)
	throws APIException {
        if (TextUtils.isEmpty(element.getZoneId())) {
            throw APIException.invalid(TYPE_KEY, "Name");
        }
    }
    
    /**
     * Returns the string representation for this object.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("TimeZone[");
		sb.append("uuid="        + getUuid() + ", ");
		sb.append("zoneId="      + getZoneId() + ", ");
		sb.append("desc="    + getDescription() + ", ");	    
	    sb.append("gmtOffset="       + getGmtOffset() + ", ");
	    sb.append("dstStartPos="     + getDstStartPos() + ", ");
	    sb.append("dstStartDay="     + getDstStartDay() + ", ");
	    sb.append("dstStartMon="     + getDstStartMon() + ", ");
	    sb.append("dstEndPos="       + getDstEndPos() + ", ");
	    sb.append("dstEndDay="       + getDstEndDay() + ", ");
	    sb.append("dstEndMon="       + getDstEndMon() + ", ");
	    sb.append("dstOffset="       + getDstOffset() + ", ");
	    sb.append("liveZoneId="      + getLiveZoneId() + "]");
	    return sb.toString();
    }
    
    /**
     * Returns the contents of this object.
     * 
     * @return Object[] Object array of this component
     */
    public Object[] toArray() {
        Object[] array = new Object[12];
        array[0] = getUuid(); 
        array[1] = getZoneId();
        array[2] = getDescription();
        array[3] = getGmtOffset();
        array[4] = getDstStartPos();
        array[5] = getDstStartDay();
        array[6] = getDstStartMon();
        array[7] = getDstEndPos();
        array[8] = getDstEndDay();
        array[9] = getDstEndMon();
        array[10] = getDstOffset();
        array[11] = getLiveZoneId();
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
    public TimeZoneDBO fromArray(Object[] thisArray) throws APIException {
        checkArray(12, thisArray);
        setUuid(                  TextUtils.toString(thisArray[0], getUuid()));
        setZoneId(             TextUtils.toString(thisArray[1], getZoneId()));
        setDescription(        TextUtils.toString(thisArray[2], getDescription()));
        setGmtOffset(               TextUtils.toInt(thisArray[3], getGmtOffset()));
        setDstStartPos(           TextUtils.toInt(thisArray[4], getDstStartPos()));
        setDstStartDay(           TextUtils.toInt(thisArray[5], getDstStartDay()));
        setDstStartMon(           TextUtils.toInt(thisArray[6], getDstStartMon()));
        setDstEndPos(               TextUtils.toInt(thisArray[7], getDstEndPos()));
        setDstEndDay(               TextUtils.toInt(thisArray[8], getDstEndDay()));
        setDstEndMon(               TextUtils.toInt(thisArray[9], getDstEndMon()));
        setDstOffset(               TextUtils.toInt(thisArray[10], getDstOffset()));
        setLiveZoneId(         TextUtils.toString(thisArray[11], getLiveZoneId()));
        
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
			Object[] result = new Object[12];
	        result[0] = getUuid(); 
	        result[1] = getZoneId();
	        result[2] = getDescription();
	        result[3] = getGmtOffset();
	        result[4] = getDstStartPos();
	        result[5] = getDstStartDay();
	        result[6] = getDstStartMon();
	        result[7] = getDstEndPos();
	        result[8] = getDstEndDay();
	        result[9] = getDstEndMon();
	        result[10] = getDstOffset();
	        result[11] = getLiveZoneId();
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
    public TimeZoneDBO fromArray(Object[] thisArray, Version version) throws APIException {
        if (version == Version.CURRENT) {
			return fromArray(thisArray);
		} else if (version == Version.V2 || version == Version.V1) {
			checkArray(12, thisArray);
	        setUuid(                 TextUtils.toString(thisArray[0], getUuid()));
	        setZoneId(            TextUtils.toString(thisArray[1], getZoneId()));
	        setDescription(        TextUtils.toString(thisArray[2], getDescription()));
	        setGmtOffset(               TextUtils.toInt(thisArray[3], getGmtOffset()));
	        setDstStartPos(           TextUtils.toInt(thisArray[4], getDstStartPos()));
	        setDstStartDay(           TextUtils.toInt(thisArray[5], getDstStartDay()));
	        setDstStartMon(           TextUtils.toInt(thisArray[6], getDstStartMon()));
	        setDstEndPos(               TextUtils.toInt(thisArray[7], getDstEndPos()));
	        setDstEndDay(               TextUtils.toInt(thisArray[8], getDstEndDay()));
	        setDstEndMon(               TextUtils.toInt(thisArray[9], getDstEndMon()));
	        setDstOffset(               TextUtils.toInt(thisArray[10], getDstOffset()));
	        setLiveZoneId(         TextUtils.toString(thisArray[11], getLiveZoneId()));
	        return this;
		} else {
			throw APIException.unsupportedVersion(version);
		}
    }

}
