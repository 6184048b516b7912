/*
 * Shows the case history and discharge summary attachments from the "caseHistoryScan" extra in a
 * two-column grid. The "isFromP" flag is handed unchanged to the adapter along with the list.
 * Tapping an entry with content Base64-decodes it to a bitmap and opens ImageScaleActivity from
 * the tapped view, while empty entries ignore taps.
 */
package com.norretia.lcsa.lcsap.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.androidbase.common.des.Base64;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.adapter.CaseHistoryScanAdapter;

import java.util.List;

public class CaseHistoryScanActivity extends BaseActivity {
    private RecyclerView mRecyclerview;
    private List<String> caseHistoryScans;
    /**
     * Defaults to false when the extra is absent.
     */
    boolean isFromP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_history_scan);
        caseHistoryScans = getIntent().getStringArrayListExtra("caseHistoryScan");
        isFromP = getIntent().getBooleanExtra("isFromP",false);
        setTitle("病历/出院小结附件详情");
        initView();
    }

    private void initView() {
        mRecyclerview = findViewById(R.id.recyclerview);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2,
                LinearLayoutManager.VERTICAL, false);
        mRecyclerview.setLayoutManager(gridLayoutManager);
        CaseHistoryScanAdapter caseHistoryScanAdapter = new CaseHistoryScanAdapter(this);
        mRecyclerview.setAdapter(caseHistoryScanAdapter);
        mRecyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each cell gets 5dp left and right and 7dp top and bottom, so neighbouring cells
                // sit 10dp apart horizontally and 14dp vertically.
                outRect.left = DensityUtil.dip2px(5);
                outRect.right = DensityUtil.dip2px(5);
                outRect.top = DensityUtil.dip2px(7);
                outRect.bottom = DensityUtil.dip2px(7);
            }
        });
        caseHistoryScanAdapter.setOnItemClickListener(new CaseHistoryScanAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ImageView view, int position) {
                // Reads the adapter's own list so the position always indexes the data being
                // displayed.
                List<String> content = caseHistoryScanAdapter.getContentList();
                if (EmptyUtils.isEmpty(content.get(position))) {
                    //无图片内容时不处理
                    return;
                }
                // Entries are treated as Base64 image bytes; BitmapFactory returns null if the
                // bytes are not a decodable image.
                byte[] bytes = Base64.decode(content.get(position));
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                ImageScaleActivity.startActivity(mContext, view, bitmap);
            }
        });
        // The listener and decoration are attached before the data is set, and then the grid is
        // refreshed once.
        caseHistoryScanAdapter.setList(caseHistoryScans,isFromP);
        caseHistoryScanAdapter.notifyDataSetChanged();
    }
}
