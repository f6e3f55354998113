package com.sina.licaishi.model;

import java.io.Serializable;
import java.util.List;

/**
 * 观点包列表
 */
public class VMPkgModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<PkgModel> data;
    private int total; // 总条数
    private String reference_time; // 分页参照时间

    public List<PkgModel> getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }

    public String getReference_time() {
        return reference_time;
    }
}
