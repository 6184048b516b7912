/*
 * Area levels declared from NONE down to COUNTY, so the ordinal rises with depth.
 */
package com.norretia.lcsa.lcsap.dialog;

public enum AreaType {
	NONE,
	PROVINCE,
	CITY,
	COUNTY
}
