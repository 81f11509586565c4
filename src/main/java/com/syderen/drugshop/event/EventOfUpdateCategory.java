/*
 * Event object carrying a category list, an int type and a boolean display flag.
 */
package com.syderen.drugshop.event;

import com.syderen.drugshop.data.CategoryBean;

import java.util.List;

/**
 * 更新分类
 */
public class EventOfUpdateCategory {
    public int categoryType;
    public boolean showParentName;
    public List<CategoryBean> categoryList;
}
