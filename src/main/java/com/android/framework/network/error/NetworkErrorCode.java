package com.android.framework.network.error;

/**
 * 网络请求异常时的错误码和描述
 */
public enum NetworkErrorCode {
  NET_CONNECTION_ERROR(-9999, "网络请求失败"), NET_CONNECTION_EMPTY(-10000, "找不到任何结果"), NET_CONNECTION_NONE(-10001, "你还没有连上网"), JSON_PARASE_ERROR(-10002,"json 解析错误");;

  private NetworkErrorCode(int code) {
    this(code, "error");
  }

  private NetworkErrorCode(int code, String description) {
    this.code = code;
    this.description = description;
  }

  private int code;
  private String description;

  public int getCode() {
    return code;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getDescription() {
    return description;
  }
}
