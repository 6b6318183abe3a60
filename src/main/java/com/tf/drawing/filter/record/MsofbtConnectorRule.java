package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * for fbt : MsofbtConnectorRule
 * 
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class MsofbtConnectorRule extends MAtom {

	/**
	 * Rule id defaults to 2.
	 */
	public int ruid = 0x00000002;

	/**
	 * Connector가 연결된 Object(보통 도형)의 ID #1
	 */
	public int spidA = 0;

	/**
	 * Connector가 연결된 Object(보통 도형)의 ID #2
	 */
	public int spidB = 0;

	/**
	 * Connector Shape의 ID
	 */
	public int spidC = 0;

	/**
	 * Connector Shape 가 도형을 지시하도록 함
	 * - Connector가 닿을 도형상의 포인트
	 */
	public int cptiA = -1;

	/**
	 * Connector Shape 가 도형을 지시하도록 함
	 * - Connector가 닿을 도형상의 포인트
	 */
	public int cptiB = -1;

	/**
	 * constructor
	 * 
	 */
	public MsofbtConnectorRule(MHeader a_mhRecHead) {
		super(a_mhRecHead);
	}

	@Override
	public Object clone() {
		MsofbtConnectorRule ntp = new MsofbtConnectorRule((MHeader) this.getHeader().clone());

		ntp.ruid = this.ruid;
		ntp.spidA = this.spidA;
		ntp.spidB = this.spidB;
		ntp.spidC = this.spidC;
		ntp.cptiA = this.cptiA;
		ntp.cptiB = this.cptiB;

		return ntp;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof MsofbtConnectorRule) {
			MsofbtConnectorRule rule = (MsofbtConnectorRule) obj;

			// ruid is not compared here, and hashCode leaves it out as well.
			if (rule.spidA == this.spidA && rule.spidB == this.spidB && rule.spidC==this.spidC && rule.cptiA == this.cptiA && rule.cptiB == this.cptiB) {
				return true;
			}
		}

		return false;
	}

	@Override
	public int hashCode() {
		int result = 17;

		result = 31 * result + cptiA;
		result = 31 * result + cptiB;
		result = 31 * result + spidA;
		result = 31 * result + spidB;
		result = 31 * result + spidC;

		return result;
	}

	@Override
	public String toString() {
		String ret = "<Connector rule>\n";

		ret += "\t<Connector ID = " + spidC + "/>\n";
		ret += "\t<Object ID = " + spidA + " Point ID = " + cptiA + "/>\n";
		ret += "\t<Object ID = " + spidB + " Point ID = " + cptiB + "/>\n";
		ret += "</Connector rule>\n";

		return ret;
	}
}
