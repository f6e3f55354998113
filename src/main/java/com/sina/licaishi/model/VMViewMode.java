package com.sina.licaishi.model;

import java.io.Serializable;
import java.util.List;

/**
 * 观点列表
 */
public class VMViewMode implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<ViewModel> data;
    private int total; // 总条数
    private String reference_time; // 分页参照时间

    public List<ViewModel> getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }

    public String getReference_time() {
        return reference_time;
    }
}
