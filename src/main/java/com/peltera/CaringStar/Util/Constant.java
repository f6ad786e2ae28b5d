/*
 * Constants only; nothing here computes or changes at run time.
 */
package com.peltera.CaringStar.Util;

/**
 * Server state codes (boxed, callers use intValue()), login types and the map type sent with
 * position requests.
 */
public class Constant {

	/**
	 * These are Integer objects, so compare them with intValue() or equals. Using == between two
	 * boxes compares identity, which holds for 0 and 100 through the Integer cache but not
	 * reliably for 1000 and above.
	 */
	public static final Integer State_0 = 0;
	public static final Integer State_100 = 100;
	public static final Integer State_1000 = 1000;
	public static final Integer State_1001 = 1001;
	public static final Integer State_1004 = 1004;
	public static final Integer State_1005 = 1005;
	public static final Integer State_1100 = 1100;
	public static final Integer State_1101 = 1101;
	public static final Integer State_1102 = 1102;
	public static final Integer State_1105 = 1105;
	public static final Integer State_1106 = 1106;
	public static final Integer State_1107 = 1107;
	public static final Integer State_1500 = 1500;
	public static final Integer State_1501 = 1501;
	public static final Integer State_1702 = 1702;
	public static final Integer State_1800 = 1800;
	public static final Integer State_1801 = 1801;
	public static final Integer State_1802 = 1802;
	public static final Integer State_2001 = 2001;
	public static final Integer State_2200 = 2200;
	public static final Integer State_3800 = 3800;
	public static final Integer State_3900 = 3900;

	/**
	 * Plain ints, so these compare directly by value.
	 */
	public static final int LoginType_User = 0;
	public static final int LoginType_Device = 1;

	/**
	 * A compile-time constant, so classes that use it copy its value at compile time and must be
	 * rebuilt if it changes.
	 */
	public static final String MapType = "Google";
}
