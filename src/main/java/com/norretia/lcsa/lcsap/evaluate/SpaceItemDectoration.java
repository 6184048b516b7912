/*
 * Spaces a two-column grid. Each item gets a full bottom gap and half the space on the side facing
 * the other column.
 */
package com.norretia.lcsa.lcsap.evaluate;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDectoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpaceItemDectoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int itemPosition = parent.getChildLayoutPosition(view);
        // Even positions sit left and odd ones right. Space 20 gives 10 plus 10 between columns,
        // but space 15 gives 7 plus 7 because of integer division.
        if(itemPosition % 2 == 0){
            outRect.right = space / 2;
        }else{
            outRect.left = space / 2;
        }
        outRect.bottom = space;
    }
}
