package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Selectors are named collections of selector properties, each compared
 * against a value with an operator. Selectors can be snapshotted.
 */
public class SelectorDBO
      extends UUIDKeyedDBObject
      implements Snapshottable {

	public static final String TYPE_KEY = "Selector";

	@Override
	public String getTypeKey() {
		return TYPE_KEY;
	}

   @Override
	public boolean isLive() {
 	   // A selector counts as live only once it has a non-empty UUID, so null and "" both mean not
 	   // live.
 	   return !TextUtils.isEmpty(getUuid());
	}

   private String name = null;

   /**
    * The overall selector level.
    */
   private int level = 0;
   
   /**
    * UUID of the snapshot set this selector belongs to.
    */
   private String snapshotSetUuid = null;
   
   /**
    * The order of this selector within its snapshot set.
    */
   private int snapshotSetOrder = 0;
   
   /**
    * Snapshot UUID; "!Snapshot" by default.
    */
   private String snapshotUuid = SnapshotDBO.BASE_SNAPSHOT_UUID;
   
   /**
    * UUID of the snapshot parent.
    */
   private String snapshotParentUuid = null;

   /**
    * The properties that make up the selector.
    */
	private List<SelectorPropertyDBO> properties = new ArrayList<>();
   
   /**
    * Whether this is the default snapshot.
    */
   private boolean isDefaultSnapshot = false;

   public SelectorDBO() {
      super();
   }

   public String getName() {
      return name;
   }

   /**
    * Get selector level.
    * 
    * @return the selector level
    */
   public int getLevel() {
      return level;
   }
   
	public List<SelectorPropertyDBO> getProperties() {
		// This is a read-only view of the live list, so changes must go through addProperty,
		// removeProperty or setProperties.
		return Collections.unmodifiableList(this.properties);
	}
   
   public String getParentUuid() {
	   return snapshotParentUuid;
   }
   
   public String getSnapshotUuid() {
      return snapshotUuid;
   }

   /**
    * Order within the snapshot family set.
    * @return order within set
    */
   public int getSnapshotSetOrder() {
	   return snapshotSetOrder;
   }
   
   public String getSnapshotSetUuid() {
      return snapshotSetUuid;
   }
   
   public boolean isDefaultSnapshot() {
      return isDefaultSnapshot;
   }

   public void setDefaultSnapshot(boolean isDefault) {
      this.isDefaultSnapshot = isDefault;
   }

   public void setLevel(int newLevel) {
      this.level = newLevel;
   }

   public void setName(String newName) {
      this.name = newName;
   }

   @Override
   public void setUuid(String newUuid) {
      // The base UUID is set first so that each property below receives the same value, keeping
      // every property's selector UUID in step with this selector.
      super.setUuid(newUuid);
      // also update this UUID on any child properties
      Collection<SelectorPropertyDBO> props = this.getProperties();
      if (props != null && props.size() > 0) {
         for (SelectorPropertyDBO prop : props)
            prop.setSelectorUuid(newUuid);
      }
   }
   
   public void setParentUuid(String newParentUuid) {
	   this.snapshotParentUuid = newParentUuid;
   }

   /**
    * Set the entire list of properties.
    * 
    * @param newProperties
    *           list of new properties
    */
   public void setProperties(Collection<SelectorPropertyDBO> newProperties) {
      // Clearing comes first, so a null collection leaves the selector with no properties.
      this.properties.clear();
      if (newProperties != null) {
         for (SelectorPropertyDBO prop : newProperties) {
            // Properties are stamped with the UUID held at this moment; a later setUuid call
            // restamps them.
            prop.setSelectorUuid(this.getUuid());
            this.properties.add(prop);
         }
      }
   }
   
   public void setSnapshotUuid(String newSnapshotUuid) {
	   snapshotUuid = newSnapshotUuid;
   }
   
   /**
    * Set snapshot order within family set.
    * 
    * @param newSnapshotSetOrder order within set
    */
   public void setSnapshotSetOrder(int newSnapshotSetOrder) {
	   this.snapshotSetOrder = newSnapshotSetOrder;
   }
   
   public void setSnapshotSetUuid(String newSnapshotSetUuid) {
	   snapshotSetUuid = newSnapshotSetUuid;
   }
   
   /**
    * Add a selector property to the list of selector properties.
    * 
    * @param prop
    *           property to add
    */
   public void addProperty(SelectorPropertyDBO prop) {
      // A null property fails here before anything is added to the list.
      prop.setSelectorUuid(this.getUuid());
      this.properties.add(prop);
   }

   /**
    * Remove the property from the list.
    * 
    * @param property
    *           property to remove
    */
   public boolean removeProperty(SelectorPropertyDBO property) {
      // Matching uses equals. The removed property keeps its selector UUID.
      return this.properties.remove(property);
   }

   /** 
	 * Check if the specified name value is valid or not.
	 *
	 * @param selectorName name value
	 * @throws APIException if null or empty
	 */
    public static void sanityCheckName(String selectorName) throws APIException {
        // A null name and an empty name are both rejected.
        if( TextUtils.isEmpty(selectorName)) {
            throw APIException.invalid( TYPE_KEY, "Name");
        }
    }
    
    /**
     * Formatted value of selector.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(this.getClass( ).getName() + "[");
        builder.append("uuid='" + getUuid() +  "',");
        builder.append("name='" + getName() + "',");
        builder.append("level='" + this.getLevel() + "',");
        builder.append("snapshotUuid='" + this.getSnapshotUuid() + "',");
        builder.append("snapshotSetUuid='" + this.getSnapshotSetUuid() + "',");
        builder.append("snapshotSetOrder='" + this.getSnapshotSetOrder() + "',");
        builder.append("snapshotParentUuid='" + this.getParentUuid() + "',");
        builder.append("isDefaultSnapshot='" + this.isDefaultSnapshot()+ "',");
        for (SelectorPropertyDBO prop : properties) {
        	builder.append( prop.toString( ) + " ");
        }
        builder.append("]");
        return builder.toString();
    }

	@Override
	public SelectorDBO fromArray(Object[] data) throws APIException {
		// The eight slots are read in the same order that toArray writes them; changing one side
		// means changing both and the versioned pair below.
		checkArray(8,data);
		// Each conversion gets the current field value as its fallback. The UUID comes first so
		// the setter also restamps any properties already attached.
		this.setUuid( TextUtils.toString(data[0], this.getUuid()));
		this.setName( TextUtils.toString(data[1], this.getName()));
		this.setLevel( TextUtils.toInt(data[2], this.getLevel()));
		this.setSnapshotUuid( TextUtils.toString(data[3], this.getSnapshotUuid()));
		this.setSnapshotSetUuid( TextUtils.toString(data[4], this.getSnapshotSetUuid()));
		this.setSnapshotSetOrder( TextUtils.toInt(data[5], this.getSnapshotSetOrder()));
		this.setParentUuid( TextUtils.toString(data[6], this.getParentUuid()));
		this.setDefaultSnapshot( TextUtils.toBoolean(data[7], this.isDefaultSnapshot()));
		return this;
	}

	public Object[] toArray() {
		Object[] ret = {
			this.getUuid(),
			this.getName(),
			this.getLevel(),
			this.getSnapshotUuid(),
			this.getSnapshotSetUuid(),
			this.getSnapshotSetOrder(),
			this.getParentUuid(),
			this.isDefaultSnapshot()
		};
		return ret;
	}

	public Object[] toArray(Version version) throws APIException {
		if (version == Version.CURRENT) {
			return toArray();
		}
		// V1 and V2 share the current eight-field layout; any other non-current version is
		// rejected.
		if (version != Version.V2 && version != Version.V1) {
			throw APIException.unsupportedVersion(version);
		}
		Object v1[] = {
			this.getUuid(),
			this.getName(),
			this.getLevel(),
			this.getSnapshotUuid(),
			this.getSnapshotSetUuid(),
			this.getSnapshotSetOrder(),
			this.getParentUuid(),
			this.isDefaultSnapshot()
		};
		return v1;
	}

	@Override
	public SelectorDBO fromArray(Object[] data, Version version) throws APIException {
		if (version == Version.CURRENT) {
			return fromArray(data);
		}
		if (version != Version.V2 && version != Version.V1) {
			throw APIException.unsupportedVersion(version);
		}
		// Reading an older version accepts the same eight-slot layout as the current version.
		checkArray(8,data);
		this.setUuid( TextUtils.toString(data[0], this.getUuid()));
		this.setName( TextUtils.toString(data[1], this.getName()));
		this.setLevel( TextUtils.toInt(data[2], this.getLevel()));
		this.setSnapshotUuid( TextUtils.toString(data[3], this.getSnapshotUuid()));
		this.setSnapshotSetUuid( TextUtils.toString(data[4], this.getSnapshotSetUuid()));
		this.setSnapshotSetOrder( TextUtils.toInt(data[5], this.getSnapshotSetOrder()));
		this.setParentUuid( TextUtils.toString(data[6], this.getParentUuid()));
		this.setDefaultSnapshot( TextUtils.toBoolean(data[7], this.isDefaultSnapshot()));
		return this;
	}
     
   /**
    * Create new selector based on this one, with cloned properties and no snapshot data.
    * @return the new selector
    */
   @Override
   public SelectorDBO clone() {
       SelectorDBO newSel = new SelectorDBO();
       // The clone starts with no UUID, and it is set before the properties are added, so every
       // cloned property also gets a null selector UUID until the copy is given its own.
       newSel.setUuid(null);
       newSel.setLevel(this.getLevel());
       newSel.setName(this.getName());
       newSel.setDefaultSnapshot(false);
       // This is null rather than the field default of SnapshotDBO.BASE_SNAPSHOT_UUID, so a clone
       // carries no snapshot data at all.
       newSel.setSnapshotUuid(null);
       newSel.setSnapshotSetUuid(null);
       newSel.setSnapshotSetOrder(0);
       newSel.setParentUuid(null);
       
       // Each property is cloned, so the new selector shares no property objects with this one.
       if (this.getProperties() != null) 
           for (SelectorPropertyDBO prop : this.getProperties())
        	   newSel.addProperty( prop.clone() );
       
       return newSel;
   }
}
