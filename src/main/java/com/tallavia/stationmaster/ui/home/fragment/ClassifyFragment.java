/*
 * Shows the child categories of one parent category in a vertical list. The view is built in
 * onCreateView, which reads the parent id from the arguments and requests "/app0/category2/" with
 * it as "parent". The response becomes a ClassifyAdapter, and the fragment passes itself in as the
 * click listener. A click on a child category opens SearchResultActivity with that child's id and
 * name.
 */
package com.tallavia.stationmaster.ui.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.http.HttpRequest;
import com.tallavia.stationmaster.http.HttpStringCallBack;
import com.tallavia.stationmaster.ui.home.Interface.OnClassifyItemClickListener;
import com.tallavia.stationmaster.ui.home.activity.SearchResultActivity;
import com.tallavia.stationmaster.ui.home.adapter.ClassifyAdapter;
import com.tallavia.stationmaster.ui.home.model.Classify2Model;
import com.lzy.okgo.model.HttpParams;

/**
 * 备注：一级分类
 */
public class ClassifyFragment extends Fragment implements OnClassifyItemClickListener {
    private Context context;
    private RecyclerView rcvClassify;
    private ClassifyAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classify, container, false);
        context = getActivity();
        rcvClassify = view.findViewById(R.id.rcvClassify);
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rcvClassify.setLayoutManager(manager);
        // Requires arguments with an int under "id". getArguments() is null when the fragment was
        // created without a bundle, and a missing key reads as 0. The int is widened to the long
        // parameter.
        getData(getArguments().getInt("id"));
        return view;
    }

    private void getData(long id) {
        HttpParams params = new HttpParams();
        params.put("parent", id);
        new HttpRequest(context).doGet("/app0/category2/", null, params, Classify2Model.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object data) {
                if (data instanceof Classify2Model){
                    Classify2Model model = (Classify2Model) data;
                    // A new adapter is built per response, and the fragment itself receives item
                    // clicks through onItemClick.
                    adapter = new ClassifyAdapter(context, model.getData(), ClassifyFragment.this);
                    rcvClassify.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {

            }
        });
    }


    @Override
    public void onItemClick(Classify2Model.DataBean.ChildrenBean dataBean) {
        // Passes the clicked child category's id and name on to the search results screen.
        SearchResultActivity.actionStart(context, dataBean.getId(), dataBean.getName());
    }
}
