/*
 * Flattens a nested category tree into one list, depth first, with each node added before its
 * children and tagged with its depth from the caller's starting level.
 */
package com.tallavia.stationmaster.ui.shop.dao;

import com.tallavia.stationmaster.ui.shop.model.BaseGoodsCategory;
import com.tallavia.stationmaster.ui.shop.model.KeycategoryModel;

import java.util.List;

public class CategoryDao {

    public static int getCategoryList(List<BaseGoodsCategory> categoryList,List<KeycategoryModel.DataBean> data, int level){
        for (int i = 0; i < data.size(); i++) {
            KeycategoryModel.DataBean dataBean=data.get(i);
            BaseGoodsCategory category=new BaseGoodsCategory();
            category.setId(String.valueOf(dataBean.getId()));
            category.setName(dataBean.getName());
            category.setLevel(level);
            category.setParent(String.valueOf(dataBean.getParent()));
            categoryList.add(category);
            // The call returns only the direct child count, so a node is flagged as having
            // children exactly when its child_set is non-empty.
            if (getCategoryList(categoryList,dataBean.getChild_set(),level+1)==0){
                category.setHasChildCategory(false);
            }else {
                category.setHasChildCategory(true);
            }
        }
        return data.size();
    }
}
