/*
 * Bundles a category list with a name flag and a type code; the list is stored by reference, not
 * copied.
 */
package com.app.shenhao.event;

import com.app.shenhao.data.CategoryBean;

import java.util.List;

public class EventOfUpdateCategory {
    public List<CategoryBean> categoryList;
    public boolean showParentName; //是否显示父级分类名称
    public int categoryType; //分类类型，显示标题时会用到
}
