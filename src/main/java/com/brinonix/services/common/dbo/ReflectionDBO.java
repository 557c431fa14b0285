/*
 * Holds a reflection record keyed by UUID: references to a build, file store, step, geo record and
 * project, plus a directory and command for before and after. Values move to and from a ten-slot
 * Object array. The versioned methods send CURRENT to the plain toArray and fromArray, while V1
 * and V2 use the same ten-slot layout inline, and any other version throws. The slot order in
 * toArray and in both fromArray paths must stay identical, or values land in the wrong fields.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

public class ReflectionDBO extends UUIDKeyedDBObject implements GeoAware {

	public static final String	TYPE_KEY = "Reflection";
	
	public String getTypeKey() {
		return ReflectionDBO.TYPE_KEY;
	}
	
	/**
	 * Live only when TextUtils.isEmpty reports the inherited UUID as not empty; ReportDBO, by
	 * contrast, checks its UUID only for null.
	 */
	public boolean isLive() {
		return !TextUtils.isEmpty(getUuid());
	}

	private String	buildUuid = null;
	private String	fileStoreUuid = null;
	private String	stepUuid = null;
	private String	geoUuid = null;
	private String	projectUuid = null;
	
	/**
	 * Paired directory and command for the pre and post steps; they fill slots 6 to 9 in the order
	 * preDir, preCommand, postDir, postCommand.
	 */
	private String preDir = null;
	private String preCommand = null;
	private String postDir = null;
	private String postCommand = null;

	public String getBuildUuid() {
		return buildUuid;
	}
	
	public String getFileStoreUuid() {
		return fileStoreUuid;
	}
	
	public String getGeoUuid() {
		return geoUuid;
	}
	
	public String getPostDir() {
		return postDir;
	}
	
	public String getPostCommand() {
		return postCommand;
	}
	
	public String getPreCommand() {
		return preCommand;
	}
	
	public String getPreDir() {
		return preDir;
	}
	
	public String getProjectUuid() {
		return projectUuid;
	}
	
	public String getStepUuid() {
		return stepUuid;
	}
	
	public void setBuildUuid(String newBuildUuid) {
		this.buildUuid = newBuildUuid;
	}
	
	public void setFileStoreUuid(String newFileStoreUuid) {
		this.fileStoreUuid = newFileStoreUuid;
	}
	
	public void setGeoUuid(String newGeoUuid) {
		this.geoUuid = newGeoUuid;
	}
	
	public void setProjectUuid(String newProjectUuid) {
		this.projectUuid = newProjectUuid;
	}
	
	public void setStepUuid(String newStepUuid) {
		this.stepUuid = newStepUuid;
	}
	
	public void setPreDir(String newPreDir) {
		this.preDir = newPreDir;
	}
	
	public void setPreCommand(String newPreCommand) {
		this.preCommand = newPreCommand;
	}
	
	public void setPostDir(String newPostDir) {
		this.postDir = newPostDir;
	}
	
	public void setPostCommand(String newPostCommand) {
		this.postCommand = newPostCommand;
	}	
	
	@Override
	public String toString() {
		// Lists every field, including the inherited UUID; string concatenation prints a null
		// value as the text null.
		StringBuilder builder = new StringBuilder("Reflection[");
		builder.append("uuid=" + getUuid() + ", ");
		builder.append("buildUuid=" + getBuildUuid() + ", ");
		builder.append("fileStoreUuid=" + getFileStoreUuid() + ", ");
		builder.append("stepUuid=" + getStepUuid() + ", ");
		builder.append("geoUuid=" + getGeoUuid() + ", ");
		builder.append("projectUuid=" + getProjectUuid() + ", ");
		builder.append("preDir=" + getPreDir() + ", ");
		builder.append("preCommand=" + getPreCommand() + ", ");
		builder.append("postDir=" + getPostDir() + ", ");
		builder.append("postCommand=" + getPostCommand() + "]");
			
		return builder.toString();
	}

	@Override
	public ReflectionDBO fromArray(Object[] data) throws APIException {
		checkArray(10,data);
		setUuid(TextUtils.toString(data[0], getUuid()));
		setBuildUuid(TextUtils.toString(data[1], getBuildUuid()));
		setFileStoreUuid(TextUtils.toString(data[2], getFileStoreUuid()));
		setStepUuid(TextUtils.toString(data[3], getStepUuid()));
		setGeoUuid(TextUtils.toString(data[4], getGeoUuid()));
		setProjectUuid(TextUtils.toString(data[5], getProjectUuid()));
		setPreDir(TextUtils.toString(data[6],getPreDir()));
		setPreCommand(TextUtils.toString(data[7],getPreCommand()));
		setPostDir(TextUtils.toString(data[8],getPostDir()));
		setPostCommand(TextUtils.toString(data[9],getPostCommand()));
		return this;
	}

	public Object[] toArray() {		
		// Mirrors the fromArray slot order exactly; changing one without the other shifts every
		// later field.
		return new Object[]{ getUuid(), getBuildUuid(), getFileStoreUuid(), getStepUuid(), getGeoUuid(), getProjectUuid(), getPreDir(), getPreCommand(), getPostDir(),getPostCommand() };
	}

	public Object[] toArray(Version version) throws APIException {
		// V1 and V2 produce the same ten slots as CURRENT, so all three layouts are equal here;
		// any other version throws APIException.unsupportedVersion.
		if(Version.CURRENT == version)
			return toArray();
		else if(Version.V2==version || Version.V1==version)
			return new Object[]{ getUuid(), getBuildUuid(), getFileStoreUuid(), getStepUuid(), getGeoUuid(), getProjectUuid(), getPreDir(), getPreCommand(), getPostDir(),getPostCommand() };
		else
			throw APIException.unsupportedVersion(version);
	}

	@Override
	public ReflectionDBO fromArray(Object[] data, Version version) throws APIException {
		// For V1 and V2 the read repeats the CURRENT logic inline, so a change to the slot layout
		// has to be made in both branches.
		if(Version.CURRENT==version)
			return fromArray(data);
		else if(Version.V2==version || Version.V1==version) {
			checkArray(10,data);
			setUuid(TextUtils.toString(data[0], getUuid()));
			setBuildUuid(TextUtils.toString(data[1], getBuildUuid()));
			setFileStoreUuid(TextUtils.toString(data[2], getFileStoreUuid()));
			setStepUuid(TextUtils.toString(data[3], getStepUuid()));
			setGeoUuid(TextUtils.toString(data[4], getGeoUuid()));
			setProjectUuid(TextUtils.toString(data[5], getProjectUuid()));
			setPreDir(TextUtils.toString(data[6],getPreDir()));
			setPreCommand(TextUtils.toString(data[7],getPreCommand()));
			setPostDir(TextUtils.toString(data[8],getPostDir()));
			setPostCommand(TextUtils.toString(data[9],getPostCommand()));
			return this;
		} else 
			throw APIException.unsupportedVersion(version);
	}
	
	
}
