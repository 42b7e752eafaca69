/*
 * Lets the user pick a goods category and returns it to the launching activity. On success, the
 * network callback builds a flat list that starts with a synthetic "all categories" entry, then
 * has CategoryDao fill it from the server data. The callback posts the list through EventBus as a
 * MessageBean with what 1000. This activity's onEvent receives that event on the main thread,
 * finds the entry whose id matches the incoming category_id and builds the adapter. A tap returns
 * the id, level and name with RESULT_OK. The subscription is registered in init and dropped in
 * onDestroy.
 */
package com.tallavia.stationmaster.ui.shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.base.BaseActivity;
import com.tallavia.stationmaster.base.BaseModel;
import com.tallavia.stationmaster.common.MethodUtils;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.shop.adapter.GoodsCategoryAdapter;
import com.tallavia.stationmaster.ui.shop.dao.CategoryDao;
import com.tallavia.stationmaster.ui.shop.model.BaseGoodsCategory;
import com.tallavia.stationmaster.ui.shop.model.KeycategoryModel;
import com.tallavia.stationmaster.ui.shop.model.MessageBean;
import com.tallavia.stationmaster.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GoodsCategoryActivity extends BaseActivity {


    private RecyclerView recyclerView;
    private GoodsCategoryAdapter adapter;
    private BaseGoodsCategory currentChooseCategory;
    private int category_id ;


    public static void actionStart(Activity context, int requestCode,int categoryId) {
        Intent intent = new Intent(context, GoodsCategoryActivity.class);
        intent.putExtra("category_id",categoryId);
        context.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Registration has to be in place before the category response posts its event, or onEvent
        // would never build the list.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        setTitleText("请选择商品类别");
        // A missing extra becomes 0, which matches the synthetic entry's id "0" once compared as a
        // string in onEvent.
        category_id = getIntent().getIntExtra("category_id",0);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        getKeycategory();

    }

    private void getKeycategory() {

        MethodUtils.getKeycategory(getContext(), new HttpStringCallBack() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }

            @Override
            public void onSuccess(Object model) {
                // A BaseModel response whose errno is not "0" only shows errmsg as a toast. The
                // KeycategoryModel check below is separate and still runs.
                if (model instanceof BaseModel){
                    BaseModel models = (BaseModel)model;
                    if (!"0".equals(models.getErrno())){
                        Toast.makeText(GoodsCategoryActivity.this.getContext(),models.getErrmsg(),Toast.LENGTH_SHORT).show();
                    }

                }
                if (model instanceof KeycategoryModel){
                    KeycategoryModel models = (KeycategoryModel)model;
                    List<BaseGoodsCategory> allCategory = new ArrayList<>();
                    BaseGoodsCategory base = new BaseGoodsCategory();
                    // The id is a String. It is "0" so that String.valueOf(0) in onEvent selects
                    // this entry when the caller passed 0.
                    base.setId("0");
                    base.setName("全部类别");
                    base.setLevel(0);
                    base.setParent("");
                    allCategory.add(base);
                    // The flag is set after the add, which still takes effect because the list
                    // holds the same object.
                    base.setHasChildCategory(false);
                    // Receives allCategory, the server data and level 0. The list it leaves behind
                    // is what gets posted as the full selectable list.
                    CategoryDao.getCategoryList(allCategory,models.getData(),0);

                    // The code 1000 pairs with the what check in onEvent. Any other subscriber to
                    // MessageBean also receives this post.
                    MessageBean bean = new MessageBean(1000);
                    bean.obj = allCategory;
                    EventBus.getDefault().post(bean);

                }
            }
        });
    }

    /**
     * Runs on the main thread, so the adapter and RecyclerView can be touched directly. Priority
     * 100 orders this handler among other MessageBean subscribers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN,sticky = false,priority = 100)
    public void onEvent(MessageBean event){
        if (event.what == 1000){
            List<BaseGoodsCategory> categoryList = (List<BaseGoodsCategory>)event.obj;

            // The loop does not break, so if two entries share an id, the last one wins. For
            // example, category_id 5 selects the entry with id "5".
            for (int i = 0; i < categoryList.size(); i++) {
                if(categoryList.get(i).getId().equals(String.valueOf(category_id))){
                    currentChooseCategory = categoryList.get(i);
                }
            }

            // currentChooseCategory stays null when no id matches, and the adapter is then given
            // null as the current choice.
            if (currentChooseCategory != null) {
                LogUtils.e("defalt",currentChooseCategory.getName()+currentChooseCategory.getId());
            }

            adapter = new GoodsCategoryAdapter(this,categoryList,currentChooseCategory);
            adapter.setOnItemClickListener(new GoodsCategoryAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseGoodsCategory category) {
                    // The launching intent is reused. The incoming int category_id extra is
                    // replaced by the String id, so the caller has to read it back as a String.
                    Intent intent = GoodsCategoryActivity.this.getIntent();

                    intent.putExtra("category_id",category.getId());
                    intent.putExtra("level",category.getLevel());
                    intent.putExtra("name",category.getName());

                    GoodsCategoryActivity.this.setResult(RESULT_OK,intent);
                    GoodsCategoryActivity.this.finish();
                }
            });
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_goods_category;
    }

    @Override
    protected void onDestroy() {
        // The subscription is dropped before super.onDestroy so that later posts are not delivered
        // to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }
}
