/*
 * Holds one real-time event record that is keyed by a UUID, together with the UUID of the event it
 * refers to, a creation value and a timeout. It converts the record to and from a four-element
 * object array. The versioned toArray and fromArray methods accept CURRENT, V1 and V2, which all
 * use the same field order, and throw an APIException for any other version. fromArray changes
 * this object and returns it.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

public class RTCEventDBO extends UUIDKeyedDBObject
{
   public static final int DEFAULT_MAX_WAIT_AGE =600;
   public static final String TYPE_KEY ="RTCEvent";

   @Override
   public String getTypeKey()
   {
      return TYPE_KEY;
   }

   @Override
   public boolean isLive()
   {
      // A record counts as live only when its UUID is non-empty, so eventUuid, created and timeout
      // play no part in this check.
      return (TextUtils.isEmpty(getUuid())==false);
   }

   private String eventUuid;

   private long created;

   private int timeout;

   /**
    * Constructor for the RTCEventDBO object
    */
   public RTCEventDBO()
   {
      // created starts at -1 and timeout at DEFAULT_MAX_WAIT_AGE (600). These are the values
      // fromArray passes on as fallbacks when it is called on a fresh instance.
      this.created =-1;
      this.timeout =DEFAULT_MAX_WAIT_AGE;
   }

   public String getEventUuid()
   {
      return (eventUuid);
   }

   public long getCreated()
   {
      return (created);
   }

   public int getTimeout()
   {
      return (timeout);
   }

   public void setEventUuid(String _eventUuid) 
   {
      this.eventUuid =_eventUuid;
   }

   public void setCreated(long _created) 
   {
      this.created =_created;
   }

   public void setTimeout(int _timeout) 
   {
      this.timeout =_timeout;
   }

   public String toString() 
   {
      StringBuilder builder =new StringBuilder("RTCEvent[");
      builder.append("uuid="+getUuid()+", ");
      builder.append("eventUuid="+getEventUuid()+", ");
      builder.append("created="+getCreated()+", ");
      builder.append("timeout="+getTimeout()+"]");
      return (builder.toString());
   }

   /**
    * Assumes field order...
    * <pre>
    *
    * | Uuid
    * | Event UUID
    * | Created
    * | Timeout
    *
    * </pre>
    */
   public RTCEventDBO fromArray(Object[] theData) throws APIException
   {
      // The length check runs before any index is read. Each conversion is handed the field's
      // current value as its second argument.
      checkArray(4, theData);
      setUuid(TextUtils.toString(theData[0], getUuid()));
      setEventUuid(TextUtils.toString(theData[1], getEventUuid()));
      setCreated(TextUtils.toLong(theData[2], getCreated()));
      setTimeout(TextUtils.toInt(theData[3], getTimeout()));
      return (this);
   }

   /**
    * Assumes field order...
    *
    * | Uuid
    * | Event UUID
    * | Created
    * | Timeout
    */
   public Object[] toArray()
   {
      // The element order must match fromArray: index 0 is uuid, 1 is eventUuid, 2 is created
      // boxed as a Long and 3 is timeout boxed as an Integer.
      return (new Object[]{getUuid(),
                           getEventUuid(),
                           Long.valueOf(getCreated()),
                           Integer.valueOf(getTimeout())});
   }

   public Object[] toArray(Version version) throws APIException
   {
      if (version == Version.CURRENT) return(toArray());
      // V1 and V2 build the same four-element layout as CURRENT, so arrays from any of the three
      // versions can be read by either fromArray.
      if ((version == Version.V2) || (version == Version.V1))
         return(new Object[]{getUuid(),
                             getEventUuid(),
                             Long.valueOf(getCreated()),
                             Integer.valueOf(getTimeout())});
      throw(APIException.unsupportedVersion(version));
   }

   public RTCEventDBO fromArray(Object[] theData, Version version) throws APIException
   {
      if ((version == Version.CURRENT)) return(fromArray(theData));
      // This repeats the field order read by fromArray(Object[]), so a change to that order must
      // be made in both places.
      if ((version == Version.V2) || (version == Version.V1))
      {
         checkArray(4, theData);
         setUuid(TextUtils.toString(theData[0], getUuid()));
         setEventUuid(TextUtils.toString(theData[1], getEventUuid()));
         setCreated(TextUtils.toLong(theData[2], getCreated()));
         setTimeout(TextUtils.toInt(theData[3], getTimeout()));
         return (this);
      }
      throw(APIException.unsupportedVersion(version));
   }

}  // RTCEventDBO
