package com.tibco.plugin.sharepoint.ws.parameters.query;

/**
 * The CAML operators.
 */
public class QueryEnum {

	/** The comparison operators, named as their CAML elements. */
	public enum Operator {
		/**
		 * The names must match the CAML element names exactly, because valueOf reads them and
		 * name() writes them.
		 */
		Eq, Neq, Gt, Geq, Lt, Leq, IsNull, IsNotNull, BeginsWith, Contains;

		/** The operator as shown in the CAML generator's tree. */
		public static String toCharacter(Operator op) {
			// The null checks have a leading space and take no value. BeginsWith and Contains are
			// padded on both sides so a value can follow. The default covers Contains.
			switch (op) {
			case Eq: return "=";
			case Neq: return "!=";
			case Gt: return ">";
			case Geq: return ">=";
			case Lt: return "<";
			case Leq: return "<=";
			case IsNull: return " is null";
			case IsNotNull: return " is not null";
			case BeginsWith: return " begins with ";
			default: return " contains ";
			}
		}
	}

	/** The logical operators, named as their CAML elements. */
	public enum LogicalOperator {
		And, Or
	}

	/** A comparison (Operation) or a logical operation. */
	public enum OperationType {
		Operation, LogicalOperation
	}
}
