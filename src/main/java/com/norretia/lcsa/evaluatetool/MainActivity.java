/*
 * Test screen that loads a scale template from a bundled asset, stores it in EvaluateDataManager
 * and sets a base URL. On button press it opens the list screen directly with hand-filled extras,
 * without going through EvaluateTool.openEvaluateActivity.
 */
package com.norretia.lcsa.evaluatetool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import cn.qqtheme.framework.util.ConvertUtils;

import com.norretia.lcsa.evaluatetool.bean.EvaluateToolBean;
import com.norretia.lcsa.evaluatetool.evaluatetool.EvaluateToolListActivity;
import com.norretia.lcsa.evaluatetool.util.GsonUtil;

import java.io.IOException;

/**
 * 量表测试页面
 */
public class MainActivity extends AppCompatActivity {

    private Context mContext;
    private EvaluateToolBean.ContentBean contentBean;
    private EvaluateToolBean evaluateToolBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.et_activity_main);

        // Runs first so EvaluateTool.getContext and getTarget are set, with target "A", before the
        // template is handled.
        EvaluateTool.init(getApplicationContext(), "A");
        try {
            // If the asset cannot be read, the IOException is only printed and evaluateToolBean
            // stays null. That null is then passed to setEvaluateToolBean below.
            String eToolBean = ConvertUtils.toString(getAssets().open("beijing.json"));
            evaluateToolBean = GsonUtil.jsonToObject(eToolBean, EvaluateToolBean.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        EvaluateTool.setBaseUrl("https://api.example/d/wuxi/agency/");
        // The intent built below carries no template, so within this screen the template is shared
        // only through this singleton.
        EvaluateDataManager.getInstance().setEvaluateToolBean(evaluateToolBean);

        findViewById(R.id.btn_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extras are set by hand: empty IDs, the page index as the string "0", and
                // isFinish false. No editable extra is set, unlike the openEvaluateActivity path.
                // Request code 1002 tags the returned result.
                Intent intent = new Intent(MainActivity.this, EvaluateToolListActivity.class);
                intent.putExtra("taskCode", "");
                intent.putExtra("docId", "");
                intent.putExtra("pageId", "");
                intent.putExtra("publishId", "");
                intent.putExtra("pageIndex", "0");
                intent.putExtra("answerFinishFlag", "");
                intent.putExtra("isFinish", false);
                intent.putExtra("title", "");
                intent.putExtra("extendAnswer", "");
                startActivityForResult(intent, 1002);
            }
        });
    }
}
