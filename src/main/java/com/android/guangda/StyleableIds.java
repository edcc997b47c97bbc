/*
 * Holds 29 constant int arrays and nothing else. Three of them (attrArrayF, attrArrayM,
 * attrArrayS) are empty, and every non-empty array lists its values in ascending order. Some
 * values recur across arrays: 16842964 appears in four arrays and 2130771989 in three. The final
 * modifier fixes only each array reference; the elements stay writable and should be treated as
 * read-only.
 */
package com.android.guangda;

public final class StyleableIds {
	
	/**
	 * Three consecutive values.
	 */
	public static final int[] attrArrayA = {
			2130772104, 2130772105, 2130772106
	};
	
	/**
	 * Fifteen consecutive values, 2130771981 through 2130771995. Inserting a value shifts the
	 * position of every later element.
	 */
	public static final int[] attrArrayB = {
			2130771981, 2130771982, 2130771983, 2130771984, 2130771985,
			2130771986, 2130771987, 2130771988, 2130771989, 2130771990,
			2130771991, 2130771992, 2130771993, 2130771994, 2130771995
	};
	
	/**
	 * Nine values. The first two are far below the rest, and 2130771989 also occurs in attrArrayB.
	 */
	public static final int[] attrArrayC = {
			16842948, 16842964, 2130771989, 2130772123, 2130772125,
			2130772126, 2130772127, 2130772128, 2130772129
	};
	
	/**
	 * Seventeen consecutive values starting at 2130772003.
	 */
	public static final int[] attrArrayD = {
			2130772003, 2130772004, 2130772005, 2130772006, 2130772007,
			2130772008, 2130772009, 2130772010, 2130772011, 2130772012,
			2130772013, 2130772014, 2130772015, 2130772016, 2130772017,
			2130772018, 2130772019
	};
	
	public static final int[] attrArrayE = {
			2130771968, 2130771969, 2130771970, 2130771971, 2130771972,
			2130771973, 2130771974, 2130771975, 2130771976
	};
	
	/**
	 * An empty array, like attrArrayM and attrArrayS.
	 */
	public static final int[] attrArrayF = {};
	
	public static final int[] attrArrayG = {
			2130772095
	};
	
	public static final int[] attrArrayH = {
			16842828
	};
	
	public static final int[] attrArrayI = {
			2130771998
	};
	
	public static final int[] attrArrayJ = {
			2130772092
	};
	
	/**
	 * Shares 16842964, 2130771989 and 2130772123 with attrArrayC.
	 */
	public static final int[] attrArrayK = {
			16842964, 2130771989, 2130772122, 2130772123, 2130772124,
			2130772130, 2130772131
	};
	
	public static final int[] attrArrayL = {
			2130771996, 2130771997
	};
	
	public static final int[] attrArrayM = {
	};
	
	public static final int[] attrArrayN = {
			2130772024, 2130772025, 2130772026, 2130772027, 2130772028,
			2130772029
	};
	
	public static final int[] attrArrayO = {
			2130772107, 2130772108, 2130772109, 2130772110, 2130772111,
			2130772112
	};
	
	public static final int[] attrArrayP = {
			2130772094
	};
	
	public static final int[] attrArrayQ = {
			2130772100, 2130772101
	};
	
	public static final int[] attrArrayR = {
			2130772102, 2130772103
	};
	
	public static final int[] attrArrayS = {
	};
	
	public static final int[] attrArrayT = {
			2130772097
	};
	
	public static final int[] attrArrayU = {
			2130772096
	};
	
	public static final int[] attrArrayV = {
			2130772093
	};
	
	public static final int[] attrArrayW = {
			2130772098, 2130772099
	};
	
	/**
	 * Fifteen values; shares 16842964 and 2130772122 with attrArrayK and attrArrayY.
	 */
	public static final int[] attrArrayX = {
			16842901, 16842904, 16842964, 2130772122, 2130772132,
			2130772133, 2130772134, 2130772135, 2130772136, 2130772137,
			2130772138, 2130772139, 2130772140, 2130772141, 2130772142
	};
	
	public static final int[] attrArrayY = {
			16842964, 2130772122, 2130772143, 2130772144, 2130772145
	};
	
	public static final int[] attrArrayZ = {
			2130771980
	};
	
	public static final int[] attrArrayAA = {
			2130772113, 2130772114, 2130772115, 2130772116, 2130772117,
			2130772118, 2130772119, 2130772120
	};
	
	public static final int[] attrArrayAB = {
			2130772020, 2130772021, 2130772022
	};
	
	public static final int[] attrArrayAC = {
			2130772023
	};
}
