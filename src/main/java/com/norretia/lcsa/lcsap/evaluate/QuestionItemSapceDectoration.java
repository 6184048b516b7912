/*
 * Adds space below every RecyclerView item except the one at layout position 0.
 */
package com.norretia.lcsa.lcsap.evaluate;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class QuestionItemSapceDectoration extends RecyclerView.ItemDecoration {

    private final int space;

    public QuestionItemSapceDectoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int itemPosition = parent.getChildLayoutPosition(view);
        // Position 0 keeps a zero bottom offset, while a view without a layout position (-1) still
        // gets the space.
        if(itemPosition != 0 ){
            outRect.bottom = space;
        }
    }
}
