package com.sina.licaishi;

/**
 * 行业分类：id与名称
 */
public enum IndType {

	Stock_A(1, "A股"), Fund(2, "基金"), Futures(3, "期货"), Gold(4, "黄金外汇"), Others(5, "其他理财"), Stock_US(
			6, "美股"), Stock_HK(7, "港股"), Insurance(8, "保险");

	private int		id;
	private String	name;

	private IndType(int id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * 未知的id返回空串
	 */
	public static String getName(int id) {
		for (IndType ind : IndType.values())
			if (ind.id == id)
				return ind.name;
		return "";
	}
}
