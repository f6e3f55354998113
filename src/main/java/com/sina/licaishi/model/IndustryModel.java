package com.sina.licaishi.model;

import java.io.Serializable;

/**
 * 行业（CommenApi.indList的列表项；调用方不读取其字段）
 */
public class IndustryModel implements Serializable {

    private static final long serialVersionUID = 1L;

}
