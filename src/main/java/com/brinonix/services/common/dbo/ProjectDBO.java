/*
 * Holds one project record: its run settings, snapshot placement and an ordered list of steps,
 * with conversion to and from a fixed 23-slot object array. The step list is kept in order by
 * position: addStep, removeStep, copyStep and moveStep each rewrite the affected steps' 1-based
 * ordinals through updateStepOrdinals, and setUuid pushes the project uuid down to every step
 * already held. fromArray applies slot 0 through setUuid, so steps present at that moment pick up
 * the new uuid; steps added later get the uuid current at the time they are added. clone copies
 * settings and steps but drops identity and snapshot placement.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A project counts as live only once it has a non-empty uuid, and its hash code depends on the
 * uuid alone.
 */
public class ProjectDBO extends UUIDKeyedDBObject implements GeoAware, Snapshottable
{
   public static final String TYPE_KEY ="Project";
public static final char ACTIVE_YES ='Y';
public static final char ACTIVE_NO ='N';
public static final char FLAG_SKIP_STEP_LOAD ='S';

public static final char STICKY_YES ='Y';
public static final char STICKY_NO ='N';

   @Override
   public String getTypeKey()
   {
      // Returns the fixed key "Project" for every instance.
      return TYPE_KEY;
   }

   @Override
   public boolean isLive()
   {
      // True only when getUuid() is non-empty; a null or empty uuid makes the project not live.
      return (TextUtils.isEmpty(getUuid())==false);
   }

   /**
    * Position in this list defines step order; after every add, remove, copy or move in this
    * class, the step at index i carries ordinal i+1.
    */
   private ArrayList<StepDBO> steps =new ArrayList<StepDBO>();

   private int level;

   private String description;

   private String buildClassUuid;
   private String selectorUuid;
   private String tag;
   private String environmentUuid;
   private boolean active;
   private int startNotify;
   private int passNotify;
   private int failNotify;
   private int maxThread;
   private int runLimit;
   private String tagSyncUuid;
   private boolean sticky;
   private String passChainUuid;
   private String failChainUuid;
   private String geoUuid;

private boolean isDefaultSnapshot;
private String snapshotUuid;
private String parentUuid;
private String snapshotSetUuid;
private int snapshotSetOrder;

private static final String PROJECT_TAG_BUILD_$B ="BUILD_$B";

   public ProjectDBO()
   {
      this.level =0;
      this.description =null;
      this.buildClassUuid =null;
      this.selectorUuid =null;
      // New projects start with the BUILD_$B tag rather than null, so toArray emits it unless
      // setTag replaces it.
      this.tag =PROJECT_TAG_BUILD_$B;
      this.environmentUuid =null;
      this.active =true;
      this.startNotify =0;
      this.passNotify =0;
      this.failNotify =0;
this.maxThread =0;
this.runLimit =0;
      this.tagSyncUuid =null;
      this.sticky =false;
      this.passChainUuid =null;
      this.failChainUuid =null;
      this.geoUuid =null;
      this.isDefaultSnapshot=false;
      // Every new project starts on the base snapshot; clone resets to this same value.
      this.snapshotUuid=SnapshotDBO.BASE_SNAPSHOT_UUID;
      this.parentUuid=null;
      this.snapshotSetUuid=null;
      this.snapshotSetOrder=0;
   }

   public boolean getActive()
   {
      return (this.active);
   }

   public String getBuildClassUuid()
   {
      return (this.buildClassUuid);
   }

   public String getEnvironmentUuid()
   {
      return (this.environmentUuid);
   }

   public int getRunLimit()
   {
      return (this.runLimit);
   }

   public String getFailChainUuid()
   {
      return (this.failChainUuid);
   }

   public int getFailNotify()
   {
      return (this.failNotify);
   }

   public String getGeoUuid()
   {
      return geoUuid;
   }

   /**
    * Get the application 'tree' level.
    */
   public int getLevel()
   {
      return (this.level);
   }

   public int getMaxThread()
   {
      return (this.maxThread);
   }

   /**
    * The name is stored in the description field, so name and description are one value.
    */
   public String getName()
   {
      return (this.description);
   }

   public String getParentUuid()
   {
      return parentUuid;
   }

   public String getPassChainUuid()
   {
      return (this.passChainUuid);
   }

   public int getPassNotify()
   {
      return (this.passNotify);
   }

   public String getSelectorUuid()
   {
      return (this.selectorUuid);
   }

   public String getSnapshotUuid()
   {
      return snapshotUuid;
   }

   public int getSnapshotSetOrder()
   {
      return (this.snapshotSetOrder);
   }

   public String getSnapshotSetUuid()
   {
      return (this.snapshotSetUuid);
   }

   public int getStartNotify()
   {
      return (this.startNotify);
   }

   public boolean getSticky()
   {
      return sticky;
   }

   public String getTag()
   {
      return this.tag;
   }

   public String getTagSyncUuid()
   {
      return this.tagSyncUuid;
   }

   public boolean isDefaultSnapshot()
   {
      return isDefaultSnapshot;
   }

   public void setActive(boolean active)
   {
      this.active =active;
   }

   public void setBuildClassUuid(String buildClass)
   {
      this.buildClassUuid =buildClass;
   }

   public void setDefaultSnapshot(boolean isDefault)
   {
      this.isDefaultSnapshot=isDefault;
   }

   public void setEnvironmentUuid(String newEnvironmentUuid)
   {
      this.environmentUuid =newEnvironmentUuid;
   }

   public void setFailChainUuid(String newFailChainUuid)
   {
      this.failChainUuid =newFailChainUuid;
   }

   public void setFailNotify(int notify)
   {
      this.failNotify =notify;
   }

   public void setGeoUuid(String newGeoUuid)
   {
      this.geoUuid = newGeoUuid;
   }

   public void setLevel(int level)
   {
      this.level = level;
   }
   
   public void setMaxThread(int maxThread)
   {
      this.maxThread =maxThread;
   }

   public void setName(String name)
   {
      // Surrounding whitespace is trimmed, so " Nightly " is stored as "Nightly"; null is kept as
      // null.
      this.description = (name==null)?null:name.trim();
   }

   public void setParentUuid(String newParentUuid)
   {
      this.parentUuid = newParentUuid;
   }

   public void setPassChainUuid(String newPassChainUuid)
   {
      this.passChainUuid =newPassChainUuid;
   }

   public void setPassNotify(int notify)
   {
      this.passNotify =notify;
   }

   public void setSnapshotUuid(String newSnapshotUuid)
   {
      this.snapshotUuid=newSnapshotUuid;
   }
   
   public void setSnapshotSetUuid(String newSnapshotSetUuid)
   {
      this.snapshotSetUuid=newSnapshotSetUuid;
   }
   
   public void setSnapshotSetOrder(int newSnapshotSetOrder)
   {
      this.snapshotSetOrder =newSnapshotSetOrder;
   }

   /**
    * Sets the project uuid and propagates it to all steps.
    */
   @Override
   public void setUuid(String newUuid)
   {
      // The base class stores the uuid first, then each held step is given the same value,
      // including null.
      super.setUuid(newUuid);
      for(StepDBO dbo : getSteps())
         dbo.setProjectUuid(newUuid);
   }

   public void setRunLimit(int newRunLimit)
   {
      this.runLimit =newRunLimit;
   }

   public void setSelectorUuid(String selectorId)
   {
      this.selectorUuid =selectorId;
   }

   public void setStartNotify(int notify)
   {
      this.startNotify =notify;
   }

   public void setSticky(boolean sticky)
   {
      this.sticky = sticky;
   }

   public void setTag(String tag)
   {
      this.tag =(tag==null)?null:tag.trim();
   }

   public void setTagSyncUuid(String newTagSyncUuid)
   {
      this.tagSyncUuid =newTagSyncUuid;
   }

   public int hashCode() 
   {
      final String uuid =getUuid();
      // Only the uuid feeds the hash, so two projects with the same uuid hash alike whatever their
      // other fields; a null uuid hashes to 0.
      return (uuid!=null?uuid.hashCode():0);
   }

   public String toString() 
   {
      String name =getClass().getName();
      // Strips the package prefix, so the label reads "ProjectDBO[" rather than the fully
      // qualified class name.
      name =name.substring(name.lastIndexOf('.')+1);
      StringBuilder builder =new StringBuilder(name).append('[');
      builder.append("uuid="+getUuid()+", ");
      builder.append("level="+getLevel()+", ");
      builder.append("name="+getName()+", ");
      builder.append("class="+getBuildClassUuid()+", ");
      builder.append("selectorId="+getSelectorUuid()+", ");
      builder.append("tag="+getTag()+", ");
      builder.append("envId="+getEnvironmentUuid()+", ");
      builder.append("active="+getActive()+", ");
      builder.append("snotify="+getStartNotify()+", ");
      builder.append("pnotify="+getPassNotify()+", ");
      builder.append("fnotify="+getFailNotify()+", ");
builder.append("maxThread="+getMaxThread()+", ");
builder.append("runLimit="+getRunLimit()+", ");
      builder.append("tagSync="+getTagSyncUuid()+", ");
      builder.append("sticky="+getSticky()+", ");
      builder.append("passChainId="+getPassChainUuid()+", ");
      builder.append("failChainId="+getFailChainUuid()+", ");
      builder.append("geoId="+getGeoUuid()+", ");
builder.append("isDefaultSnapshot="+isDefaultSnapshot()+", ");
builder.append("snapshotUuid="+getSnapshotUuid()+", ");
builder.append("snapshotSetUuid="+getSnapshotSetUuid()+", ");
builder.append("snapshotSetOrder='"+getSnapshotSetOrder()+"',");
builder.append("parentUuid="+getParentUuid()+", ");
      // Steps are printed through the list's own toString, which lists each step's string form.
      builder.append("steps= <"+steps+">]");
      return (builder.toString());
   }

   /**
    * Assumes field order...
    *
    * | Uuid
    * | Level
    * | Name
    * | Build Class Uuid
    * | Selector Uuid
    * | Tag
    * | Environment Uuid
    * | Active
    * | Start notify
    * | Pass notify
    * | Fail notify
    * | Max Thread
    * | Run Limit
    * | Tag Sync Uuid
    * | Sticky
    * | Pass Chain Uuid
    * | Fail Chain Uuid
    * | Geo Uuid
    * | isDefaultSnapshot
    * | snapshotUuid
    * | snapshotSetUuid
    * | snapshotSetOrder
    * | parentUuid
    */
   public ProjectDBO fromArray(Object[] theData) throws APIException
   {
      // The count 23 matches the 23 entries listed above and the 23 slots written by toArray;
      // adding a field means changing this count, the read below and both toArray layouts
      // together.
      checkArray(23, theData);
      // Each slot is read with the field's current value passed alongside it; because setUuid is
      // the overridden one, existing steps receive the uuid read here.
      setUuid(TextUtils.toString(theData[0], getUuid()));
      setLevel(TextUtils.toInt(theData[1], getLevel()));
      setName(TextUtils.toString(theData[2], getName()));
      setBuildClassUuid(TextUtils.toString(theData[3], getBuildClassUuid()));
      setSelectorUuid(TextUtils.toString(theData[4], getSelectorUuid()));
      setTag(TextUtils.toString(theData[5], getTag()));
      setEnvironmentUuid(TextUtils.toString(theData[6], getEnvironmentUuid()));
      // Booleans sit at slots 7, 14 and 18, integers at 1, 8 to 12 and 21; the rest are strings.
      setActive(TextUtils.toBoolean(theData[7], getActive()));
      setStartNotify(TextUtils.toInt(theData[8], getStartNotify()));
      setPassNotify(TextUtils.toInt(theData[9], getPassNotify()));
      setFailNotify(TextUtils.toInt(theData[10], getFailNotify()));
      setMaxThread(TextUtils.toInt(theData[11], getMaxThread()));
      setRunLimit(TextUtils.toInt(theData[12], getRunLimit()));
      setTagSyncUuid(TextUtils.toString(theData[13], getTagSyncUuid()));
      setSticky(TextUtils.toBoolean(theData[14], getSticky()));
      setPassChainUuid(TextUtils.toString(theData[15], getPassChainUuid()));
      setFailChainUuid(TextUtils.toString(theData[16], getFailChainUuid()));
      setGeoUuid(TextUtils.toString(theData[17], getGeoUuid()));
      setDefaultSnapshot(TextUtils.toBoolean(theData[18], isDefaultSnapshot()));
      setSnapshotUuid(TextUtils.toString(theData[19], getSnapshotUuid()));
      setSnapshotSetUuid(TextUtils.toString(theData[20], getSnapshotSetUuid()));
      setSnapshotSetOrder(TextUtils.toInt(theData[21], getSnapshotSetOrder()));
      setParentUuid(TextUtils.toString(theData[22], getParentUuid()));
      return (this);
   }

   /**
    * Assumes field order...
    *
    * | Uuid
    * | Level
    * | Name
    * | Build Class Uuid
    * | Selector Uuid
    * | Tag
    * | Environment Uuid
    * | Active
    * | Start notify
    * | Pass notify
    * | Fail notify
    * | Max Thread
    * | Run Limit
    * | Tag Sync Uuid
    * | Sticky
    * | Pass Chain Uuid
    * | Fail Chain Uuid
    * | Geo Uuid
    * | isDefaultSnapshot
    * | snapshotUuid
    * | snapshotSetUuid
    * | snapshotSetOrder
    * | parentUuid
    */
   public Object[] toArray()
   {
      // Primitive fields are boxed with Integer.valueOf and Boolean.valueOf; slot i here is read
      // back by slot i in fromArray.
      return(new Object[]{getUuid(),
                          Integer.valueOf(getLevel()),
                          getName(),
                          getBuildClassUuid(),
                          getSelectorUuid(),
                          getTag(),
                          getEnvironmentUuid(),
                          Boolean.valueOf(getActive()),
                          Integer.valueOf(getStartNotify()),
                          Integer.valueOf(getPassNotify()),
                          Integer.valueOf(getFailNotify()),
                          Integer.valueOf(getMaxThread()),
                          Integer.valueOf(getRunLimit()),
                          getTagSyncUuid(),
                          Boolean.valueOf(getSticky()),
                          getPassChainUuid(),
                          getFailChainUuid(),
                          getGeoUuid(),
                          Boolean.valueOf(isDefaultSnapshot()),
                          getSnapshotUuid(),
                          getSnapshotSetUuid(),
                          Integer.valueOf(getSnapshotSetOrder()),
                          getParentUuid()});
   }

   public Object[] toArray(Version version) throws APIException
   {
      // CURRENT uses the plain layout; V1 and V2 are written with the same 23 slots in the same
      // order, and any other version throws unsupportedVersion.
      if (version == Version.CURRENT) return(toArray());
      if ((version == Version.V2) || (version == Version.V1))
         return(new Object[]{getUuid(),
                             Integer.valueOf(getLevel()),
                             getName(),
                             getBuildClassUuid(),
                             getSelectorUuid(),
                             getTag(),
                             getEnvironmentUuid(),
                             Boolean.valueOf(getActive()),
                             Integer.valueOf(getStartNotify()),
                             Integer.valueOf(getPassNotify()),
                             Integer.valueOf(getFailNotify()),
                             Integer.valueOf(getMaxThread()),
                             Integer.valueOf(getRunLimit()),
                             getTagSyncUuid(),
                             Boolean.valueOf(getSticky()),
                             getPassChainUuid(),
                             getFailChainUuid(),
                             getGeoUuid(),
                             Boolean.valueOf(isDefaultSnapshot()),
                             getSnapshotUuid(),
                             getSnapshotSetUuid(),
                             Integer.valueOf(getSnapshotSetOrder()),
                             getParentUuid()});
      throw(APIException.unsupportedVersion(version));
   }

   public ProjectDBO fromArray(Object[] theData, Version version) throws APIException
   {
      // CURRENT delegates to fromArray; V1 and V2 read the same 23 slots in the same order, and
      // any other version throws unsupportedVersion.
      if (version == Version.CURRENT) return(fromArray(theData));
      if ((version == Version.V2) || (version == Version.V1))
      {
         checkArray(23, theData);
         setUuid(TextUtils.toString(theData[0], getUuid()));
         setLevel(TextUtils.toInt(theData[1], getLevel()));
         setName(TextUtils.toString(theData[2], getName()));
         setBuildClassUuid(TextUtils.toString(theData[3], getBuildClassUuid()));
         setSelectorUuid(TextUtils.toString(theData[4], getSelectorUuid()));
         setTag(TextUtils.toString(theData[5], getTag()));
         setEnvironmentUuid(TextUtils.toString(theData[6], getEnvironmentUuid()));
         setActive(TextUtils.toBoolean(theData[7], getActive()));
         setStartNotify(TextUtils.toInt(theData[8], getStartNotify()));
         setPassNotify(TextUtils.toInt(theData[9], getPassNotify()));
         setFailNotify(TextUtils.toInt(theData[10], getFailNotify()));
         setMaxThread(TextUtils.toInt(theData[11], getMaxThread()));
         setRunLimit(TextUtils.toInt(theData[12], getRunLimit()));
         setTagSyncUuid(TextUtils.toString(theData[13], getTagSyncUuid()));
         setSticky(TextUtils.toBoolean(theData[14], getSticky()));
         setPassChainUuid(TextUtils.toString(theData[15], getPassChainUuid()));
         setFailChainUuid(TextUtils.toString(theData[16], getFailChainUuid()));
         setGeoUuid(TextUtils.toString(theData[17], getGeoUuid()));
         setDefaultSnapshot(TextUtils.toBoolean(theData[18], isDefaultSnapshot()));
         setSnapshotUuid(TextUtils.toString(theData[19], getSnapshotUuid()));
         setSnapshotSetUuid(TextUtils.toString(theData[20], getSnapshotSetUuid()));
         setSnapshotSetOrder(TextUtils.toInt(theData[21], getSnapshotSetOrder()));
         setParentUuid(TextUtils.toString(theData[22], getParentUuid()));
         return(this);
      }
      throw(APIException.unsupportedVersion(version));
   }

   /**
    * Copies the project without its identity and snapshot data; steps are cloned.
    */
   public ProjectDBO clone() 
   {
      // The copy starts from constructor defaults; setting its uuid to null while it has no steps
      // propagates to nothing.
      ProjectDBO theClone =new ProjectDBO();
      theClone.setUuid(null);
      theClone.setLevel(getLevel());
      theClone.setName(getName());
      theClone.setBuildClassUuid(getBuildClassUuid());
      theClone.setSelectorUuid(getSelectorUuid());
      theClone.setTag(getTag());
      theClone.setEnvironmentUuid(getEnvironmentUuid());
      theClone.setActive(getActive());
      theClone.setStartNotify(getStartNotify());
      theClone.setPassNotify(getPassNotify());
      theClone.setFailNotify(getFailNotify());
      theClone.setMaxThread(getMaxThread());
      theClone.setRunLimit(getRunLimit());
      theClone.setTagSyncUuid(getTagSyncUuid());
      theClone.setSticky(getSticky());
      theClone.setPassChainUuid(getPassChainUuid());
      theClone.setFailChainUuid(getFailChainUuid());
      // Snapshot placement and parent are reset to the constructor defaults rather than copied, so
      // the copy starts on the base snapshot outside any snapshot set.
      theClone.setDefaultSnapshot(false);
      theClone.setSnapshotUuid(SnapshotDBO.BASE_SNAPSHOT_UUID);
      theClone.setSnapshotSetUuid(null);
      theClone.setSnapshotSetOrder(0);
      theClone.setParentUuid(null);
      theClone.setGeoUuid(getGeoUuid());
      // Each step is cloned individually, so changing a step in the copy does not touch the
      // original's step objects; an empty list leaves the copy with its own new empty list.
      if (steps.size()>0)
      {
         List<StepDBO> cloneSteps =new ArrayList<StepDBO>(steps.size());
         for(StepDBO step : steps) cloneSteps.add(step.clone());
         theClone.setSteps(cloneSteps);
      }
      return(theClone);
   }

   /**
    * Three states read from text by fromObject.
    */
   public enum InUse
   {
      NO,
      YES,
      CHAIN;

      public static final Class<InUse> CLASS =InUse.class;

      public static InUse fromObject(Object inUse) throws APIException
      {
         // Any non-String argument, null included, yields null; strings are converted by
         // TextUtils.toEnum.
         return ((inUse instanceof String)?TextUtils.toEnum(CLASS, (String)inUse):null);
      }
   }

   public void addStep(StepDBO newStep)
   {
      // The step is appended first, so its ordinal equals the new size: adding to a three-step
      // project gives the new step ordinal 4.
      steps.add(newStep);
      newStep.setProjectUuid(getUuid());
      newStep.setStepOrdinal(steps.size());
   }

   public void addStep(StepDBO newStep, int index) throws APIException
   {
      // Any index at or past the end appends, so index 10 on a three-step list behaves like
      // addStep(newStep); a negative index throws badIndex.
      if (index>=steps.size())
         addStep(newStep);
      else if (index>=0)
      {
         steps.add(index, newStep);
         newStep.setProjectUuid(getUuid());
         // Inserting N at index 1 of [A,B,C] gives [A,N,B,C]; renumbering from 1 sets N=2, B=3,
         // C=4 and leaves A=1 untouched.
         updateStepOrdinals(index);
      }
      else throw(APIException.badIndex(index));
   }

   public StepDBO removeStep(int index) throws APIException
   {
      // Unlike getStep(int), an out-of-range index here throws badIndex instead of returning null.
      if ((index<0)||(index>=steps.size()))
         throw(APIException.badIndex(index));
      StepDBO dbo =steps.remove(index);
      // Removing index 0 from [A,B,C] shifts B and C down, and renumbering from 0 makes them 1 and
      // 2.
      updateStepOrdinals(index);
      return(dbo);
   }

   public StepDBO removeStep(String stepUid)
   {
      // A null or empty uid returns null without scanning; only the first step with a matching
      // uuid is removed.
      if (TextUtils.isEmpty(stepUid)==false)
         for(int scan=0; scan<steps.size(); scan++)
         {
            if (stepUid.equals(steps.get(scan).getUuid()))
            {
               StepDBO dbo =steps.remove(scan);
               updateStepOrdinals(scan);
               return(dbo);
            }
         }
      return(null);
   }

   public void copyStep(int fromIndex, String newStepUid) throws APIException
   {
      // Passing the current size as the target makes the copy land at the end.
      copyStep(fromIndex, steps.size(), newStepUid);
   }

   public void copyStep(int fromIndex, int toIndex, String newStepUid) throws APIException
   {
      // The source must be an existing index, but any non-negative target is accepted because
      // addStep appends when it is past the end.
      if ((fromIndex<0)||(fromIndex>=steps.size()))
         throw(APIException.badIndex(fromIndex));
      else if (toIndex<0)
         throw(APIException.badIndex(toIndex));
      StepDBO from =steps.get(fromIndex);
      // The copy gets the given uuid, and addStep then sets its project uuid and ordinal.
      StepDBO dbo =from.clone();
      dbo.setUuid(newStepUid);
      addStep(dbo, toIndex);
   }

   public void moveStep(int fromIndex, int toIndex) throws APIException
   {
      if ((fromIndex<0)||(fromIndex>=steps.size()))
         throw(APIException.badIndex(fromIndex));
      else if (toIndex<0)
         throw(APIException.badIndex(toIndex));
      else if (fromIndex==toIndex)
         return;
      // The target index applies to the list after removal: moving 0 to 2 in [A,B,C,D] removes A
      // to give [B,C,D], then inserts it at 2 to give [B,C,A,D].
      addStep(steps.remove(fromIndex), toIndex);
      // Renumbering from the smaller index covers every shifted step: in the example above it runs
      // from 0, giving B=1, C=2, A=3, D=4, which addStep alone would miss for B and C.
      updateStepOrdinals((fromIndex<=toIndex)?fromIndex:toIndex);
   }

   public List<StepDBO> getSteps()
   {
      // Returns the held list itself, so changes made through it skip the ordinal and project uuid
      // upkeep done by the methods above.
      return steps;
   }

   public StepDBO getStep(String uid)
   {
      // A null or empty uid returns null; the first step with a matching uuid wins.
      if ((steps!=null)&&(TextUtils.isEmpty(uid)==false))
         for(StepDBO dbo : steps)
            if (uid.equals(dbo.getUuid()))
               return(dbo);
      return(null);
   }

   public StepDBO getStep(int index)
   {
      // Out-of-range indexes, negative or too large, give null rather than an exception.
      return(((index<0)||(index>=steps.size()))?null:steps.get(index));
   }

   public void setSteps(List<StepDBO> newSteps)
   {
      // A null argument leaves the current steps in place; otherwise the list is copied, and the
      // steps' ordinals and project uuids are left exactly as given.
      if (newSteps!=null) steps =new ArrayList<StepDBO>(newSteps);
   }

   /**
    * Renumbers the steps from the given index onwards; ordinals are 1-based.
    */
   private void updateStepOrdinals(int startingHere)
   {
      // A negative start renumbers nothing; otherwise each step from the start onward gets its
      // index plus one.
      if (startingHere>=0)
         for(int scan=startingHere; scan<steps.size(); scan++)
            steps.get(scan).setStepOrdinal(scan+1);
   }
}
