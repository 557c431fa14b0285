package com.brinonix.services.client.dbo;

import com.brinonix.services.client.api.APIClientConnection;
import com.brinonix.services.common.ServiceException;
import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.APIRequest;
import com.brinonix.services.common.dbo.RTCEventDBO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Client-side API object wrapping an RTC event DBO.
 */
public class RTCEvent {
	public static final Class<RTCEvent> CLASS = RTCEvent.class; 
	private APIClientConnection conn = null; 
	private RTCEventDBO rtcEventDBO = null; 
	
	/**
	 * @param conn A usable client connection to a BrinoNix controller. 
	 */
	public RTCEvent(APIClientConnection conn) {
		// Passing null makes the private constructor supply a blank DBO.
		this(conn, null); 
	}
	/**
	 * This constructor is used for wrapping an DBO to provide API level 
	 * methods. 
	 * 
	 * @param conn A usable client connection to a BrinoNix controller. 
	 * @param rtcEventDBO The DBO to wrap. May be null. In the case 
	 * of null, a blank DBO is provided. 
	 */
	private RTCEvent(APIClientConnection conn, RTCEventDBO rtcEventDBO) {
		// A null DBO is replaced by a blank one, so rtcEventDBO is never null and the getters
		// below can call it without checks.
		if (rtcEventDBO == null) {
			rtcEventDBO = new RTCEventDBO(); 
		}
		this.conn = conn; 
		this.rtcEventDBO = rtcEventDBO; 
	}
	/**
	 * Returns all RTC events known to the controller. 
	 * 
	 * @param conn A usable client connection to a BrinoNix controller. 
	 * @return The RTC events; empty if none were returned. 
	 * @throws IOException
	 * @throws ServiceException
	 */
	public static List<RTCEvent> findAll(APIClientConnection conn) throws IOException, ServiceException {
		conn.request(16641);
		Object[] list = conn.call().getArray("rtc.event.LIST"); 
		// A response with no list gives an empty, modifiable list instead of null, so callers can
		// iterate without a null check.
		if (list == null) {
			return new ArrayList<RTCEvent>(); 
		}
		List<RTCEvent> rtcEvents = new ArrayList<RTCEvent>(list.length); 
		for (Object rtcEvent : list) {
			// Each element must itself be an Object[]; any other element type throws
			// ClassCastException and no list is returned. Every event shares the caller's
			// connection.
			rtcEvents.add(new RTCEvent(conn, new RTCEventDBO().fromArray((Object[]) rtcEvent))); 
		}
		return rtcEvents; 
	}
	/**
	 * Returns the list of RTC events created after a given time. 
	 * 
	 * @param conn A usable client connection to a BrinoNix controller. 
	 * @param created The date, in milliseconds, for pruning out older RTC events.
	 * @return The matching RTC events; empty if none were returned. 
	 * @throws IOException
	 * @throws ServiceException
	 */
	public static List<RTCEvent> findAllCreatedAfter(APIClientConnection conn, long created) throws IOException, ServiceException {
		conn.request(16643); 
		conn.writeEntry("rtc.event.created", created); 
		Object[] list = conn.call().getArray("rtc.event.LIST"); 
		// Same rule as findAll: a missing list means no matches, not an error.
		if (list == null) {
			return new ArrayList<RTCEvent>(); 
		}
		List<RTCEvent> rtcEvents = new ArrayList<RTCEvent>(list.length); 
		for (Object rtcEvent : list) {
			rtcEvents.add(new RTCEvent(conn, new RTCEventDBO().fromArray((Object[]) rtcEvent))); 
		}
		return rtcEvents; 
	}
	/**
	 * Loads up an existing, persisted RTC event. 
	 * 
	 * @param conn A usable client connection to a BrinoNix controller. 
	 * @param uuid The unique identifier of the RTC event. 
	 * @return The RTC event or null if not found. 
	 * @throws IOException
	 * @throws ServiceException
	 */
	public static RTCEvent findByUuid(APIClientConnection conn, String uuid) throws IOException, ServiceException {
		conn.request(16642); 
		conn.writeEntry("rtc.event.uuid", uuid); 
		APIRequest req = conn.call(); 
		// Null when the response carries no DBO for this uuid.
		return RTCEvent.readRTCEvent(conn, req); 
	}

	/**
	 * Creates this RTC event on the controller. The event must not 
	 * already be persisted. 
	 * 
	 * @return The current RTC event object if successful. 
	 * @throws IOException
	 * @throws ServiceException
	 */
	@Deprecated
	public RTCEvent create() throws IOException, ServiceException {
		rtcEventDBO.checkDead(); 
		conn.request(16656); 
		conn.writeEntry("rtc.event.DBO", rtcEventDBO);
		APIRequest req = conn.call(); 
		// If the response holds no DBO, this object keeps the DBO it sent rather than losing its
		// state.
		wrap(RTCEvent.readRTCDBO(req)); 
		return this; 
	}
	/**
	 * Reads an RTC event from a service response. 
	 * 
	 * @param conn A usable client connection to a BrinoNix controller. 
	 * @param resp A reference to the underlying service response. 
	 * @return The RTC event or null if one was not returned in the response. 
	 * @throws APIException
	 */
	private static RTCEvent readRTCEvent(APIClientConnection conn, APIRequest resp) throws APIException {
		RTCEventDBO temp = RTCEvent.readRTCDBO(resp); 
		// Checked here before the constructor, which would otherwise turn a missing DBO into a
		// blank event; not-found must come back as null.
		return temp != null ? new RTCEvent(conn, temp) : null; 
	}
	/**
	 * Reads an RTCEvent DBO from a service response. 
	 * 
	 * @param resp A reference to the underlying service response. 
	 * @return The DBO of the RTC event or null if one was not returned in the response. 
	 * @throws APIException
	 */
	private static RTCEventDBO readRTCDBO(APIRequest resp) throws APIException {
		Object[] data = resp.getArray("rtc.event.DBO"); 
		return data == null ? null : new RTCEventDBO().fromArray(data); 
	}
	/**
	 * Wraps an unwrapped RTC event DBO within an API object. 
	 * 
	 * @param newDBO The new DBO instance to hold. Ignored if null. 
	 * @return The current API object. 
	 */
	private RTCEvent wrap(RTCEventDBO newDBO) {
		// A response without a DBO keeps the current one, so rtcEventDBO stays non-null after
		// create().
		if (newDBO != null) {
			rtcEventDBO = newDBO;
		}
		return this; 
	}

	public String getUuid() {
		return rtcEventDBO.getUuid(); 
	}
	public String getEventUuid() {
		return rtcEventDBO.getEventUuid(); 
	}
	public long getCreated() {
		return rtcEventDBO.getCreated(); 
	}
	public int getTimeout() {
		return rtcEventDBO.getTimeout(); 
	}

	/**
	 * Returns a text representation of the RTC event object.
	 * 
	 * @return A text representation of the RTC event. 
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(this.getClass().getName()); 
		builder.append("[").append(this.rtcEventDBO).append("]");  
		return builder.toString(); 
	}
}
