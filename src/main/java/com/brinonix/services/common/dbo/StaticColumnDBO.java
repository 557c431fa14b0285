/*
 * Represents a report column whose identity comes from a column reference key, falling back to its
 * display name; it is always live and always static. Serialization uses a four-slot array of uuid,
 * name, aggregate flag and data type. Unlike ServicesLayerDBO, fromArray builds and returns a new
 * instance instead of changing the receiver. Two columns are equal when they share a non-null UUID
 * or a non-null name.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.db.ColumnRef;
import com.brinonix.services.common.text.TextUtils;

public class StaticColumnDBO extends ReportColumnDBO {

	public static final String TYPE_KEY = "StaticColumn";
	
	@Override
	public String getTypeKey() {
		return TYPE_KEY;
	}
	
	@Override
	public boolean isLive() {
		return true;
	}
	

	private ColumnRef column;
	private String displayName;
	private boolean isAggregate = false;
	
	public StaticColumnDBO() {
		super();
	}
	
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder( String.valueOf( getName() ) );
		b.append( '[' );
		// column is dereferenced directly here, so a column reference must already be set through
		// setName, setUuid or fromArray.
		b.append( "id=" ).append( column.getKey() ).append( ", " );
		b.append( "displayName=" ).append( displayName ).append( ", " );
		b.append( "type=" ).append( type ).append( ", " );
		b.append( "isAggregate=" ).append( isAggregate );
		b.append( ']' );
		return b.toString();
	}
	
	@Override
	public boolean equals( Object obj ) {
		if( obj == null )
			return false;
		else if( obj instanceof StaticColumnDBO ) {
			StaticColumnDBO x = (StaticColumnDBO) obj;
			// Either test is enough: two columns with different keys but the same display name
			// "Total" compare equal through the name check.
			return ((this.getUuid() != null) && this.getUuid().equals( x.getUuid() )) ||
				((this.getName() != null) && this.getName().equals( x.getName() ));
		}
		else
			return false;
	}

	
	// Name and UUID are the same thing on this class: the UUID is the column key,
	// falling back to the display name.
	
	@Override
	public String getName() {
		return displayName;
	}
	
	@Override
	public String getUuid() {
		// When no column reference exists yet, or its key is null, the display name stands in as
		// the UUID.
		return (column != null && column.getKey() != null ? column.getKey() : displayName);
	}
	
	/**
	 * Returns true if this column holds an aggregate value.
	 */
	@Override
	public boolean isAggregate() {
		return isAggregate;
	}
	
	@Override
	public boolean isStatic() {
		return true;
	}
	
	@Override
	public void setName( String nameOrKey ) {
		displayName = nameOrKey;
		// The column reference is rebuilt from the same string, so the name and key are set
		// together.
		setUuid(nameOrKey);
	}
	
	
	@Override
	public void setUuid( String nameOrKey ) {
		// Only the column reference changes and displayName keeps its old value, so getName and
		// getUuid can differ after this call.
		column = new ColumnRef(nameOrKey);
	}
	
	public void setIsAggregate( boolean isAg ) {
		isAggregate = isAg;
	}
	@Deprecated
	public void setIsAggrigate( boolean isAg ) {
		setIsAggregate(isAg);
	}
	
	public Object[] toArray() {
		return new Object[] {
				getUuid(),
				getName(),
				isAggregate(),
				this.getDataType() 
		};	
	}
	
	@Override
	public StaticColumnDBO fromArray( Object[] data ) throws APIException {
		checkArray( 4, data );
		
		// The receiver is left untouched and a new object is returned, so callers must use the
		// return value.
		StaticColumnDBO col = new StaticColumnDBO();
		col.setUuid(TextUtils.toString(data[0], null));
		// displayName and isAggregate are assigned directly, bypassing setName, so slot 0 alone
		// decides the column reference even when slot 1 holds a different string.
		col.displayName = TextUtils.toString(data[1], null);
		col.isAggregate = TextUtils.toBoolean(data[2], false);
		// type is the data type field inherited from ReportColumnDBO, parsed from slot 3 by
		// DataType.fromObject.
		col.type = ReportColumnDBO.DataType.fromObject(data[3]);
		
		return col;
	}
	
	public Object[] toArray( Version version) throws APIException {
		if( version == Version.CURRENT ) {
			return toArray();
		}
		else if(version == Version.V2 || version == Version.V1) {
			return new Object[] {
					getUuid(),
					getName(),
					isAggregate(),
					this.getDataType() 
			};					
		}
		
		throw APIException.unsupportedVersion(version);
	}
	
	@Override
	public StaticColumnDBO fromArray( Object[] data, Version version ) throws APIException {
		if( version == Version.CURRENT) {
			return fromArray( data );
		}
		else if( version == Version.V2 || version == Version.V1 ) {
			// V1 and V2 arrays use the same four slots and produce a new instance, just as the
			// current-version path does.
			checkArray( 4, data );
			
			StaticColumnDBO col = new StaticColumnDBO();
			col.setUuid(TextUtils.toString(data[0], null));
			col.displayName = TextUtils.toString(data[1], null);
			col.isAggregate = TextUtils.toBoolean(data[2], false);
			col.type = ReportColumnDBO.DataType.fromObject(data[3]);
			
			return col;
		}
		
		// Versions other than CURRENT, V2 or V1, and null, throw here.
		throw APIException.unsupportedVersion(version);
	}
}
