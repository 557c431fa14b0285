/*
 * Holds one SSL configuration record: an alias, UUID references to key, trust and cert store
 * configurations, two certificate aliases, and runtime choices for client authentication,
 * protocol, provider, cipher group, enabled ciphers and level. Each of the four nested enums pairs
 * its constants with integer codes. Each offers lookups from a stored code, from a name, or from a
 * loosely typed value, and falls back to a fixed constant on unrecognised input. fromArray and
 * toArray move the record to and from a 13-slot positional row whose column order must stay the
 * same in both methods. The versioned overloads accept only CURRENT, V2 and V1, and all three use
 * that one layout.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

/**
 * Stores and retrieves SSL configuration objects from the database.
 */
public class SSLDBO extends UUIDKeyedDBObject {
	
	/**
	 * Returned by getTypeKey as the type tag for records of this class.
	 */
	public static final String TYPE_KEY = "SSL";
	
	@Override
	public String getTypeKey() {
		return TYPE_KEY;
	}
	
	@Override
	public boolean isLive() {
		// A record counts as live once TextUtils.isEmpty reports its UUID as non-empty, so a
		// freshly built instance with no UUID set is not live.
		return !TextUtils.isEmpty(getUuid());
	}
	
	//-------------------------------------------------------------------------
	// Inner Classes
	//-------------------------------------------------------------------------
	
	/**
	 * A list of valid options for the client authorization mode.
	 */
	public enum ClientAuth {
		/**
		 * Codes 0 to 2 are the values fromDB maps back, so the codes here and the switch in fromDB
		 * must change together when a constant is added.
		 */
		SUPPORTED(0), REQUIRED(1), NEVER(2);
		
		public final static Class<ClientAuth> CLASS = ClientAuth.class;
		
		public final int code;
		
		ClientAuth(int code) {
			this.code = code;
		}
		
		/**
		 * Unknown codes, for example 7 or -1, fall back to NEVER, the same value the clientAuth
		 * field starts with.
		 */
		public static ClientAuth fromDB(int code) {
			switch (code) {
				case 0:  return SUPPORTED;
				case 1:  return REQUIRED;
				case 2:  return NEVER;
				default: return NEVER;
			}
		}
		
		/**
		 * Matching ignores case: null or SUPPORTED gives SUPPORTED, and REQUIRED gives REQUIRED.
		 * Any other text, including NEVER or a misspelling, gives NEVER.
		 */
		public static ClientAuth fromString(String str) {
			if (str == null || str.equalsIgnoreCase("SUPPORTED")) {
				return SUPPORTED;
			}
			else if (str.equalsIgnoreCase("REQUIRED")) {
				return REQUIRED;
			}
			return NEVER;
		}
		
		/**
		 * Strings go through fromString and Integers through TextUtils.toEnum. Any other type,
		 * null included, leaves result null, and the caller receives that null.
		 */
		public static ClientAuth fromObject(Object value) throws APIException {
			ClientAuth result = null;
			if (value instanceof String) {
				result = fromString((String)value);
			}
			else if (value instanceof Integer) {
				result = TextUtils.toEnum(CLASS, value);
			}
			return result;
		}
	}

	/**
	 * A list of valid protocols.
	 */
	public enum Protocol {
		/**
		 * Codes run from 0 to 5 in declaration order, and both fromDB and toString switch on them,
		 * so all three lists must change together.
		 */
		SSLv2(0), SSLv3(1), SSL(2), TLSv1(3), TLS(4), SSL_TLS(5);
		
		public final static Class<Protocol> CLASS = Protocol.class;
		
		public final int code;
		
		Protocol(int code) {
			this.code = code;
		}
		
		public static Protocol fromDB(int code) {
			switch (code) {
				case 0:  return SSLv2;
				case 1:  return SSLv3;
				case 2:  return SSL;
				case 3:  return TLSv1;
				case 4:  return TLS;
				case 5:  return SSL_TLS;
				// Out-of-range codes such as 6 map to SSL_TLS, which is also the default of the
				// protocol field.
				default: return SSL_TLS;
			}
		}
		
		/**
		 * Returns the constant's own name for each code from 0 to 5. The default branch would only
		 * be reached by a code outside that range.
		 */
		public String toString() {
			switch (code) {
				case 0:  return "SSLv2";
				case 1:  return "SSLv3";
				case 2:  return "SSL";
				case 3:  return "TLSv1";
				case 4:  return "TLS";
				case 5:  return "SSL_TLS";
				default: return "SSL_TLS";
			}
		}
		
		/**
		 * Matching ignores case, and null, SSL_TLS and any unmatched text all yield SSL_TLS. So
		 * 'tlsv1' gives TLSv1, while 'TLSv1.2' gives SSL_TLS.
		 */
		public static Protocol fromString(String str) {
			if (str == null || str.equalsIgnoreCase("SSL_TLS")) {
				return SSL_TLS;
			}
			else if (str.equalsIgnoreCase("SSLv2")) {
				return SSLv2;
			}
			else if (str.equalsIgnoreCase("SSLv3")) {
				return SSLv3;
			}
			else if (str.equalsIgnoreCase("SSL")) {
				return SSL;
			}
			else if (str.equalsIgnoreCase("TLSv1")) {
				return TLSv1;
			}
			else if (str.equalsIgnoreCase("TLS")) {
				return TLS;
			}
			return SSL_TLS;
		}
		
		public static Protocol fromObject(Object value) throws APIException {
			Protocol result = null;
			if (value instanceof String) {
				result = fromString((String)value);
			}
			else if (value instanceof Integer) {
				result = TextUtils.toEnum(CLASS, value);
			}
			return result;
		}
	}

	/**
	 * A list of valid cipher groups.
	 */
	public enum CipherGroup {
		/**
		 * Codes run from 0 to 3, and unknown codes and unmatched names both fall back to MEDIUM,
		 * the cipherSuiteGroup field default.
		 */
		HIGH(0), MEDIUM(1), LOW(2), ALL(3);
		
		public static final Class<CipherGroup> CLASS = CipherGroup.class;
		
		public final int code;
		
		CipherGroup(int code) {
			this.code = code;
		}
		
		public String toString() {
			switch (code) {
				case 0:  return "HIGH";
				case 1:  return "MEDIUM";
				case 2:  return "LOW";
				case 3:  return "ALL";
				default: return "MEDIUM";
			}
		}
		
		/**
		 * Null is treated like MEDIUM, and comparison ignores case, so 'high' gives HIGH.
		 */
		public static CipherGroup fromString(String str) {
			if (str == null || str.equalsIgnoreCase("MEDIUM")) {
				return MEDIUM;
			}
			else if (str.equalsIgnoreCase("HIGH")) {
				return HIGH;
			}
			else if (str.equalsIgnoreCase("LOW")) {
				return LOW;
			}
			else if (str.equalsIgnoreCase("ALL")) {
				return ALL;
			}
			return MEDIUM;
		}
		
		public static CipherGroup fromDB(int code) {
			switch (code) {
				case 0:  return HIGH;
				case 1:  return MEDIUM;
				case 2:  return LOW;
				case 3:  return ALL;
				default: return MEDIUM;
			}
		}
		
		public static CipherGroup fromObject(Object value) throws APIException {
			CipherGroup result = null;
			if (value instanceof String) {
				result = fromString((String)value);
			}
			else if (value instanceof Integer) {
				result = TextUtils.toEnum(CLASS, value);
			}
			return result;
		}
	}
	
	/**
	 * A list of valid default SSL Information Providers.
	 */
	public enum Provider {
		/**
		 * fromDB, fromString and toString all fall back to JSSE for anything they do not
		 * recognise.
		 */
		JSSE(0), OPENSSL(1);
		
		public static final Class<Provider> CLASS = Provider.class;
		
		public final int code;
		
		Provider(int code) {
			this.code = code;
		}
		
		public String toString() {
			switch (code) {
				case 0:  return "JSSE";
				case 1:  return "OPENSSL";
				default: return "JSSE";
			}
		}
		
		public static Provider fromString(String str) {
			if (str == null || str.equalsIgnoreCase("JSSE")) {
				return JSSE;
			}
			else if (str.equalsIgnoreCase("OPENSSL")) {
				return OPENSSL;
			}
			return JSSE;
		}
		
		public static Provider fromDB(int code) {
			switch (code) {
				case 0:  return JSSE;
				case 1:  return OPENSSL;
				default: return JSSE;
			}
		}
		
		public static Provider fromObject(Object value) throws APIException {
			Provider result = null;
			if (value instanceof String) {
				result = fromString((String)value);
			}
			else if (value instanceof Integer) {
				result = TextUtils.toEnum(CLASS, value);
			}
			return result;
		}
	}
	
	//-------------------------------------------------------------------------
	// Instance Data
	//-------------------------------------------------------------------------
	
	// References
	private String			alias			= null;         // A name for this SSL instance.
	private String			keyStoreId		= null;         // The UUID of the key store configuration
	private String			trustStoreId	= null;         // The UUID of the trust store configuration
	private String			certStoreId		= null;         // The UUID of the cert store configuration
	
	// Certificates
	private String			serverCertAlias	= null;         // Alias of the server certificate
	private String			clientCertAlias	= null;         // Alias of the client certificate
	
	// Runtime information
	private ClientAuth		clientAuth		= ClientAuth.NEVER;
	/**
	 * These starting values match the enum lookup fallbacks: SSL_TLS, JSSE and MEDIUM here, and
	 * NEVER for clientAuth above.
	 */
	private Protocol		protocol		= Protocol.SSL_TLS;
	private Provider		provider		= Provider.JSSE;
	private CipherGroup		cipherSuiteGroup= CipherGroup.MEDIUM;
	/**
	 * Held as a single string and written to the row as is.
	 */
	private String			enabledCiphers	= null;
	/**
	 * Starts at 5 and is handed to TextUtils.toInt as the default when fromArray reads column 12.
	 */
	private int				level			= 5;
	
	//-------------------------------------------------------------------------
	// Standard Accessors
	//-------------------------------------------------------------------------
	
	public String getAlias() {
		return alias;
	}
	
	public Provider getProvider() {
		return provider;
	}
	
	public String getKeyStoreId() {
		return keyStoreId;
	}
	
	public String getTrustStoreId() {
		return trustStoreId;
	}
	
	public String getCertStoreId() {
		return certStoreId;
	}
	
	public String getServerCertAlias() {
		return serverCertAlias;
	}
	
	public String getClientCertAlias() {
		return clientCertAlias;
	}
	
	public ClientAuth getClientAuth() {
		return clientAuth;
	}
	
	public Protocol getProtocol() {
		return protocol;
	}
	
	public CipherGroup getCipherSuiteGroup() {
		return cipherSuiteGroup;
	}
	
	public String getEnabledCiphers() {
		return enabledCiphers;
	}
	
	public int getLevel() {
		return level;
	}
	
	public void setAlias(String _alias) {
		alias = _alias;		
	}
	
	public void setProvider(Provider _provider) {
		provider = _provider;
	}
	
	public void setKeyStoreId(String _keyStoreId) {
		keyStoreId = _keyStoreId;		
	}
	
	public void setTrustStoreId(String _trustStoreId) {
		trustStoreId = _trustStoreId;		
	}
	
	public void setCertStoreId(String _certStoreId) {
		certStoreId = _certStoreId;		
	}
	
	public void setServerCertAlias(String _serverCertAlias) {
		serverCertAlias = _serverCertAlias;		
	}
	
	public void setClientCertAlias(String _clientCertAlias) {
		clientCertAlias = _clientCertAlias;		
	}
	
	public void setClientAuth(ClientAuth _clientAuth) {
		clientAuth = _clientAuth;
	}
	
	public void setProtocol(Protocol _protocol) {
		protocol = _protocol;
	}
	
	public void setCipherSuiteGroup(CipherGroup _cipherSuiteGroup) {
		cipherSuiteGroup = _cipherSuiteGroup;
	}
	
	public void setEnabledCiphers(String _enabledCiphers) {
		enabledCiphers = _enabledCiphers;		
	}
	
	public void setLevel(int _level) {
		level = _level;
	}
	
	//-------------------------------------------------------------------------
	// Other Methods
	//-------------------------------------------------------------------------
	
	public static void sanityCheck(String alias) throws APIException {
		// An alias that TextUtils.isEmpty reports as empty is rejected with the SSLBadAlias key,
		// and the offending value is passed along.
		if (TextUtils.isEmpty(alias)) {
			throw new APIException("SSLBadAlias", alias);
		}	
	}
	
	@Override
	public String toString() {
		// Lists the fields in the same order as the row layout, so log output can be matched
		// column by column.
		StringBuilder sb = new StringBuilder("SSL[");
		sb.append("uuid=" + getUuid() + ", ");
		sb.append("alias=" + getAlias() + ", ");
		sb.append("provider=" + getProvider() + ", ");
		sb.append("keyStoreId=" + getKeyStoreId() + ", ");
		sb.append("trustStoreId=" + getTrustStoreId() + ", ");
		sb.append("certStoreId=" + getCertStoreId() + ", ");
		sb.append("serverCertAlias=" + getServerCertAlias() + ", ");
		sb.append("clientCertAlias=" + getClientCertAlias() + ", ");
		sb.append("clientAuth=" + getClientAuth() + ", ");
		sb.append("protocol=" + getProtocol() + ", ");
		sb.append("cipherSuiteGroup=" + getCipherSuiteGroup() + ", ");
		sb.append("enabledCiphers=" + getEnabledCiphers() + ", ");
		sb.append("level=" + getLevel() + "]");
		return sb.toString();
	}
	
	//-------------------------------------------------------------------------
	// Array Interface
	//-------------------------------------------------------------------------
	
	@Override
	public SSLDBO fromArray(Object[] row) throws APIException {
		// The column count 13 matches the indices 0 to 12 read below. Adding a field means raising
		// this number and extending toArray at the same position.
		checkArray(13, row);
		// Each string column hands the field's current value to TextUtils.toString as the default,
		// so a new object supplies its initial nulls here.
		setUuid(TextUtils.toString(row[ 0], getUuid()));
		setAlias(TextUtils.toString(row[ 1], getAlias()));
		// Enum columns go through fromObject with no default, so a column that is neither a String
		// nor an Integer sets the field to null.
		setProvider(Provider.fromObject(row[2]));
		setKeyStoreId(TextUtils.toString(row[ 3], getKeyStoreId()));
		setTrustStoreId(TextUtils.toString(row[ 4], getTrustStoreId()));
		setCertStoreId(TextUtils.toString(row[ 5], getCertStoreId()));
		setServerCertAlias(TextUtils.toString(row[ 6], getServerCertAlias()));
		setClientCertAlias(TextUtils.toString(row[ 7], getClientCertAlias()));
		setClientAuth(ClientAuth.fromObject(row[ 8]));
		setProtocol(Protocol.fromObject(row[ 9]));
		setCipherSuiteGroup(CipherGroup.fromObject(row[10]));
		setEnabledCiphers(TextUtils.toString(row[11], getEnabledCiphers()));
		setLevel(TextUtils.toInt(row[12], getLevel()));
		return this;
	}
	
	/**
	 * Slot order must mirror fromArray. Enum fields are placed as the constants themselves rather
	 * than as codes or names, and level is autoboxed to Integer.
	 */
	public Object[] toArray() {
		return new Object[] { getUuid(), 
			getAlias(), 
			getProvider(),
			getKeyStoreId(),
			getTrustStoreId(),
			getCertStoreId(),
			getServerCertAlias(),
			getClientCertAlias(),
			getClientAuth(),
			getProtocol(),
			getCipherSuiteGroup(),
			getEnabledCiphers(),
			getLevel()
		};
	}
	
	public Object[] toArray(Version version) throws APIException {
		// Only CURRENT, V2 and V1 are accepted, and they share one layout. Any other version
		// throws before the row is built.
		if (version != Version.CURRENT && version != Version.V2 && version != Version.V1) {
			throw APIException.unsupportedVersion(version);
		}
		return toArray();
	}
	
	@Override
	public SSLDBO fromArray(Object[] row, Version version) throws APIException {
		// Unsupported versions are rejected before any setter runs, so a bad version leaves every
		// field unchanged.
		if (version != Version.CURRENT && version != Version.V2 && version != Version.V1) {
			throw APIException.unsupportedVersion(version);
		}
		return fromArray(row);
	}
}
