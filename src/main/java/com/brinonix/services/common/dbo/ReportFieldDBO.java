/*
 * Places one report column in a report with a display index, a group index and a sort index, each
 * -1 when unset, plus a sort direction. FieldComparator orders such fields, and
 * ReportDBO.setFields sorts its list with it. Array conversion writes the column's UUID only for
 * static or BOM columns and reads it back as a StaticColumnDBO. fromArray returns a new field
 * instead of filling this one.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.db.SqlOrderBy;
import com.brinonix.services.common.text.TextUtils;

import java.io.Serializable;
import java.util.Comparator;

public class ReportFieldDBO extends DBObject {

	public static final String TYPE_KEY = "ReportField";

	/**
	 * Orders fields by index, then group index, then sort index; negative
	 * (unset) values sort after set ones.
	 */
	public static class FieldComparator implements Comparator<ReportFieldDBO>, Serializable {
		private static final long	serialVersionUID	= 5004449252329277298L;

		/**
		 * When both indexes are set, only the index decides, e.g. indexes 2 and 0 put the 0 first,
		 * and a set index beats an unset one. When both indexes are unset, a set group index comes
		 * first and two set group indexes are compared. If both group indexes are unset, a set
		 * sort index comes first, two set sort indexes are compared, and two unset ones return 0.
		 * Ties fall through to the group comparison and then the index comparison.
		 */
		public int compare(ReportFieldDBO field1, ReportFieldDBO field2) {
			// equals needs both columns to be non-null, so a field without a column never matches
			// here, even against itself, and the checks below run.
			if (field1.equals(field2)) {
				return 0;
			}
			if ((field1.getIndex() < 0) && (field2.getIndex() >= 0)) {
				return 1;
			}
			if ((field1.getIndex() >= 0) && (field2.getIndex() < 0)) {
				return -1;
			}
			if ((field1.getIndex() < 0) && (field2.getIndex() < 0)) {
				if ((field1.getGroupIndex() < 0) && (field2.getGroupIndex() >= 0)) {
					return 1;
				}
				if ((field1.getGroupIndex() >= 0) && (field2.getGroupIndex() < 0)) {
					return -1;
				}
				if ((field1.getGroupIndex() < 0) && (field2.getGroupIndex() < 0)) {
					if ((field1.getSortIndex() < 0) && (field2.getSortIndex() >= 0)) {
						return 1;
					}
					if ((field1.getSortIndex() >= 0) && (field2.getSortIndex() < 0)) {
						return -1;
					}
					if ((field1.getSortIndex() < 0) && (field2.getSortIndex() < 0)) {
						return 0;
					}
					if (field1.getSortIndex() > field2.getSortIndex()) {
						return 1;
					}
					if (field1.getSortIndex() < field2.getSortIndex()) {
						return -1;
					}
				}
				if (field1.getGroupIndex() > field2.getGroupIndex()) {
					return 1;
				}
				if (field1.getGroupIndex() < field2.getGroupIndex()) {
					return -1;
				}
			}
			if (field1.getIndex() > field2.getIndex()) {
				return 1;
			}
			if (field1.getIndex() < field2.getIndex()) {
				return -1;
			}
			return 0;
		}
	}

	public static enum SortDirection {
		/**
		 * Each constant pairs its one-character stored code with the SqlOrderBy direction used
		 * when ordering.
		 */
		ASCENDING('A', SqlOrderBy.Direction.ASC),
		DESCENDING('D', SqlOrderBy.Direction.DESC);

		public static final Class<SortDirection> CLASS = SortDirection.class;

		public final char code;

		public final SqlOrderBy.Direction direction;

		private SortDirection(char code, SqlOrderBy.Direction direction) {
			this.code = code;
			this.direction = direction;
		}

		/**
		 * Maps 'A' and 'D' back to their constants; any other code returns null.
		 */
		public static SortDirection fromDB(char code) {
			SortDirection result = null;
			switch (code) {
				case 'A':
					result = ASCENDING;
					break;
				case 'D':
					result = DESCENDING;
					break;
			}
			return result;
		}

		public static SortDirection fromObject(Object object) throws APIException {
			if (!(object instanceof String)) return null;

			return TextUtils.toEnum(CLASS, (String) object);
		}

		/**
		 * Anything other than DESCENDING prints as Ascending; this is the display text, not the
		 * constant name.
		 */
		public String toString() {
			if (equals(DESCENDING)) {
				return "Descending";
			}
			return "Ascending";
		}
	}

	/**
	 * -1 marks an unset position; FieldComparator sorts negative values after set ones.
	 */
	private int									index				= -1;
	private int									groupIndex	= -1;
	private int									sortIndex		= -1;
	/**
	 * Starts as ASCENDING, but fromArray can replace it with null when slot 4 is not a String.
	 */
	private SortDirection					sortDir			= SortDirection.ASCENDING;
	private ReportColumnDBO	column;

	public String getTypeKey() {
		return ReportFieldDBO.TYPE_KEY;
	}

	public boolean isLive() {
		return true;
	}

	public boolean isStatic() {
		// Decided by the runtime class of the column; a null column is neither static nor BOM.
		return this.column instanceof StaticColumnDBO;
	}

	public boolean isBOM() {
		return this.column instanceof BOMColumnDBO;
	}

	public String getId() {
		return (this.column != null ? this.column.getUuid() : null);
	}

	public int getGroupIndex() {
		return this.groupIndex;
	}

	public int getIndex() {
		return this.index;
	}

	public int getSortIndex() {
		return this.sortIndex;
	}

	public String getStaticColumnKey() {
		// Returns the column UUID only for static or BOM columns; for any other column, or none,
		// it returns null, which is then what toArray writes in slot 0.
		return (!isStatic() && !isBOM() ? null : column.getUuid());
	}

	public SortDirection getSortDir() {
		return this.sortDir;
	}

	public ReportColumnDBO getColumn() {
		return this.column;
	}

	public void setGroupIndex(int groupIndex) {
		this.groupIndex = groupIndex;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setSortIndex(int sortIndex) {
		this.sortIndex = sortIndex;
	}

	public void setSortDir(SortDirection sortDir) {
		this.sortDir = sortDir;
	}

	public void setColumn(ReportColumnDBO column) {
		this.column = column;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ReportFieldDBO) {
			ReportFieldDBO f = (ReportFieldDBO) obj;
			// Compares the column and all three indexes but not the sort direction, so two fields
			// that differ only in direction are equal.
			return (this.column != null) && (f.getColumn() != null) && this.column.equals(f.getColumn()) && (getIndex() == f.getIndex()) && (getGroupIndex() == f.getGroupIndex())
					&& (getSortIndex() == f.getSortIndex());
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		return new StringBuilder(getId()).append('[').append("columnId=" + this.column.getUuid() + ", ").append("index=" + this.index + ", ").append("groupIndex=" + this.groupIndex + ", ")
				.append("sortIndex=" + this.sortIndex + ", ").append("sortDir=" + this.sortDir + ']').toString();
	}

	@Override
	public ReportFieldDBO fromArray(Object[] data) throws APIException {
		// Builds and returns a new field and leaves this one unchanged. Slot 0 becomes the UUID of
		// a fresh StaticColumnDBO, so the result reports isStatic as true whatever kind of column
		// was written. An index slot read here gets -1 as its default.
		checkArray(5, data);
		ReportFieldDBO field = new ReportFieldDBO();
		ReportColumnDBO col = new StaticColumnDBO();
		col.setUuid(TextUtils.toString(data[0], null));
		field.setColumn(col);
		field.setIndex(TextUtils.toInt(data[1], -1));
		field.setGroupIndex(TextUtils.toInt(data[2], -1));
		field.setSortIndex(TextUtils.toInt(data[3], -1));
		field.setSortDir(SortDirection.fromObject(data[4]));
		return field;
	}

	public Object[] toArray() {
		// Uses the same slot order that fromArray reads: column key, index, group index, sort
		// index, sort direction.
		return new Object[] { getStaticColumnKey(), getIndex(), getGroupIndex(), getSortIndex(), getSortDir() };
	}

	public Object[] toArray(Version version) throws APIException {
		// V1 and V2 share the CURRENT five-slot layout; other versions throw.
		if (Version.CURRENT == version)
			return toArray();
		else if (Version.V2 == version || Version.V1 == version)
			return new Object[] { getStaticColumnKey(), getIndex(), getGroupIndex(), getSortIndex(), getSortDir() };
		else
			throw APIException.unsupportedVersion(version);
	}

	@Override
	public ReportFieldDBO fromArray(Object[] data, Version version) throws APIException {
		// V1 and V2 repeat the CURRENT read inline and likewise return a new field.
		if (Version.CURRENT == version)
			return fromArray(data);
		else if (Version.V2 == version || Version.V1 == version) {
			checkArray(5, data);
			ReportFieldDBO field = new ReportFieldDBO();
			ReportColumnDBO col = new StaticColumnDBO();
			col.setUuid(TextUtils.toString(data[0], null));
			field.setColumn(col);
			field.setIndex(TextUtils.toInt(data[1], -1));
			field.setGroupIndex(TextUtils.toInt(data[2], -1));
			field.setSortIndex(TextUtils.toInt(data[3], -1));
			field.setSortDir(SortDirection.fromObject(data[4]));
			return field;
		} else
			throw APIException.unsupportedVersion(version);
	}
}
