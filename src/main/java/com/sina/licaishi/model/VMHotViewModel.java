/*
 * Serializable class with no fields or accessors, only its serialVersionUID.
 */
package com.sina.licaishi.model;

import java.io.Serializable;

/**
 * 热门观点实体类
 */
public class VMHotViewModel implements Serializable {
    private static final long serialVersionUID = -1718408253086459590L;

}
