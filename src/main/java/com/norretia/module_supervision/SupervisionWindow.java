/*
 * Switches a monitoring panel between a full-width 4:3 view centred in its container and a small
 * thumbnail anchored top-right. In the small mode the thumbnail can be dragged. init finds the
 * child views and wires the expand and reduce buttons. The drag listener is attached only in small
 * mode and moves the panel by changing its right and top margins. When the finger lifts, the panel
 * snaps to the left or right edge.
 */
package com.norretia.module_supervision;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.androidbase.utils.EmptyUtils;

public class SupervisionWindow {
    private RelativeLayout parent;
    private View supervisionView;
    /**
     * Raw screen coordinates of the last touch point. They are updated on every move so each step
     * applies only the new delta.
     */
    private int mTouchStartX;
    private int mTouchStartY;
    private int screenWidth;
    /**
     * Shared across gestures. ACTION_UP uses the values from the last move, or these 10dp defaults
     * if the panel has never been dragged.
     */
    private int topMargin = DensityUtil.dip2px(10);
    private int rightMargin = DensityUtil.dip2px(10);
    /**
     * Height of the panel in large mode, used as the lower bound for vertical dragging.
     */
    private int orgHeight;
    private ImageView ivToLarge,ivToSmall;
    private TextView messageLabel;

    public void init(RelativeLayout parent){
        this.parent = parent;

        screenWidth = DensityUtil.getScreenW(BaseApplication.getContext());
        final MyTouchListener myTouchListener = new MyTouchListener();

        supervisionView = parent.findViewById(R.id.supervisionView);

        ivToLarge = parent.findViewById(R.id.iv_expand);
        ivToSmall = parent.findViewById(R.id.iv_reduce);
        messageLabel = parent.findViewById(R.id.sv_message);

        ivToLarge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the listener stops the full-size panel from being dragged.
                parent.setOnTouchListener(null);
                toLarge();
            }
        });
        ivToSmall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before toSmall shrinks the panel, so it holds the large-mode height.
                orgHeight = parent.getHeight();
                parent.setOnTouchListener(myTouchListener);
                toSmall();
            }
        });
        toLarge();
    }

    protected void toLarge(){
        ivToLarge.setVisibility(View.GONE);
        ivToSmall.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params  = supervisionView.getLayoutParams();

        params.width = screenWidth;
        // Height is three quarters of the width. For example, a 1080 px screen gives 810 px.
        params.height = (int) (screenWidth * 0.75f);

        supervisionView.requestLayout();

        RelativeLayout.LayoutParams p =(RelativeLayout.LayoutParams)parent.getLayoutParams();


        // The corner anchors and margins from small mode are cleared so they do not conflict with
        // CENTER_IN_PARENT.
        p.removeRule(RelativeLayout.ALIGN_PARENT_END);
        p.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
        p.rightMargin = 0;
        p.topMargin = 0;
        p.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;


        parent.requestLayout();
    }
    protected void toSmall(){
        ivToLarge.setVisibility(View.VISIBLE);
        ivToSmall.setVisibility(View.GONE);
        ViewGroup.LayoutParams params  = supervisionView.getLayoutParams();

        params.width = DensityUtil.dip2px(100);
        params.height = DensityUtil.dip2px(75);

        supervisionView.requestLayout();

        RelativeLayout.LayoutParams p =(RelativeLayout.LayoutParams)parent.getLayoutParams();

        p.addRule(RelativeLayout.ALIGN_PARENT_END);
        p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        p.removeRule(RelativeLayout.CENTER_IN_PARENT);
        p.rightMargin = DensityUtil.dip2px(10);
        p.topMargin = DensityUtil.dip2px(10);
        p.width = DensityUtil.dip2px(100);
        p.height = DensityUtil.dip2px(75);
        parent.requestLayout();
    }
    public void showMessage(String msg){
        messageLabel.setText(msg);
        // An empty message hides the label instead of leaving a blank bar.
        if (EmptyUtils.isEmpty(msg)){
            messageLabel.setVisibility(View.GONE);
        }else{
            messageLabel.setVisibility(View.VISIBLE);
        }
    }
    public void show(){
        parent.setVisibility(View.VISIBLE);
        toLarge();
    }
    public void hidden(){
        parent.setVisibility(View.GONE);
    }
    class  MyTouchListener implements View.OnTouchListener {
        private RelativeLayout.LayoutParams layoutParams;

        public MyTouchListener() {
        }

        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Captured at touch down. ACTION_MOVE and ACTION_UP change this same object in
                    // place.
                    layoutParams = (RelativeLayout.LayoutParams) parent.getLayoutParams();
                    mTouchStartX = (int) event.getRawX();
                    mTouchStartY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    // The margin is measured from the right edge, so moving the finger left (x
                    // below start) increases it.
                    rightMargin = layoutParams.rightMargin + mTouchStartX - x;
                    if (rightMargin <DensityUtil.dip2px(10)){
                        rightMargin = DensityUtil.dip2px(10);
                    }
                    // Keeps the panel on screen. For a 1080 px screen and a 300 px panel, the
                    // largest margin is 780.
                    if (rightMargin >screenWidth-parent.getWidth()){
                        rightMargin = screenWidth-parent.getWidth();
                    }
                    topMargin = layoutParams.topMargin + y - mTouchStartY;

                    if (topMargin <0){
                        topMargin = 0;
                    }
                    // The panel can move down only until its bottom reaches orgHeight.
                    if (topMargin > orgHeight-parent.getHeight()){
                        topMargin = orgHeight -parent.getHeight();
                    }
                    layoutParams.rightMargin = rightMargin;
                    layoutParams.topMargin =  topMargin;
                    parent.setLayoutParams(layoutParams);
                    mTouchStartX = x;
                    mTouchStartY = y;
                    break;
                case MotionEvent.ACTION_UP:
                    // snap to the nearest horizontal edge
                    int middle = screenWidth/2-parent.getWidth()/2;
                    if (rightMargin < middle){
                        rightMargin = 0;
                    }
                    if (rightMargin >= middle){
                        rightMargin  = screenWidth-parent.getWidth();
                    }
                    layoutParams.rightMargin = rightMargin;
                    layoutParams.topMargin =  topMargin;
                    parent.setLayoutParams(layoutParams);
                // ACTION_UP has no break and falls through to default, which only breaks.
                default:
                    break;
            }

            // Every event is consumed, so the panel's children do not receive touches while the
            // drag listener is attached.
            return true;
        }
    }
}
