/*
 * Describes a saved report: its owner, title, visibility, name, the data set it draws on, its
 * display format and a fetch limit, together with its ordered field list and its filters. The
 * nested Format and DataSet enums each carry a one-character code. Their fromDB methods map a code
 * back to a constant, and their fromObject methods map a String through TextUtils.toEnum. Only the
 * eight scalar values travel through toArray and fromArray; the field and filter lists are set
 * separately through setFields and setFilters.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

import java.util.Collections;
import java.util.List;

public class ReportDBO extends DBObject {
	
	public static final String	PRIVATE	= "PRIVATE";
	public static final String	PUBLIC	= "PUBLIC";

	public static final String	TYPE_KEY	= "Report";

	private String				uuid;
	private String				userId;
	private String				title;
	private String				location;		// PUBLIC or PRIVATE
	private String				name;
	private Format				format;
	private DataSet				dataSet;
	/**
	 * Defaults to 0, and fromArray also passes 0 to TextUtils.toInt when reading slot 7.
	 */
	private int								fetchLimit		= 0;
	private List<ReportFieldDBO>	fields;
	private List<ReportFilterDBO>	filters;

	public String getTypeKey() {
		return ReportDBO.TYPE_KEY;
	}

	@Override
	public boolean isLive() {
		// Only a null UUID counts as not live; an empty string still returns true.
		return (this.uuid != null);
	}

	public boolean isPublic() {
		// The equals call is made on the constant, so a null location yields false instead of
		// throwing; any value other than exactly PUBLIC, including lower case, is not public.
		return PUBLIC.equals(this.location);
	}

	/**
	 * Rejects only a null ID; an empty or malformed string passes this check.
	 */
	public static void sanityCheckId(String reportId) throws APIException {
		if (reportId == null) {
			throw APIException.invalid(ReportDBO.TYPE_KEY, "ID");
		}
	}

	public enum Format {
		TABLE('T'), // Tabular Report
		PIE_CHART('P'), // Pie Chart
		BAR_CHART('B'), // Bar Chart
		LINE_CHART('L'), // Line Chart
		;

		public static final Class<Format>	CLASS			= Format.class;

		public final char										code;

		private Format(char code) {
			this.code = code;
		}

		/**
		 * Maps a stored one-character code back to its constant, e.g. 'P' gives PIE_CHART; an
		 * unlisted code such as 'X' falls through the switch and returns null. Each case must
		 * match the code given to its constant's constructor.
		 */
		public static Format fromDB(char code) {
			Format result = null;
			switch (code) {
				case 'T':
					result = TABLE;
					break;
				case 'P':
					result = PIE_CHART;
					break;
				case 'B':
					result = BAR_CHART;
					break;
				case 'L':
					result = LINE_CHART;
					break;
			}
			return result;
		}

		public static Format fromObject(Object object) throws APIException {
			// Any non-String input, including a Format instance or null, returns null before
			// TextUtils.toEnum is reached.
			if (!(object instanceof String)) return null;

			return TextUtils.toEnum(CLASS, (String) object);
		}
	}

	public enum DataSet {
		ANALYTIC('A'), // Analytic Report
		BUILD('B'), // Build Report
		CAPACITY('C'), // Capacity Report
		PROJECT('P'), // Project Report
		STEP('S'), // Step Report
		QUALITY('Q'), // Quality Report
		RESOURCE('R'), // Resource Report
		XML('X'), // XML API Report
		BOM('Z'), // Bill of Materials Report
		;

		public static final Class<DataSet>	CLASS		= DataSet.class;

		public final char									code;

		private DataSet(char code) {
			this.code = code;
		}

		/**
		 * Same mapping scheme as Format.fromDB: 'Z' gives BOM, and any code not listed returns
		 * null.
		 */
		public static DataSet fromDB(char code) {
			DataSet result = null;
			switch (code) {
				case 'A':
					result = DataSet.ANALYTIC;
					break;
				case 'B':
					result = DataSet.BUILD;
					break;
				case 'C':
					result = DataSet.CAPACITY;
					break;
				case 'P':
					result = DataSet.PROJECT;
					break;
				case 'S':
					result = DataSet.STEP;
					break;
				case 'Q':
					result = DataSet.QUALITY;
					break;
				case 'R':
					result = DataSet.RESOURCE;
					break;
				case 'X':
					result = DataSet.XML;
					break;
				case 'Z':
					result = DataSet.BOM;
					break;
			}
			return result;
		}

		public static DataSet fromObject(Object object) throws APIException {
			if (!(object instanceof String)) return null;

			return TextUtils.toEnum(CLASS, (String) object);
		}
	}

	public int getFetchLimit() {
		return this.fetchLimit;
	}

	public Format getFormat() {
		return this.format;
	}
	
	public String getLocation() {
		return this.location;
	}

	public String getName() {
		return this.name;
	}

	public String getUuid() {
		return this.uuid;
	}

	public String getUserId() {
		return this.userId;
	}

	public String getTitle() {
		return this.title;
	}

	public DataSet getDataSet() {
		return dataSet;
	}

	public void setFetchLimit(int fetchLimit) {
		this.fetchLimit = fetchLimit;
	}

	public void setFormat(Format format) {
		this.format = format;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUuid(String reportId) {
		this.uuid = reportId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDataSet(DataSet dataSet) {
		this.dataSet = dataSet;
	}

	public List<ReportFieldDBO> getFields() {
		return fields;
	}

	public List<ReportFilterDBO> getFilters() {
		return filters;
	}

	public ReportFieldDBO getField(int idx) {
		// Returns null for a missing or empty list; otherwise idx goes straight to List.get, so an
		// index outside 0 to size-1 throws IndexOutOfBoundsException.
		if ((fields == null) || fields.isEmpty()) {
			return null;
		}
		return fields.get(idx);
	}

	public ReportFilterDBO getFilter(int idx) {
		// Only a null list yields null here; an empty list still reaches List.get and throws for
		// any index.
		if (filters == null) {
			return null;
		}
		return filters.get(idx);
	}

	public void setFields(List<ReportFieldDBO> fields) {
		// Sorts the caller's list in place with FieldComparator, so the argument must be non-null
		// and modifiable. The stored value is an unmodifiable view of that same list, so later
		// changes the caller makes to it show through.
		Collections.sort(fields, new ReportFieldDBO.FieldComparator());
		this.fields = Collections.unmodifiableList(fields);
	}

	public void setFilters(List<ReportFilterDBO> filters) {
		// Null is kept as null; any other list is wrapped, unsorted, in an unmodifiable view.
		this.filters = (filters != null ? Collections.unmodifiableList(filters) : null);
	}

	public Object[] toArray() {
		// Slot order is UUID, user, location, name, data set, format, title, fetch limit, with no
		// fields or filters. The data set and format go out as enum objects.
		return new Object[] { getUuid(), getUserId(), getLocation(), getName(), getDataSet(), getFormat(), getTitle(), getFetchLimit() };
	}

	@Override
	public ReportDBO fromArray(Object[] data) throws APIException {
		// Unlike ReflectionDBO, each text slot is read with null as the second argument, so
		// earlier values play no part.
		checkArray(8, data);
		setUuid(TextUtils.toString(data[0], null));
		setUserId(TextUtils.toString(data[1], null));
		setLocation(TextUtils.toString(data[2], null));
		setName(TextUtils.toString(data[3], null));
		// DataSet.fromObject and Format.fromObject return null unless the slot holds a String, so
		// an enum object in these slots leaves the field null.
		setDataSet(DataSet.fromObject(data[4]));
		setFormat(Format.fromObject(data[5]));
		setTitle(TextUtils.toString(data[6], null));
		setFetchLimit(TextUtils.toInt(data[7], 0));
		return this;
	}

	public Object[] toArray(Version version) throws APIException {
		// V1 and V2 share the CURRENT eight-slot layout; any other version throws.
		if (Version.CURRENT == version)
			return toArray();
		else if (Version.V2 == version || Version.V1 == version)
			return new Object[] { getUuid(), getUserId(), getLocation(), getName(), getDataSet(), getFormat(), getTitle(), getFetchLimit() };
		else
			throw APIException.unsupportedVersion(version);
	}

	@Override
	public ReportDBO fromArray(Object[] data, Version version) throws APIException {
		if (Version.CURRENT == version)
			return fromArray(data);
		else if (Version.V2 == version || Version.V1 == version) {
			checkArray(8, data);
			setUuid(TextUtils.toString(data[0], null));
			setUserId(TextUtils.toString(data[1], null));
			setLocation(TextUtils.toString(data[2], null));
			setName(TextUtils.toString(data[3], null));
			setDataSet(DataSet.fromObject(data[4]));
			setFormat(Format.fromObject(data[5]));
			setTitle(TextUtils.toString(data[6], null));
			setFetchLimit(TextUtils.toInt(data[7], 0));
			return this;
		} else
			throw APIException.unsupportedVersion(version);
	}

}
