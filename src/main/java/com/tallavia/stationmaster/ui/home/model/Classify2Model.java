/*
 * Parses level-2 category groups, each holding its level-3 children. A group has only a name and
 * no id, so the children are the entries that can be identified.
 */
package com.tallavia.stationmaster.ui.home.model;

import com.tallavia.stationmaster.base.BaseModel;
import java.util.List;

/**
 * Level-2 category groups with their level-3 children: {data: [{name, children: [{id, name, image}]}]}.
 */
public class Classify2Model extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private List<ChildrenBean> children;

        public String getName() {
            return name;
        }

        public List<ChildrenBean> getChildren() {
            return children;
        }

        /**
         * Level-3 category: the only level in this answer that carries an id and an image.
         */
        public static class ChildrenBean {
            private int id;
            private String name;
            private String image;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getImage() {
                return image;
            }
        }
    }
}
