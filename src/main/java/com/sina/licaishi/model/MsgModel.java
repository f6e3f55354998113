package com.sina.licaishi.model;

import java.io.Serializable;
import java.util.List;

/**
 * 消息
 */
public class MsgModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id; // 消息id
    private int type; // 消息类型
    private int u_type; // 用户类型
    private String title; // 标题
    private List<MsgContentModel> content; // 内容片段
    private String content_client; // 内容(json)
    private int relation_id; // 关联id
    private int child_relation_id; // 子关联id
    private String link_url; // 链接
    private String alert; // 推送提示
    private String p_time; // 发布时间
    private String c_time; // 创建时间
    private String total_price; // 调仓总额
    private String wgt_before; // 调仓前仓位
    private String wgt_after; // 调仓后仓位
    private String reason; // 操作理由

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getU_type() {
        return u_type;
    }

    public String getTitle() {
        return title;
    }

    public List<MsgContentModel> getContent() {
        return content;
    }

    public String getContent_client() {
        return content_client;
    }

    public int getRelation_id() {
        return relation_id;
    }

    public int getChild_relation_id() {
        return child_relation_id;
    }

    public String getLink_url() {
        return link_url;
    }

    public String getAlert() {
        return alert;
    }

    public String getP_time() {
        return p_time;
    }

    public String getC_time() {
        return c_time;
    }

    public String getTotal_price() {
        return total_price;
    }

    public String getWgt_before() {
        return wgt_before;
    }

    public String getWgt_after() {
        return wgt_after;
    }

    public String getReason() {
        return reason;
    }
}
