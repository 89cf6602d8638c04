/*
 * Shows one announcement, the third entry of the list parsed from the "annoString" preference, as
 * a bold title, a time and a comment count. The view is filled when it is created and again on
 * each "SheQuREFRESHLIST" broadcast, which FunctionAddActivity sends after a successful submit.
 * The receiver is registered in onCreateView and removed in onDestroyView, so it lives exactly as
 * long as the view.
 */
package com.dm.shequ;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.util.SharedPreferenceUtils;
import com.dm.model.Anno;
import com.dm.service.AnnoService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 说明:公告的fragment
 */
public class FragmentC extends BaseFragment {
    @ViewInject(R.id.time)
    private TextView time;
    @ViewInject(R.id.title)
    private TextView title;
    Context ctx;
    @ViewInject(R.id.pinglunNo)
    private TextView pinglunNo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.a, container, false);
        ctx = getActivity();
        ViewUtils.inject(this, v);
        setView();
        IntentFilter filter = new IntentFilter();
        filter.addAction("SheQuREFRESHLIST");
        ctx.registerReceiver(receiver, filter);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ctx.unregisterReceiver(receiver);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            setView();
        }
    };

    @Override
    public void init() {

    }

    private void setView() {
        title.getPaint().setFakeBoldText(true);

        String data = SharedPreferenceUtils.getPrefString(ctx, "annoString",
                "annoString");
        List<Anno> list = AnnoService.parseAnnoString(data);
        // Only index 2 is displayed. With fewer than three entries nothing is set, and the views
        // keep their layout or previous text.
        if (list.size() > 2) {

            Anno anno = list.get(2);
            title.setText(anno.getTitle());
            time.setText(anno.getCreateTime());
            pinglunNo.setText(anno.getCommentNum());
        }
    }

}
