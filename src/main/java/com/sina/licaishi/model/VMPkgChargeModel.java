package com.sina.licaishi.model;

import java.io.Serializable;
import java.util.List;

/**
 * 观点包收费信息
 */
public class VMPkgChargeModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String pkg_id; // 观点包id
    private String title; // 观点包名称
    private String image; // 观点包图片
    private String end_time; // 服务到期时间
    private String sys_time; // 服务器时间
    private List<PkgChargeModel> charge_attrs; // 收费项

    public String getPkg_id() {
        return pkg_id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getSys_time() {
        return sys_time;
    }

    public List<PkgChargeModel> getCharge_attrs() {
        return charge_attrs;
    }
}
