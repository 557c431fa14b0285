/*
 * Holds one filter condition of a report: a left column, an operator and a right-hand expression,
 * under its own UUID and the ID of its report. The nested Operator enum maps single-character
 * stored codes to comparison kinds. toArray and fromArray share a five-slot layout, and fromArray
 * fills this object in place by assigning the fields directly instead of calling the setters.
 */
package com.brinonix.services.common.dbo;

import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.Version;
import com.brinonix.services.common.text.TextUtils;

public class ReportFilterDBO extends DBObject {
	
	public static final String	TYPE_KEY	=	"ReportFilter";
	
	public String getTypeKey() {
		return ReportFilterDBO.TYPE_KEY;
	}
	
	public boolean isLive() {
		// Always reports live, whatever its UUID holds.
		return true;
	}

	public static enum Operator {
	
		EQUALS('='),
		NOT_EQUALS('Q'),
		GREATER_THAN('>'),
		GREATER_THAN_EQUALS('G'),
		LESS_THAN('<'),
		LESS_THAN_EQUALS('L'),
		LIKE('K'),
		NOT_LIKE('N'),
		IN('I'),
		NOT_IN('O'),
		PROJECT_IN('P'),
		BUILD_IN('B'),
		;
		
		public static final Class<Operator>	CLASS	=	Operator.class;
	
		public final char	code;
	
		private Operator(char code) {
			this.code = code;
		}
	
		/**
		 * Scans values() in declaration order and returns the first constant whose code matches,
		 * e.g. 'G' gives GREATER_THAN_EQUALS; an unknown code returns null. The codes must stay
		 * unique for this lookup to be unambiguous.
		 */
		public static Operator fromDB(char code) {
			Operator result = null;
			for (Operator e : values()) {
				if (e.code == code) {
					result = e;
					break;
				}
			}
			return result;
		}
	
		public static Operator fromObject(Object object) throws APIException {
			// Non-String input returns null without calling TextUtils.toEnum.
			if (!(object instanceof String)) return null;
	
			return TextUtils.toEnum(CLASS, (String) object);
		}
		
	}
	
	private String			uuid;
	private String			reportId;
	private String			leftColumn;
	private String			rightExpr;
	private Operator	operator;
	
	public String getUuid() {
		return this.uuid;
	}
	
	public String getReportId() {
		return this.reportId;
	}
	
	public String getLeftColumn() {
		return this.leftColumn;
	}
	
	public Operator getOperator() {
		return this.operator;
	}

	public String getRightExpr() {
		return this.rightExpr;
	}

	public void setUuid(String id) {
		this.uuid = id;
	}
	
	public void setReportId(String id) {
		this.reportId = id;	
	}
	
	public void setLeftColumn(String leftColumn) {
		this.leftColumn = leftColumn;
	}
	
	public void setOperator(Operator operator) {
		this.operator = operator;
	}
	
	public void setRightExpr(String rightExpr) {
		this.rightExpr = rightExpr;
	}
	
	public Object[] toArray() {
		// Slot order is UUID, report ID, left column, operator, right expression, the same order
		// fromArray reads.
		return new Object[]{ getUuid(), getReportId(), getLeftColumn(), getOperator(), getRightExpr() };
	}

	@Override
	public ReportFilterDBO fromArray(Object[] data) throws APIException {
		checkArray(5,data);
		// Each text slot passes null as the second argument to TextUtils.toString. The operator
		// goes through Operator.fromObject, so a non-String slot 3 leaves it null.
		this.uuid = TextUtils.toString(data[0],null);
		this.reportId = TextUtils.toString(data[1],null);
		this.leftColumn = TextUtils.toString(data[2],null);
		this.operator = Operator.fromObject(data[3]);
		this.rightExpr = TextUtils.toString(data[4],null);
		return this;
	}

	public Object[] toArray(Version version) throws APIException {
		// V1 and V2 share the CURRENT layout; other versions throw.
		if(Version.CURRENT == version)
			return toArray();
		else if(Version.V2 == version || Version.V1 == version)
			return new Object[]{ getUuid(), getReportId(), getLeftColumn(), getOperator(), getRightExpr() };
		else
			throw APIException.unsupportedVersion(version);
	}

	@Override
	public ReportFilterDBO fromArray(Object[] data, Version version) throws APIException {
		if(Version.CURRENT==version)
			return fromArray(data);
		else if(Version.V2==version || Version.V1==version)	{
			checkArray(5,data);
			this.uuid = TextUtils.toString(data[0],null);
			this.reportId = TextUtils.toString(data[1],null);
			this.leftColumn = TextUtils.toString(data[2],null);
			this.operator = Operator.fromObject(data[3]);
			this.rightExpr = TextUtils.toString(data[4],null);
			return this;
		} else
			throw APIException.unsupportedVersion(version);
			
		
	}

}
