/*
 * Maps numeric security type codes to display names. Several codes share one name; for example,
 * 31, 32 and 33 all show the Hong Kong stock label.
 */
package com.sina.licaishi;

public enum SuggestType {

	Stock_A(11, "A股"), Stock_B(12, "B股"), Quan_Zheng(13, "权证"), Futures(14, "期货"), Zhai_Quan(15,
			"债券"), Kai_Ji(21, "开基"), ETF(22, "ETF"), LOF(23, "LOF"), Huo_Ji(24, "货基"), QDII(
			25, "QDII"), Feng_JI(26, "封基"), Stock_HK(31, "港股"), Stock_HK1(32, "港股"), Stock_HK2(33,
			"港股"), Stock_US(41, "美股"), Wai_Qi(42, "外期"), Zhai_Quan1(81, "债券"), Zhai_Quan2(82,
			"债券"), Qi_Huo(85, "期货"), Qi_Huo1(86, "期货"), Qi_Huo2(87, "期货");

	private int		id;
	private String	name;

	/**
	 * No constant uses this constructor; it would give an empty name.
	 */
	private SuggestType(int id) {
		this(id, "");
	}

	private SuggestType(int id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * Scans every constant in declaration order and returns the first match, or an empty string
	 * for an unknown code; for example, getName(99) gives "".
	 */
	public static String getName(int id) {
		String name = "";
		for (SuggestType ind : SuggestType.values())
			if (ind.getId() == id) {
				name = ind.getName();
				break;
			}
		return name;
	}

	public int getId() {
		return id;
	}

	/**
	 * The setters change the shared enum constant for the whole process, so a changed id also
	 * changes what getName finds.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
